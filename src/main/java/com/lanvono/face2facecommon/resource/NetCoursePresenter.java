/*
 * Registers three requests in onCreate and offers one public method per request. Each method
 * writes its form field and starts the id, and the matching factory posts that field. Replies
 * reach the fragment as onRequiredSucceed, onOptionalSucceed and onLearnStatusSuccessed. Only the
 * required list reports failure as well, through onRequiredFailed, for both a server error and a
 * network error. The endpoint for the required list is chosen by role at the moment the request
 * starts, not when it is registered.
 */
package com.lanvono.face2facecommon.resource;

import android.os.Bundle;

import com.renlarel.base.BaseApplication;
import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.MPresenter;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenResponse;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.factory.StudyStatisticsBean;
import com.lanvono.face2facecommon.factory.resource.NetCourseBean;

import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

/**
 * Loads the online-course tab: the required list, the student's own optional list and the
 * learning status shown in the header.
 */
public class NetCoursePresenter extends MPresenter<NetCourseFragment> {

    public final int REQUEST_REQUIRED = 1;
    public final int REQUEST_OPTIONAL = 2;
    public final int REQUEST_LEARNSTATUS = 3;

    /**
     * Read by the factories when start() runs, so each is set just before its start().
     */
    private FormBody requiredBody;
    private FormBody optionalBody;
    private FormBody learnStatusBody;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_REQUIRED, new Func0<Observable<OpenResponse<List<NetCourseBean>>>>() {
                    @Override
                    public Observable<OpenResponse<List<NetCourseBean>>> call() {
                        // Students get their own tab list, other roles the class's required list.
                        if (isStudent()) {
                            return HttpMethods.getInstance().getCommonServerAPI().getTabNetRequiredCourseList(requiredBody);
                        }
                        return HttpMethods.getInstance().getCommonServerAPI().getNetRequiredCourseList(requiredBody);
                    }
                },
                new NetCallBack<NetCourseFragment, List<NetCourseBean>>() {
                    @Override
                    public void callBack(NetCourseFragment fragment, List<NetCourseBean> list) {
                        fragment.onRequiredSucceed(list);
                    }

                    @Override
                    public void callBackServerError(NetCourseFragment fragment, OpenResponse response) {
                        // The default server-error handling runs first, and only then is the
                        // fragment told the required list failed.
                        super.callBackServerError(fragment, response);
                        fragment.onRequiredFailed();
                    }
                },
                new BaseToastNetError<NetCourseFragment>() {
                    @Override
                    public void call(NetCourseFragment fragment, Throwable throwable) {
                        // Same order for network errors: the toast first, then onRequiredFailed.
                        super.call(fragment, throwable);
                        fragment.onRequiredFailed();
                    }
                });

        restartableFirst(REQUEST_OPTIONAL, new Func0<Observable<OpenResponse<List<NetCourseBean>>>>() {
                    @Override
                    public Observable<OpenResponse<List<NetCourseBean>>> call() {
                        return HttpMethods.getInstance().getCommonServerAPI().getNetOptionalCourseList(optionalBody);
                    }
                },
                new NetCallBack<NetCourseFragment, List<NetCourseBean>>() {
                    @Override
                    public void callBack(NetCourseFragment fragment, List<NetCourseBean> list) {
                        fragment.onOptionalSucceed(list);
                    }
                },
                new BaseToastNetError<NetCourseFragment>());

        restartableFirst(REQUEST_LEARNSTATUS, new Func0<Observable<OpenResponse<StudyStatisticsBean>>>() {
                    @Override
                    public Observable<OpenResponse<StudyStatisticsBean>> call() {
                        return HttpMethods.getInstance().getCommonServerAPI().getStudyStatistics(learnStatusBody);
                    }
                },
                new NetCallBack<NetCourseFragment, StudyStatisticsBean>() {
                    @Override
                    public void callBack(NetCourseFragment fragment, StudyStatisticsBean bean) {
                        fragment.onLearnStatusSuccessed(bean);
                    }
                },
                new BaseToastNetError<NetCourseFragment>());
    }

    /**
     * Returns false when no app settings are loaded, so such a session gets the class's required
     * list.
     */
    private static boolean isStudent() {
        BaseApplication.AppSettingOption option = BaseApplication.getInstance().getAppSettingOption();
        return option != null && option.isStudentApp();
    }

    public void getTabNetRequiredCourseList() {
        // Sends no fields of its own; the server picks the list by the caller.
        requiredBody = signForm(new HashMap<String, String>());
        start(REQUEST_REQUIRED);
    }

    /**
     * The optional courses the student has chosen.
     */
    public void getTabNetOptionalCourseList() {
        optionalBody = signForm(new HashMap<String, String>());
        start(REQUEST_OPTIONAL);
    }

    /**
     * Online-course statistics of the current user.
     */
    public void getNetCourseLearnStatus() {
        HashMap<String, String> map = new HashMap<>();
        // The item type is fixed. userId is added only when settings exist, and otherwise left
        // out.
        map.put("itemType", "ONLINECOURSE_REQUIRED");
        BaseApplication.AppSettingOption option = BaseApplication.getInstance().getAppSettingOption();
        if (option != null) {
            map.put("userId", option.getUid());
        }
        learnStatusBody = signForm(map);
        start(REQUEST_LEARNSTATUS);
    }
}
