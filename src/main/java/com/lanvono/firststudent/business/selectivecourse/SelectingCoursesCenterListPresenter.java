/*
 * Loads the class's electives with one signed request and gives the list, unchanged, to the
 * screen's loadSucess. Failures get only the base toast handling, and no loading view is closed
 * here.
 */
package com.lanvono.firststudent.business.selectivecourse;

import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.lanvono.face2facecommon.factory.course.SelectingCourseRootBean;
import com.lanvono.firststudent.business.baseandcommon.BasePresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;

import java.util.HashMap;
import java.util.List;

/**
 * The class's electives for the list screen.
 */
public class SelectingCoursesCenterListPresenter extends BasePresenter<SelectingCoursesCenterListActivity> {

    private static final int REQUEST_LIST = 1;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The form is signed from an empty map inside the lambda, so each run of the request
        // builds a new one and no shared body field is needed.
        restartableFirst(REQUEST_LIST, () -> TApplication.getServerAPI().v36getSelectCourseList(signForm(new HashMap<String, String>())),
                new NetCallBack<SelectingCoursesCenterListActivity, List<SelectingCourseRootBean>>() {
                    @Override
                    public void callBack(SelectingCoursesCenterListActivity view, List<SelectingCourseRootBean> data) {
                        view.loadSucess(data);
                    }
                }, new BaseToastNetError<SelectingCoursesCenterListActivity>());
    }

    public void v36getSelectCourseList() {
        start(REQUEST_LIST);
    }
}
