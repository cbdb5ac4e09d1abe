/*
 * Sends the elective detail screen's three signed form requests and hands each typed result to a
 * different method of the view. onCreate registers them by id. Each public method fills the shared
 * body field and then starts its id, so a lambda sends the form stored most recently. The detail
 * and save requests go through TApplication's server API, and the course detail goes through the
 * common server API of HttpMethods. Null results of the detail and course requests are dropped
 * without a view call, while the save result is passed on as received. Every failure closes the
 * loading view and then falls through to BaseToastNetError.
 */
package com.lanvono.firststudent.business.selectivecourse;

import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.utils.DialogManager;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.course.bean.CoursesBean;
import com.lanvono.face2facecommon.factory.course.SelectingCourseRootBean;
import com.lanvono.face2facecommon.factory.course.UpdateSelectingCourseSuccessBean;
import com.lanvono.firststudent.business.baseandcommon.BasePresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;

import java.util.HashMap;

import okhttp3.FormBody;

/**
 * Requests of the elective detail screen: the elective with its courses, choosing (or changing)
 * my course, and one course's details for the popup.
 */
public class SelectingCoursesCenterDetailPresenter extends BasePresenter<SelectingCoursesDetailActivity> {

    /**
     * The ids are local to this presenter; they only have to differ from each other so that start
     * picks the right registered request.
     */
    private static final int REQUEST_DETAIL = 1, REQUEST_SAVE = 2, REQUEST_TEMPLATE = 3;
    /** Form of the next request; each method sets it right before start(id). */
    private FormBody body;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_DETAIL, () -> TApplication.getServerAPI().v36getSelectCourseDetail(body),
                new Result<SelectingCourseRootBean>() {
                    @Override
                    public void callBack(SelectingCoursesDetailActivity view, SelectingCourseRootBean data) {
                        // A null result skips the view call, so the screen keeps whatever it
                        // showed before.
                        if (data != null) {
                            view.v36getSelectCourseDetail(data);
                        }
                    }
                }, new Failure());
        restartableFirst(REQUEST_SAVE, () -> TApplication.getServerAPI().v36saveOrUpdateSelectCourse(body),
                new Result<UpdateSelectingCourseSuccessBean>() {
                    @Override
                    public void callBack(SelectingCoursesDetailActivity view, UpdateSelectingCourseSuccessBean data) {
                        // Unlike the other two callbacks, this one passes the result to the view
                        // even when it is null.
                        view.v36saveOrUpdateSelectCourseSuccess(data);
                    }
                }, new Failure());
        restartableFirst(REQUEST_TEMPLATE, () -> HttpMethods.getInstance().getCommonServerAPI().getCourseDetail(body),
                new Result<CoursesBean>() {
                    @Override
                    public void callBack(SelectingCoursesDetailActivity view, CoursesBean data) {
                        // Same null guard as the detail request: the popup is only fed a non-null
                        // course.
                        if (data != null) {
                            view.onSuccess(data);
                        }
                    }
                }, new Failure());
    }

    public void v36getSelectCourseDetail(String electiveId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("electiveId", electiveId);
        body = signForm(map);
        start(REQUEST_DETAIL);
    }

    /**
     * Chooses the course electiveDetailId; oldElectiveDetailId is the course it replaces, empty
     * for a first choice.
     */
    public void v36saveOrUpdateSelectCourse(String oldElectiveDetailId, String electiveDetailId) {
        HashMap<String, String> map = new HashMap<>();
        // Both ids are always put in the map; for a first choice the old id is sent as the empty
        // string it was given, not left out.
        map.put("oldElectiveDetailId", oldElectiveDetailId);
        map.put("electiveDetailId", electiveDetailId);
        body = signForm(map);
        start(REQUEST_SAVE);
    }

    /**
     * The details of one course of the elective.
     */
    public void getTemplate(String courseId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("courseId", courseId);
        body = signForm(map);
        start(REQUEST_TEMPLATE);
    }

    /** Result of one of this screen's requests. */
    private abstract static class Result<T> extends NetCallBack<SelectingCoursesDetailActivity, T> {
    }

    private static class Failure extends BaseToastNetError<SelectingCoursesDetailActivity> {
        @Override
        public void call(SelectingCoursesDetailActivity view, Throwable throwable) {
            // Shared by all three requests: the loading view is closed first, then the base class
            // reports the throwable.
            DialogManager.getInstance().dismissNetLoadingView();
            super.call(view, throwable);
        }
    }
}
