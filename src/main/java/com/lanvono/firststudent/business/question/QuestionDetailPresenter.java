/*
 * Runs the question screen with three restartable requests: loading the question, loading a page
 * of answers and adding an answer. Each public method builds its own multipart body field and
 * starts its request; the factories read those fields when the request starts. The question field
 * is set by setQuestion or by a successful load, and getAnswerList and addAnswer read its id, so
 * one of those must come first. Paging of answers goes through loadMoreDefault, which the view
 * sets.
 */
package com.lanvono.firststudent.business.question;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.renlarel.base.BaseApplication;
import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.OpenLoadMoreSpeak;
import com.lanvono.firststudent.business.baseandcommon.BasePresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.business.group.SpeakDetailPresenter;
import com.lanvono.firststudent.factory.bean.group.Reply1ListBean;
import com.lanvono.firststudent.factory.bean.question.QuestionAnswerBean;
import com.lanvono.firststudent.factory.bean.question.QuestionBean;

import java.util.List;

import okhttp3.MultipartBody;

import rx.Observable;
import rx.functions.Func0;

/**
 * A question with its answers, paged both ways like post comments, and answering it.
 */
public class QuestionDetailPresenter extends BasePresenter<QuestionDetailActivity> {

    /**
     * These ids tell the three restartables apart for start().
     */
    private final int REQUEST_QUESTION = 1;
    private final int REQUEST_ANSWERS = 2;
    private final int REQUEST_ADD_ANSWER = 3;
    /** Paging over the view's answer list, set by the view. */
    public OpenLoadMoreSpeak<QuestionAnswerBean> loadMoreDefault;
    private QuestionBean question;
    /**
     * Each request has its own body field, so loading a page does not overwrite the body of an
     * answer still being sent.
     */
    private MultipartBody questionBody;
    private MultipartBody listBody;
    private MultipartBody answerBody;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_QUESTION, new Func0<Observable<OpenResponse<QuestionBean>>>() {
            @Override
            public Observable<OpenResponse<QuestionBean>> call() {
                return TApplication.getServerAPI().getQuestionById(questionBody);
            }
        }, new NetCallBack<QuestionDetailActivity, QuestionBean>() {
            @Override
            public void callBack(QuestionDetailActivity view, QuestionBean data) {
                // A null result is taken as a question that does not exist: the screen shows a
                // toast and closes, and the field keeps its old value.
                if (data == null) {
                    view.showToast("该问题不存在或已删除");
                    view.finish();
                    return;
                }
                // The loaded question replaces any set earlier, and later answer calls use its id.
                question = data;
                view.initBroadSpeak(data);
            }
        }, new DismissError());
        restartableFirst(REQUEST_ANSWERS, new Func0<Observable<OpenResponse<Reply1ListBean>>>() {
            @Override
            public Observable<OpenResponse<Reply1ListBean>> call() {
                return TApplication.getServerAPI().getAnswerList(listBody);
            }
        }, new NetCallBack<QuestionDetailActivity, Reply1ListBean>() {
            @Override
            public void callBack(QuestionDetailActivity view, Reply1ListBean data) {
                // The helper is adjusted and cleared first, then given the converted page; a null
                // page reaches loadMoreFinish as null.
                loadMoreDefault.fixNumAndClear();
                loadMoreDefault.loadMoreFinish(toAnswers(data));
                view.updateList();
            }
        }, new BaseToastNetError<QuestionDetailActivity>());
        restartableFirst(REQUEST_ADD_ANSWER, new Func0<Observable<OpenResponse<QuestionAnswerBean>>>() {
            @Override
            public Observable<OpenResponse<QuestionAnswerBean>> call() {
                return TApplication.getServerAPI().addAnswer(answerBody);
            }
        }, new NetCallBack<QuestionDetailActivity, QuestionAnswerBean>() {
            @Override
            public void callBack(QuestionDetailActivity view, QuestionAnswerBean data) {
                // Only the local count goes up; the question is not reloaded, so the view sees the
                // new count through this same object.
                question.answerCount++;
                view.addCommentSuccess();
            }
        }, new DismissError());
    }

    /**
     * The endpoint's page is typed as comments (Reply1); its answers are read again as
     * QuestionAnswerBean, the type the list shows.
     */
    private static List<QuestionAnswerBean> toAnswers(Reply1ListBean page) {
        // A missing page or list yields null instead of an empty list.
        if (page == null || page.getList() == null) {
            return null;
        }
        // The list is written to JSON and read back, so fields whose JSON names match in
        // QuestionAnswerBean carry over, and the others are left at their defaults.
        return BaseApplication.gson.fromJson(BaseApplication.gson.toJson(page.getList()),
                new TypeToken<List<QuestionAnswerBean>>() {
                }.getType());
    }

    /** The question given by the view. */
    public void setQuestion(QuestionBean question) {
        this.question = question;
    }

    /**
     * Loads the question by its id, or the one of the course or activity; -1 leaves a key out.
     * The view then shows it (initBroadSpeak).
     */
    public void getQuestion(long questionId, long courseId, long activityId) {
        MultipartBody.Builder builder = getBuilder();
        // For example, getQuestion(-1, 42, -1) sends only courseId=42.
        if (questionId != -1) {
            builder.addFormDataPart("id", String.valueOf(questionId));
        }
        if (courseId != -1) {
            builder.addFormDataPart("courseId", String.valueOf(courseId));
        }
        if (activityId != -1) {
            builder.addFormDataPart("activityId", String.valueOf(activityId));
        }
        questionBody = builder.build();
        start(REQUEST_QUESTION);
    }

    /** The answers page loadMoreDefault points at. */
    public void getAnswerList() {
        MultipartBody.Builder builder = getBuilder();
        // This throws if question has not been set by setQuestion or a completed load.
        builder.addFormDataPart("questionId", String.valueOf(question.getIdentification()));
        // Paging fields come from the helper's pagerAble, added the same way as for post comments.
        SpeakDetailPresenter.addPaging(builder, loadMoreDefault.pagerAble);
        listBody = builder.build();
        start(REQUEST_ANSWERS);
    }

    public void addAnswer(String content) {
        // The body carries the question's id and the answer text; on success only the count
        // changes here, and the view is told.
        answerBody = getBuilder()
                .addFormDataPart("questionId", String.valueOf(question.getIdentification()))
                .addFormDataPart("content", content)
                .build();
        start(REQUEST_ADD_ANSWER);
    }

    /** Closes the loading view, then shows the usual network error. */
    private static class DismissError extends BaseToastNetError<QuestionDetailActivity> {
        @Override
        public void call(QuestionDetailActivity view, Throwable throwable) {
            DialogManager.getInstance().dismissNetLoadingView();
            super.call(view, throwable);
        }
    }
}
