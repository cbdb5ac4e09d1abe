/*
 * Loads a student's learning statistics and passes only the manually made items to
 * GradeSetListActivity. getManuallyGrades builds a signed form holding the user id, stores it in
 * body and starts the request registered in onCreate; that request's factory reads body at the
 * moment it runs. A result goes to setGrades, and a failure goes to BaseToastNetError.
 */
package com.lanvono.face2facecommon.integral;

import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenResponse;
import com.lanvono.face2facecommon.CommonPresenter;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.factory.studysituation.StudentStudySituation;

import java.util.HashMap;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

/**
 * Loads a student's learning statistics for the grade changes made by hand in them.
 */
public class GradeSetListPresenter extends CommonPresenter<GradeSetListActivity> {

    private static final int REQUEST_GRADES = 1;
    /**
     * Written by getManuallyGrades just before start, and read by the factory when the request
     * runs, so it has to be assigned first.
     */
    private FormBody body;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_GRADES, new Func0<Observable<OpenResponse<StudentStudySituation>>>() {
            @Override
            public Observable<OpenResponse<StudentStudySituation>> call() {
                return HttpMethods.getInstance().getCommonServerAPI().getUserLearnStatistics(body);
            }
        }, new NetCallBack<GradeSetListActivity, StudentStudySituation>() {
            @Override
            public void callBack(GradeSetListActivity view, StudentStudySituation data) {
                // A null response body becomes a null list, which the screen shows as its empty
                // hint.
                view.setGrades(data == null ? null : data.getManuallyItems());
            }
        }, new BaseToastNetError<GradeSetListActivity>());
    }

    public void getManuallyGrades(String userId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        body = signForm(map);
        start(REQUEST_GRADES);
    }
}
