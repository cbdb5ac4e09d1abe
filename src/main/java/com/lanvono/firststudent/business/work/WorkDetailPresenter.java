/*
 * Drives the homework detail screen's network calls: loading one homework, fetching its comment
 * list, posting a comment and submitting a mark. Each public method builds a multipart form into
 * the shared body field and then calls start with a request id. The observable factory registered
 * for that id in onCreate reads body when it runs, so it sends whatever form was built last.
 * Results go back to the attached WorkDetailActivity. There, a header is shown, the comment list
 * is refreshed, the comment box is cleared or the mark icon is set.
 */
package com.lanvono.firststudent.business.work;

import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.base.NetCompleteBack;
import com.renlarel.factory.bean.HomeworkBean;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.OpenLoadMoreDefault;
import com.renlarel.utils.ToastUtils;
import com.lanvono.face2facecommon.factory.HomeworkList;
import com.lanvono.firststudent.business.baseandcommon.BasePresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;

import okhttp3.MultipartBody;

import rx.Observable;
import rx.functions.Func0;

public class WorkDetailPresenter extends BasePresenter<WorkDetailActivity> {
    /**
     * Holds the last form built by a public method. The factories in onCreate read it only when a
     * request runs, so each public method must assign it before calling start.
     */
    private MultipartBody body;

    public final int REQUEST_WORK=2;
    public final int REQUEST_COMMENT=3;
    public final int REQUEST_COMMENT_LIST=5;
    public final int REQUEST_MARK=4;

    /**
     * Not created here. The view has to assign it before getCommentList runs, because that method
     * reads its pagerAble and the comment-list callback uses it to reset and fill the paged data.
     */
    public OpenLoadMoreDefault<HomeworkBean> loadMoreDefault;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The detail request hides the loading dialog on success and on error alike, so the dialog
        // never stays up after the reply.
        restartableFirst(REQUEST_WORK,   new Func0<Observable<OpenResponse<HomeworkBean>>>() {
            @Override
            public Observable<OpenResponse<HomeworkBean>> call() {
                return TApplication.getServerAPI().getHomeworkDetail(body);
            }
        }, new NetCallBack<WorkDetailActivity, HomeworkBean>() {
            @Override
            public void callBack(WorkDetailActivity workDetailActivity, HomeworkBean bean) {
                DialogManager.getInstance().dismissNetLoadingView();
                // A null payload gets a short error toast and no header, so showHeadView is never
                // given null.
                if (bean==null){
                    ToastUtils.showShort("数据加载错误");
                    return;
                }
                workDetailActivity.showHeadView(bean);
            }
        }, new BaseToastNetError<WorkDetailActivity>() {
            @Override
            public void call(WorkDetailActivity workDetailActivity, Throwable throwable) {
                DialogManager.getInstance().dismissNetLoadingView();
            }
        });

        // Only a completion callback is needed here: any success turns the mark icon on, and
        // failures fall to the default toast error handler.
        restartableFirst(REQUEST_MARK,   new Func0<Observable<OpenResponse>>() {
            @Override
            public Observable<OpenResponse> call() {
                return TApplication.getServerAPI().homeworkMark(body);
            }
        }, new NetCompleteBack<WorkDetailActivity>() {
            @Override
            public void onComplete(WorkDetailActivity workDetailActivity, OpenResponse openResponse) {
                workDetailActivity.setMarkIcon(true);
            }
        }, new BaseToastNetError());

        restartableFirst(REQUEST_COMMENT_LIST,   new Func0<Observable<OpenResponse<HomeworkList>>>() {
            @Override
            public Observable<OpenResponse<HomeworkList>> call() {
                return TApplication.getServerAPI().getCommentListk(body);
            }
        }, new NetCallBack<WorkDetailActivity, HomeworkList>() {
            @Override
            public void callBack(WorkDetailActivity workDetailActivity, HomeworkList bean) {

                // When content is null the paged data is left as it was, but showComment is still
                // called and receives that null.
                if(bean.getContent()!=null){
                    loadMoreDefault.fixNumAndClear();
                    loadMoreDefault.loadMoreFinish(bean.getContent());
                }
                workDetailActivity.showComment(bean.getContent());
            }
        }, new BaseToastNetError<WorkDetailActivity>(){
            @Override
            public void call(WorkDetailActivity workDetailActivity, Throwable throwable) {
                super.call(workDetailActivity, throwable);
            }
        });

        // A successful comment clears the input field and asks the activity to reload comments.
        // That reload starts a new request and replaces body.
        restartableFirst(REQUEST_COMMENT,   new Func0<Observable<OpenResponse<HomeworkBean>>>() {
            @Override
            public Observable<OpenResponse<HomeworkBean>> call() {
                return TApplication.getServerAPI().commentHomework(body);
            }
        }, new NetCallBack<WorkDetailActivity, HomeworkBean>() {
            @Override
            public void callBack(WorkDetailActivity workDetailActivity, HomeworkBean homeworkBean) {
                workDetailActivity.setCommentEdt("");
                workDetailActivity.getCommentList();
            }
        }, new BaseToastNetError());

    }

    /**
     * Builds the detail form; the homework id is sent under the activityId field.
     */
    public void getWorkById(String homeworkId, String userId){
        MultipartBody.Builder builder = getBuilder();
        builder.addFormDataPart("activityId", homeworkId);
        builder.addFormDataPart("userId", userId);
        body = builder.build();
        start(REQUEST_WORK);
    }

    public void getCommentList(String activityId, String homeworkId, String courseId){
        // Uses the builder overload that takes loadMoreDefault.pagerAble, which is why
        // loadMoreDefault must be set before this call.
        MultipartBody.Builder builder = getBuilder(loadMoreDefault.pagerAble);
        builder.addFormDataPart("activityId", activityId);
        builder.addFormDataPart("homeworkId", homeworkId);
        builder.addFormDataPart("courseId", courseId);
        body = builder.build();
        start(REQUEST_COMMENT_LIST);
    }

    public void sendComment(String activityId, String homeworkId, String courseId, String commentContent){
        MultipartBody.Builder builder = getBuilder();
        builder.addFormDataPart("activityId", activityId);
        builder.addFormDataPart("homeworkId", homeworkId);
        builder.addFormDataPart("courseId", courseId);
        builder.addFormDataPart("content", commentContent);
        body = builder.build();
        start(REQUEST_COMMENT);
    }

    public void doMark(String activityId, String homeworkId, String courseId, String score){
        MultipartBody.Builder builder = getBuilder();
        builder.addFormDataPart("activityId", activityId);
        builder.addFormDataPart("homeworkId", homeworkId);
        builder.addFormDataPart("courseId", courseId);
        // The content field always carries the same fixed literal here; only scoreLevel varies
        // between marks.
        builder.addFormDataPart("content", "content");
        builder.addFormDataPart("scoreLevel", score);
        body = builder.build();
        start(REQUEST_MARK);
    }
}
