/*
 * Runs the network requests for the sign record screen and hands their results to it. onCreate
 * registers three restartable requests: two list endpoints and one statistics endpoint. getList
 * and getNetCourseLearnStatus store a form body in a field before starting a request id, and that
 * request's factory reads the field. The body must therefore be set before start. Both list
 * callbacks merge the page into loadMoreDefault and then call updateList. The statistics callback
 * calls onLearnStatusSuccessed.
 */
package com.lanvono.face2facecommon.sign;

import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.OpenLoadMoreDefault;
import com.lanvono.face2facecommon.CommonPresenter;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.factory.StudyStatisticsBean;
import com.lanvono.face2facecommon.factory.sign.SignResponse;
import com.lanvono.face2facecommon.factory.sign.SignTaskList;

import java.util.HashMap;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

public class StudytSignRecordPresenter extends CommonPresenter<StudySignRecoderActivity> {
    /**
     * Ids passed to restartableFirst and start. Each id maps to one registered request.
     */
    public final int REQUEST_REGIST = 2;
    public final int REQUEST_LIVINGSIGN = 4;
    /**
     * Assigned by the activity before its first getList call. Both list callbacks and getList use
     * it.
     */
    public OpenLoadMoreDefault<SignResponse> loadMoreDefault;
    /**
     * Body shared by both list requests. getList overwrites it before each start.
     */
    private FormBody body;
    private FormBody learnstatusBody;

    public final int REQUEST_GET_LEARNSTATUS = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restartableFirst(REQUEST_REGIST, new Func0<Observable<OpenResponse<SignTaskList>>>() {

            @Override
            public Observable<OpenResponse<SignTaskList>> call() {
                return HttpMethods.getInstance().getCommonServerAPI().signTaskList(body);
            }
        }, new NetCallBack<StudySignRecoderActivity, SignTaskList>() {

            @Override
            public void callBack(StudySignRecoderActivity view, SignTaskList data) {
                // Both paging calls finish before updateList, so the adapter is notified only
                // after list holds the new page.
                loadMoreDefault.fixNumAndClear();
                loadMoreDefault.loadMoreFinish(data.getContent());
                view.updateList();
            }
        }, new BaseToastNetError());

        // Same flow as the sign list, but against livingSignTaskList. It is chosen when isSign is
        // false.
        restartableFirst(REQUEST_LIVINGSIGN, new Func0<Observable<OpenResponse<SignTaskList>>>() {

            @Override
            public Observable<OpenResponse<SignTaskList>> call() {
                return HttpMethods.getInstance().getCommonServerAPI().livingSignTaskList(body);
            }
        }, new NetCallBack<StudySignRecoderActivity, SignTaskList>() {

            @Override
            public void callBack(StudySignRecoderActivity view, SignTaskList data) {
                loadMoreDefault.fixNumAndClear();
                loadMoreDefault.loadMoreFinish(data.getContent());
                view.updateList();
            }
        }, new BaseToastNetError());

        // Statistics request. Its error handler only passes the error on to the base toast
        // handler.
        restartableFirst(REQUEST_GET_LEARNSTATUS, new Func0<Observable<OpenResponse<StudyStatisticsBean>>>() {
            @Override
            public Observable<OpenResponse<StudyStatisticsBean>> call() {
                return HttpMethods.getInstance().getCommonServerAPI().getStudyStatistics(learnstatusBody);
            }
        }, new NetCallBack<StudySignRecoderActivity, StudyStatisticsBean>() {
            @Override
            public void callBack(StudySignRecoderActivity view, StudyStatisticsBean data) {
                view.onLearnStatusSuccessed(data);
            }
        }, new BaseToastNetError<StudySignRecoderActivity>() {
            @Override
            public void call(StudySignRecoderActivity view, Throwable throwable) {
                super.call(view, throwable);
            }
        });
    }

    /**
     * userId is stored into the paging parameters, so it goes out with the current page state. The
     * body is rebuilt on every call, and isSign picks the endpoint.
     */
    public void getList(String userId, boolean isSign) {
        loadMoreDefault.pagerAble.put("userId", userId);
        body = signForm(loadMoreDefault.pagerAble);
        if (isSign) {
            start(REQUEST_REGIST);
        } else {
            start(REQUEST_LIVINGSIGN);
        }
    }

    /**
     * A fresh map is built on each call, so only itemType and userId are sent.
     */
    public void getNetCourseLearnStatus(String itemType, String userId) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("itemType", itemType);
        params.put("userId", userId);
        learnstatusBody = signForm(params);
        start(REQUEST_GET_LEARNSTATUS);
    }
}
