/*
 * Loads the school stage and subject choices for NetSelectCourseListActivity, which is annotated
 * to use this presenter. onCreate registers the request under REQUEST_REGIST, and
 * getNetCourseSubjectList rebuilds the form body and starts it. On success, a null result becomes
 * an empty list, and a "全部" entry holding only a stage name is put at index 0 before initLedegData
 * is called.
 */
package com.lanvono.face2facecommon.resource;

import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.MPresenter;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenResponse;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.factory.resource.NetCourseGradeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

public class NetSelectCourseListPresenter extends MPresenter<NetSelectCourseListActivity> {


    /**
     * This id is shared by the restartableFirst registration and by start().
     */
    public final int REQUEST_REGIST = 12;

    /**
     * Set right before start, so the factory sends the body just built.
     */
    private FormBody body;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_REGIST, new Func0<Observable<OpenResponse<List<NetCourseGradeBean>>>>() {
                    @Override
                    public Observable<OpenResponse<List<NetCourseGradeBean>>> call() {
                        return HttpMethods.getInstance().getCommonServerAPI().getNetCourseSubjectList(body);
                    }
                },
                new NetCallBack<NetSelectCourseListActivity, List<NetCourseGradeBean>>() {
                    @Override
                    public void callBack(NetSelectCourseListActivity activity, List<NetCourseGradeBean> netCourseGradeBeans) {
                        // Ensures that both the insertion below and the activity's get(0) have a
                        // list to work on.
                        if (netCourseGradeBeans == null)
                            netCourseGradeBeans = new ArrayList<NetCourseGradeBean>();
                        // This entry has no subject name or codes, so optionName shows just "全部".
                        // For example, a server list of 3 items reaches the activity as 4.
                        NetCourseGradeBean netCourseSubject = new NetCourseGradeBean();
                        netCourseSubject.setSchoolStageName("全部");
                        netCourseGradeBeans.add(0, netCourseSubject);
                        activity.initLedegData(netCourseGradeBeans);
                    }
                },
                new BaseToastNetError<NetSelectCourseListActivity>() {
                    @Override
                    public void call(NetSelectCourseListActivity activity, Throwable throwable) {
                        // Only the base toast behaviour runs; initLedegData is not called, so the
                        // popup is never built.
                        super.call(activity, throwable);

                    }
                });
    }

    /*请求学段数据*/
    public void getNetCourseSubjectList() {
        // Sends an empty parameter map, signed into the form body.
        Map<String, Object> params = new HashMap<>();
        body = signForm(params);
        start(REQUEST_REGIST);
    }


}
