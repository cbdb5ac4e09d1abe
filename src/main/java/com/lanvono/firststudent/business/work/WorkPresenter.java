/*
 * Handles network calls for the homework list screen: a paged homework list, a group homework
 * page, the activity detail and deleting the activity. Public methods write a multipart form into
 * the shared body field and then start a request id, whose factory from onCreate sends that form.
 * Both list replies first go through removeMyHomeWork, then reset and fill loadMoreDefault before
 * the activity redraws its list. The detail reply is handled at the response level so the header
 * gets the whole OpenResponse. Certain server status codes close the activity.
 */
package com.lanvono.firststudent.business.work;

import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.base.NetCompleteBack;
import com.renlarel.factory.bean.ActivityBean;
import com.renlarel.factory.bean.HomeworkBean;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.OpenLoadMoreDefault;
import com.lanvono.face2facecommon.factory.HomeworkList;
import com.lanvono.firststudent.business.baseandcommon.BasePresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;

import java.util.List;

import okhttp3.MultipartBody;

import rx.Observable;
import rx.functions.Func0;

public class WorkPresenter extends BasePresenter<WorkActivity>{
    /**
     * Holds the most recently built form. Each factory reads it when its request runs, so it must
     * be assigned before start.
     */
    private MultipartBody body;
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Ids link each start call to the factory and callbacks registered for it in onCreate.
     */
    public final int REQUEST_LIST=2,REQUEST_GROUP=1,REQUEST_DELETE=3,REQUEST_UPDATE=4,REQUEST_WORK_DETAIL=5;

    /**
     * Assigned from outside. It must exist before getHomeworkList or groupHomeworkPage, which read
     * its pagerAble, and before either list reply, which resets and fills it.
     */
    public OpenLoadMoreDefault<HomeworkBean> loadMoreDefault;

    @Override
    protected void onCreate(Bundle savedState)
    {
        super.onCreate(savedState);

        restartableFirst(REQUEST_LIST,  new Func0<Observable<OpenResponse<HomeworkList>>>() {
            @Override
            public Observable<OpenResponse<HomeworkList>> call() {
                return TApplication.getServerAPI().getHomeworkList(body);
            }
        }, new NetCallBack<WorkActivity, HomeworkList>() {
            @Override
            public void callBack(WorkActivity workActivity, HomeworkList bean) {
                List<HomeworkBean> homeworkBeans = bean.getContent();
                // Filtering happens before fixNumAndClear and loadMoreFinish, so a cleared list
                // reaches the pager as zero items.
                removeMyHomeWork(workActivity, homeworkBeans);
                loadMoreDefault.fixNumAndClear();
                loadMoreDefault.loadMoreFinish(homeworkBeans);
                workActivity.updateList();
            }
        }, new BaseToastNetError());

        // Handled exactly like REQUEST_LIST, only calling a different server endpoint.
        restartableFirst(REQUEST_GROUP,  new Func0<Observable<OpenResponse<HomeworkList>>>() {
            @Override
            public Observable<OpenResponse<HomeworkList>> call() {
                return TApplication.getServerAPI().groupHomeworkPage(body);
            }
        }, new NetCallBack<WorkActivity, HomeworkList>() {
            @Override
            public void callBack(WorkActivity workActivity, HomeworkList bean) {
                List<HomeworkBean> homeworkBeanList =bean.getContent();
                removeMyHomeWork(workActivity, homeworkBeanList);
                loadMoreDefault.fixNumAndClear();
                loadMoreDefault.loadMoreFinish(homeworkBeanList);
                workActivity.updateList();
            }
        }, new BaseToastNetError());

        // The plain callBack only hides the loading dialog. Showing the header is left to
        // callBackResponse, which has the full OpenResponse.
        restartableFirst(REQUEST_WORK_DETAIL,  new Func0<Observable<OpenResponse<ActivityBean>>>() {
            @Override
            public Observable<OpenResponse<ActivityBean>> call() {
                return TApplication.getServerAPI().getActiveBeanById(body);
            }
        }, new NetCallBack<WorkActivity, ActivityBean>() {
            @Override
            public void callBack(WorkActivity workActivity, ActivityBean bean) {
                DialogManager.getInstance().dismissNetLoadingView();
            }

            @Override
            public void callBackResponse(WorkActivity workActivity, OpenResponse<ActivityBean> response) {
                super.callBackResponse(workActivity, response);
                DialogManager.getInstance().dismissNetLoadingView();
                workActivity.showHeadView(response);
            }

            @Override
            public void callBackServerError(WorkActivity WorkActivity, OpenResponse openResponse) {
                super.callBackServerError(WorkActivity, openResponse);
                DialogManager.getInstance().dismissNetLoadingView();
                // Any server error hides the dialog. Only status 205 or 900 also closes the
                // activity; other errors leave it open.
                if(openResponse.getStatus()==205||openResponse.getStatus()==900){
                    WorkActivity.finish();
                }
            }
        }, new BaseToastNetError<WorkActivity>() {
            @Override
            public void call(WorkActivity WorkActivity, Throwable throwable) {
                DialogManager.getInstance().dismissNetLoadingView();
            }
        }
        );
        restartableFirst(REQUEST_DELETE,  new Func0<Observable<OpenResponse>>() {
            @Override
            public Observable<OpenResponse> call() {
                return TApplication.getServerAPI().deleteActiveById(body);
            }
        }, new NetCompleteBack<WorkActivity>() {
            @Override
            public void onComplete(WorkActivity workActivity, OpenResponse openResponse) {
                // A successful delete sets result code 789 for the calling screen before doBack
                // leaves this one.
                workActivity.setResult(789);
                workActivity.doBack();
            }
        },new BaseToastNetError<WorkActivity>(){
            @Override
            public void call(WorkActivity workActivity, Throwable throwable) {
                super.call(workActivity, throwable);
            }
        });
    }

