/*
 * Fetches one questionnaire paper and posts the answers back, each as a signed form request whose
 * result goes to the QADetailActivity view. onCreate registers both requests under their ids.
 * getPaper and submit fill the shared body field and then start the matching id, so each
 * registered lambda sends whatever form was stored last. A loaded paper reaches view.showPaper, a
 * saved answer set reaches view.submitSuccess, and either failure goes through Failure.
 */
package com.lanvono.firststudent.business.questionnaire;

import android.os.Bundle;

import com.renlarel.base.BaseApplication;
import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.utils.DialogManager;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.exam.bean.ExamDataBean;
import com.lanvono.face2facecommon.factory.qa.QuestionsBean;
import com.lanvono.firststudent.business.baseandcommon.BasePresenter;

import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;

/**
 * Loads a questionnaire (evaluation, reflection, scanned paper) and sends my answers.
 */
public class QADetailPresenter extends BasePresenter<QADetailActivity> {

    private static final int REQUEST_PAPER = 1, REQUEST_SUBMIT = 2;
    /** Form of the next request; each method sets it right before start(id). */
    private FormBody body;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The lambda reads the body field when it runs instead of capturing a form here, which is
        // why body has to be assigned before start.
        restartableFirst(REQUEST_PAPER, () -> HttpMethods.getInstance().getCommonServerAPI().getQuestionPaper(body),
                new Result() {
                    @Override
                    public void callBack(QADetailActivity view, ExamDataBean data) {
                        view.showPaper(data);
                    }
                }, new Failure());
        restartableFirst(REQUEST_SUBMIT, () -> HttpMethods.getInstance().getCommonServerAPI().saveQuestionAnswer(body),
                new Result() {
                    @Override
                    public void callBack(QADetailActivity view, ExamDataBean data) {
                        // The returned data is not passed on; the view only learns that saving
                        // worked.
                        view.submitSuccess();
                    }
                }, new Failure());
    }

    /**
     * A scanned "paper" is found by its paper id, the other kinds by their activity id.
     */
    public void getPaper(String id, String type) {
        HashMap<String, String> map = new HashMap<>();
        // The id goes under one key only: type "paper" with id "p1" sends questionPaperId=p1, and
        // any other type sends activityId=p1. The type itself is sent in every case.
        map.put("paper".equals(type) ? "questionPaperId" : "activityId", id);
        map.put("type", type);
        body = signForm(map);
        start(REQUEST_PAPER);
    }

    /**
     * Sends the questions with my answer in each.
     */
    public void submit(ExamDataBean paper, List<QuestionsBean> questions) {
        HashMap<String, String> map = new HashMap<>();
        map.put("questionPaperId", paper.getQuestionPaperId());
        map.put("activityId", paper.getActivityId());
        // The whole question list, answers included, goes as one JSON string in a single field.
        // paper must be non-null, since both ids are read from it.
        map.put("answers", BaseApplication.gson.toJson(questions));
        body = signForm(map);
        start(REQUEST_SUBMIT);
    }

    /** Result of either request: the paper. */
    private abstract static class Result extends NetCallBack<QADetailActivity, ExamDataBean> {
    }

    private static class Failure extends BaseToastNetError<QADetailActivity> {
        @Override
        public void call(QADetailActivity view, Throwable throwable) {
            // Closes any network loading view before the base error handling runs, so none stays
            // up after a failed request.
            DialogManager.getInstance().dismissNetLoadingView();
            super.call(view, throwable);
        }
    }
}
