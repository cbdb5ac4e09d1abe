/*
 * Runs the two network requests behind PersonLivingListActivity: the user's live course list and
 * the live-course study statistics. onCreate registers each one with restartableFirst under its
 * own id. The public methods first store a request body in a field and then call start with that
 * id, so the registered factory reads the newest body. Results reach the attached activity through
 * showLivingList and onLearnStatusSuccessed, and errors use the BaseToastNetError handling.
 */
package com.lanvono.face2facecommon.live;

import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.OpenLoadMoreDefault;
import com.lanvono.face2facecommon.CommonPresenter;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.factory.StudyStatisticsBean;
import com.lanvono.face2facecommon.factory.live.LivingListBean;
import com.lanvono.live.base.model.StudentLiveDataBean;

import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.MultipartBody;

import rx.Observable;
import rx.functions.Func0;

public class PersonLivingListPresenter extends CommonPresenter<PersonLivingListActivity> {

    /**
     * Ids passed to both restartableFirst and start; the two values must stay distinct.
     */
    public final int REQUEST_LIVING_LIST = 5;
    public final int REQUEST_GET_LEARNSTATUS = 3;
    /**
     * Rebuilt on every call before start, because the request factory reads these fields when the
     * request runs.
     */
    private MultipartBody body;
    private FormBody learnstatusBody;

    /**
     * Assigned by the activity; it holds the paging state and wraps the activity's list.
     */
    public OpenLoadMoreDefault<StudentLiveDataBean> loadMoreDefault;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_LIVING_LIST,
                new Func0<Observable<OpenResponse<LivingListBean>>>() {
                    @Override
                    public Observable<OpenResponse<LivingListBean>> call() {
                        return HttpMethods.getInstance().getCommonServerAPI().getUserLiveCourseList(body);
                    }
                }, new NetCallBack<PersonLivingListActivity, LivingListBean>() {
                    @Override
                    public void callBack(PersonLivingListActivity view, LivingListBean result) {
                        // A result with null content is ignored, so the list does not change and
                        // this path does not stop the refresh indicator.
                        if(result.getContent() != null){
                            // The paging helper is updated with the new page before the activity
                            // redraws.
                            loadMoreDefault.fixNumAndClear();
                            loadMoreDefault.loadMoreFinish(result.getContent());
                            view.showLivingList(result.getContent());
                        }
                    }
                }, new BaseToastNetError<PersonLivingListActivity>() {
                    @Override
                    public void call(PersonLivingListActivity view, Throwable throwable) {
                        super.call(view, throwable);
                    }
                });
        restartableFirst(REQUEST_GET_LEARNSTATUS,
                new Func0<Observable<OpenResponse<StudyStatisticsBean>>>() {
                    @Override
                    public Observable<OpenResponse<StudyStatisticsBean>> call() {
                        return HttpMethods.getInstance().getCommonServerAPI().getStudyStatistics(learnstatusBody);
                    }
                }, new NetCallBack<PersonLivingListActivity, StudyStatisticsBean>() {
                    @Override
                    public void callBack(PersonLivingListActivity personLivingListActivity, StudyStatisticsBean studyStatisticsBean) {
                        // The loading view is dismissed before the statistics are handed to the
                        // activity.
                        DialogManager.getInstance().dismissNetLoadingView();
                        personLivingListActivity.onLearnStatusSuccessed(studyStatisticsBean);
                    }
                }, new BaseToastNetError<PersonLivingListActivity>() {
                    @Override
                    public void call(PersonLivingListActivity personLivingListActivity, Throwable throwable) {
                        super.call(personLivingListActivity, throwable);
                    }
                });
    }

    /**
     * 获取用户直播课程列表
     * @param userId 用户ID
     */
    public void getUserLiveCourseList(String userId) {
        // Sends nothing while loadMoreDefault is null; otherwise the body carries the paging
        // fields from pagerAble plus userId.
        if(loadMoreDefault != null){
            MultipartBody.Builder builder = getBuilder(loadMoreDefault.pagerAble);
            builder.addFormDataPart("userId", userId);
            body = builder.build();
            start(REQUEST_LIVING_LIST);
        }
    }

    /**
     * 获取课程学习情况
     * @param userId 用户ID
     */
    public void getNetCourseLearnStatus(String userId){
        HashMap<String, String> map = new HashMap<>();
        // The item type is fixed, so the statistics always cover live courses.
        map.put("itemType","LIVE_COURSE");
        map.put("userId",userId);
        // signForm is inherited from CommonPresenter and turns the map into the form body.
        learnstatusBody = signForm(map);
        start(REQUEST_GET_LEARNSTATUS);
    }
}
