/*
 * Registers three requests in onCreate, each under its own id and each reading its own form field
 * when started. getSearchNetCoursePageList, addNetCourse and getNetCourseLearnStatus each fill
 * that field and call start. The results go back to the fragment through updateList,
 * addCourseFinish and refreshRemaining. Paging state lives in loadMoreDefault, which the fragment
 * supplies: the list request is built from its pagerAble, and the reply is merged through
 * fixNumAndClear and loadMoreFinish. While loadMoreDefault is null, no list request is sent.
 */
package com.lanvono.face2facecommon.resource;

import android.os.Bundle;

import com.renlarel.base.BaseApplication;
import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.MPresenter;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.OpenLoadMoreDefault;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.course.bean.NetCourseAdd;
import com.lanvono.face2facecommon.factory.StudyStatisticsBean;
import com.lanvono.face2facecommon.factory.resource.NetCourseBean;

import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

/**
 * Pages the optional online courses of one school stage and subject, adds a course to the
 * student's choices and loads how many courses are still to be chosen.
 */
public class NetCourseListPresenter extends MPresenter<NetCourseSubjectListFragment> {

    public final int REQUEST_LIST = 1;
    public final int REQUEST_ADD = 2;
    public final int REQUEST_LEARNSTATUS = 3;

    /**
     * Set by the fragment over its own list; its pagerAble holds the page to ask for next.
     */
    public OpenLoadMoreDefault<NetCourseBean> loadMoreDefault;

    /**
     * Each body is written just before its start call and read by the matching factory when that
     * request runs.
     */
    private FormBody listBody;
    private FormBody addBody;
    private FormBody learnStatusBody;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_LIST, new Func0<Observable<OpenResponse<List<NetCourseBean>>>>() {
                    @Override
                    public Observable<OpenResponse<List<NetCourseBean>>> call() {
                        return HttpMethods.getInstance().getCommonServerAPI().getSearchNetCoursePageList(listBody);
                    }
                },
                new NetCallBack<NetCourseSubjectListFragment, List<NetCourseBean>>() {
                    @Override
                    public void callBack(NetCourseSubjectListFragment fragment, List<NetCourseBean> list) {
                        // The first page replaces the rows, later pages are appended.
                        loadMoreDefault.fixNumAndClear();
                        loadMoreDefault.loadMoreFinish(list);
                        // Called only after the page has been merged into loadMoreDefault, so the
                        // fragment sees the combined rows.
                        fragment.updateList();
                    }
                },
                new BaseToastNetError<NetCourseSubjectListFragment>());

        restartableFirst(REQUEST_ADD, new Func0<Observable<OpenResponse<NetCourseAdd>>>() {
                    @Override
                    public Observable<OpenResponse<NetCourseAdd>> call() {
                        return HttpMethods.getInstance().getCommonServerAPI().addNetCourseSelect(addBody);
                    }
                },
                new NetCallBack<NetCourseSubjectListFragment, NetCourseAdd>() {
                    @Override
                    public void callBack(NetCourseSubjectListFragment fragment, NetCourseAdd data) {
                        fragment.addCourseFinish(data);
                    }
                },
                new BaseToastNetError<NetCourseSubjectListFragment>() {
                    @Override
                    public void call(NetCourseSubjectListFragment fragment, Throwable throwable) {
                        // This error path closes the shared net-loading view before the usual
                        // error toast. The list and status requests do not touch that view.
                        DialogManager.getInstance().dismissNetLoadingView();
                        super.call(fragment, throwable);
                    }
                });

        restartableFirst(REQUEST_LEARNSTATUS, new Func0<Observable<OpenResponse<StudyStatisticsBean>>>() {
                    @Override
                    public Observable<OpenResponse<StudyStatisticsBean>> call() {
                        return HttpMethods.getInstance().getCommonServerAPI().getStudyStatistics(learnStatusBody);
                    }
                },
                new NetCallBack<NetCourseSubjectListFragment, StudyStatisticsBean>() {
                    @Override
                    public void callBack(NetCourseSubjectListFragment fragment, StudyStatisticsBean bean) {
                        fragment.refreshRemaining(bean);
                    }
                },
                new BaseToastNetError<NetCourseSubjectListFragment>());
    }

    /**
     * Asks for the page held in loadMoreDefault; null codes ask for every stage or subject.
     */
    public void getSearchNetCoursePageList(String schoolStageCode, String subjectCode) {
        // Without paging state the call returns quietly and nothing is sent.
        if (loadMoreDefault == null) return;
        // Copies pagerAble, so putting the stage and subject into the copy leaves the paging map
        // itself unchanged.
        HashMap<String, String> params = new HashMap<>(loadMoreDefault.pagerAble);
        params.put("schoolStageCode", schoolStageCode);
        params.put("subjectCode", subjectCode);
        listBody = signForm(params);
        start(REQUEST_LIST);
    }

    /**
     * 加入选修课
     */
    public void addNetCourse(String courseId) {
        HashMap<String, String> params = new HashMap<>();
        // The course id is the only field sent; success reaches the fragment through
        // addCourseFinish.
        params.put("onlineCourseId", courseId);
        addBody = signForm(params);
        start(REQUEST_ADD);
    }

    /**
     * Online-course statistics of the current user, for the count still to choose.
     */
    public void getNetCourseLearnStatus() {
        HashMap<String, String> params = new HashMap<>();
        // The item type is fixed. The user id is added only when app settings exist, so without
        // them the request goes out with no userId.
        params.put("itemType", "ONLINECOURSE_REQUIRED");
        BaseApplication.AppSettingOption option = BaseApplication.getInstance().getAppSettingOption();
        if (option != null) {
            params.put("userId", option.getUid());
        }
        learnStatusBody = signForm(params);
        start(REQUEST_LEARNSTATUS);
    }
}
