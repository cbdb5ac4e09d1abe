/*
 * Fetches study statistics for the resource screen through two requests that share one request
 * body. Both post itemType ONLINECOURSE_REQUIRED and the current user id, signed by signForm.
 * getNetCourseLearnStatus sends the result to the fragment's initData, or to loadDataFailure on
 * server or network error. checkNetCourseAndRefresh sends it to checkCurrentTab. Each public
 * method rebuilds learnstatusBody before start, because the observable factory reads that field
 * when the request runs.
 */
package com.lanvono.firststudent.business.resource;

import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.DialogManager;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.factory.StudyStatisticsBean;
import com.lanvono.firststudent.business.baseandcommon.BasePresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;

import java.util.HashMap;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

public class ResourceTabPresenter extends BasePresenter<ResourceTabFragment> {
    /**
     * Request ids passed to restartableFirst and start; each id must stay distinct.
     */
    public final int REQUEST_GET_LEARNSTATUS = 3;
    public final int REQUEST_REFRESH_NETCOURSE = 6;
    /**
     * Shared by both requests; the most recent getNetCourseLearnStatus or checkNetCourseAndRefresh
     * call decides its content.
     */
    FormBody learnstatusBody;
    FormBody switchBody;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Both requests are registered in onCreate so their ids exist before either public method
        // calls start.
        restartableFirst(REQUEST_GET_LEARNSTATUS, new Func0<Observable<OpenResponse<StudyStatisticsBean>>>() {
                    @Override
                    public Observable<OpenResponse<StudyStatisticsBean>> call() {
                        return HttpMethods.getInstance().getCommonServerAPI()
                                .getStudyStatistics(learnstatusBody);
                    }
                },
                new NetCallBack<ResourceTabFragment, StudyStatisticsBean>() {
                    @Override
                    public void callBack(ResourceTabFragment view, StudyStatisticsBean bean) {
                        ((ResourceTabFragment) view).initData(bean);
                    }

                    @Override
                    public void callBackServerError(ResourceTabFragment view, OpenResponse resulte) {
                        // Server errors and network errors both dismiss the loading view and then
                        // show the fragment's no-data view with its retry button.
                        DialogManager.getInstance().dismissNetLoadingView();
                        ((ResourceTabFragment) view).loadDataFailure();
                    }

                },
                new BaseToastNetError<ResourceTabFragment>() {
                    @Override
                    public void call(ResourceTabFragment view, Throwable error) {
                        DialogManager.getInstance().dismissNetLoadingView();
                        ((ResourceTabFragment) view).loadDataFailure();
                    }
                });

        restartableFirst(REQUEST_REFRESH_NETCOURSE, new Func0<Observable<OpenResponse<StudyStatisticsBean>>>() {
                    @Override
                    public Observable<OpenResponse<StudyStatisticsBean>> call() {
                        return HttpMethods.getInstance().getCommonServerAPI()
                                .getStudyStatistics(learnstatusBody);
                    }
                },
                new NetCallBack<ResourceTabFragment, StudyStatisticsBean>() {
                    // Only success is handled here; errors fall to the default BaseToastNetError,
                    // and the fragment's no-data view is not shown.
                    @Override
                    public void callBack(ResourceTabFragment view, StudyStatisticsBean bean) {
                        ((ResourceTabFragment) view).checkCurrentTab(bean);
                    }

                },
                new BaseToastNetError<ResourceTabFragment>());
    }

    /**
     * Called on first show and on retry, after the fragment has displayed the loading view.
     */
    public void getNetCourseLearnStatus() {
        HashMap<String, String> map = new HashMap<>();
        map.put("itemType", "ONLINECOURSE_REQUIRED");
        map.put("userId", TApplication.getInstance().getUid());
        learnstatusBody = signForm(map);
        start(REQUEST_GET_LEARNSTATUS);
    }

    /**
     * Same body as getNetCourseLearnStatus, but the result goes to checkCurrentTab.
     */
    public void checkNetCourseAndRefresh() {
        HashMap<String, String> map = new HashMap<>();
        map.put("itemType", "ONLINECOURSE_REQUIRED");
        map.put("userId", TApplication.getInstance().getUid());
        learnstatusBody = signForm(map);
        start(REQUEST_REFRESH_NETCOURSE);
    }
}