    public void getWorkDetail(String activityId, String openClassId){
        MultipartBody.Builder builder = getBuilder();
        builder.addFormDataPart("activityId",activityId);
        // openClassId is already a String, so String.valueOf passes it through unchanged.
        builder.addFormDataPart("courseId",String.valueOf(openClassId));
        body = builder.build();
        start(REQUEST_WORK_DETAIL);
    }

    public void getHomeworkList(String activityId, String openClassId){
        MultipartBody.Builder builder = getBuilder(loadMoreDefault.pagerAble);
        builder.addFormDataPart("activityId", activityId);
        builder.addFormDataPart("courseId", openClassId);

        body = builder.build();
        start(REQUEST_LIST);
    }

    public void groupHomeworkPage(String courseId){
        MultipartBody.Builder builder = getBuilder(loadMoreDefault.pagerAble);
        // The courseId argument is sent under the activityId field name.
        builder.addFormDataPart("activityId", courseId);

        body = builder.build();
        start(REQUEST_GROUP);
    }

    public void deleteWork(String activityId,String courseId){
        MultipartBody.Builder builder = getBuilder();
        builder.addFormDataPart("activityId", activityId);
        builder.addFormDataPart("courseId", courseId);
        body = builder.build();
        start(REQUEST_DELETE);
    }

    public void updateWork(){
        MultipartBody.Builder builder = getBuilder();
        builder.addFormDataPart("", "");
        builder.addFormDataPart("", "");

        body = builder.build();
        start(REQUEST_UPDATE);
    }

    /**
     * Acts only when the reply holds exactly one item and the activity has a myHomeWork set. If
     * that single item has the same identification, the list is emptied in place. For example, a
     * one-item page matching myHomeWork reaches the pager as an empty page.
     */
    private void removeMyHomeWork(WorkActivity workActivity, List<HomeworkBean> homeworkBeanList) {
        if (homeworkBeanList==null||homeworkBeanList.size()!=1||workActivity.myHomeWork==null){
            return;
        }
        for (HomeworkBean homeWorkBeanItem :homeworkBeanList){
            // Identification values are compared with ==, not equals.
            if (homeWorkBeanItem.getIdentification()==workActivity.myHomeWork.getIdentification()){
                homeworkBeanList.clear();
                // stop iterating: the list was just modified
                return;
            }
        }
    }
}
