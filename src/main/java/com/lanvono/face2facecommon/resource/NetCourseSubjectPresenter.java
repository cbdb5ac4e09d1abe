/*
 * Fetches the net-course subject list and passes it unchanged to
 * NetSelectCourseListActivity.initLedegData. The request is registered in onCreate under
 * REQUEST_REGIST and run by getNetCourseSubjectList, which first rebuilds the form body that the
 * request factory reads. Unlike NetSelectCourseListPresenter, it neither adds a "全部" entry nor
 * replaces a null list.
 */
package com.lanvono.face2facecommon.resource;

import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.MPresenter;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenResponse;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.factory.resource.NetCourseGradeBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

/**
 * Loads the subject list for NetSelectCourseListActivity and hands it to initLedegData.
 */
public class NetCourseSubjectPresenter extends MPresenter<NetSelectCourseListActivity> {


    /**
     * This id ties start() to the request registered in onCreate.
     */
    public final int REQUEST_REGIST = 2;

    /**
     * Written by getNetCourseSubjectList just before start and read when the request factory runs.
     */
    private FormBody body;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The factory creates a new call on each invocation, so each run sends whatever body is
        // current.
        restartableFirst(REQUEST_REGIST, new Func0<Observable<OpenResponse<List<NetCourseGradeBean>>>>() {
                    @Override
                    public Observable<OpenResponse<List<NetCourseGradeBean>>> call() {
                        return HttpMethods.getInstance().getCommonServerAPI().getNetCourseSubjectList(body);
                    }
                },
                new NetCallBack<NetSelectCourseListActivity, List<NetCourseGradeBean>>() {
                    @Override
                    public void callBack(NetSelectCourseListActivity activity, List<NetCourseGradeBean> netCourseGradeBeans) {
                        activity.initLedegData(netCourseGradeBeans);
                    }
                },
                new BaseToastNetError<NetSelectCourseListActivity>() {
                    @Override
                    public void call(NetSelectCourseListActivity activity, Throwable throwable) {
                        // Delegates to the base toast handler only; initLedegData is not called on
                        // failure.
                        super.call(activity, throwable);

                    }
                });
    }



    /**
     * Signs an empty parameter map into the form body, then starts the registered request.
     */
    public void getNetCourseSubjectList() {
        Map<String, Object> params = new HashMap<>();
        body = signForm(params);
        start(REQUEST_REGIST);

    }
}
