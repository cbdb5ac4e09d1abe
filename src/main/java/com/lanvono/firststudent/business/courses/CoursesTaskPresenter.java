/*
 * Registers two requests that share one form field and one result callback. Each public method
 * signs a form into body and then starts its request, so the request factory reads the form set
 * just before. Both replies go to the activity's loadSucess, and errors go to a toast handler.
 */
package com.lanvono.firststudent.business.courses;

import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenResponse;
import com.lanvono.face2facecommon.factory.course.CoursesTaskBean;
import com.lanvono.firststudent.business.baseandcommon.BasePresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;

import java.util.HashMap;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

/**
 * Task lists for CoursesTaskActivity: of one course, or of the project (the class's default
 * course).
 */
public class CoursesTaskPresenter extends BasePresenter<CoursesTaskActivity> {
    private static final int REQUEST_COURSE_TASKS = 1;
    private static final int REQUEST_PROJECT_TASKS = 2;
    /**
     * Shared by both requests; the most recent get method's form is the one sent.
     */
    private FormBody body;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_COURSE_TASKS, new Func0<Observable<OpenResponse<CoursesTaskBean>>>() {
            @Override
            public Observable<OpenResponse<CoursesTaskBean>> call() {
                // Reads body when the request is made, so body must be set before start.
                return TApplication.getServerAPI().getCourseActivityList(body);
            }
        }, new TasksCallBack(), new BaseToastNetError<CoursesTaskActivity>());
        restartableFirst(REQUEST_PROJECT_TASKS, new Func0<Observable<OpenResponse<CoursesTaskBean>>>() {
            @Override
            public Observable<OpenResponse<CoursesTaskBean>> call() {
                return TApplication.getServerAPI().defaultCourseActivityList(body);
            }
        }, new TasksCallBack(), new BaseToastNetError<CoursesTaskActivity>());
    }

    public void getCoursesTaskList(long courseId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("courseId", String.valueOf(courseId));
        // The form is signed through CommonPresenter and stored before start.
        body = signForm(map);
        start(REQUEST_COURSE_TASKS);
    }

    public void getProjectTaskList() {
        // The project list sends a signed form with no fields of its own.
        body = signForm(new HashMap<String, String>());
        start(REQUEST_PROJECT_TASKS);
    }

    /**
     * Static, so it holds no presenter reference; it gets the view passed into callBack.
     */
    private static class TasksCallBack extends NetCallBack<CoursesTaskActivity, CoursesTaskBean> {
        @Override
        public void callBack(CoursesTaskActivity view, CoursesTaskBean bean) {
            view.loadSucess(bean);
        }
    }
}
