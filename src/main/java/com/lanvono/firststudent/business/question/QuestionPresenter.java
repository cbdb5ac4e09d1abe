/*
 * Creates a question. qaCreate puts the title and content into a multipart builder, plus the
 * course and activity ids when they are positive. It then either passes the builder to
 * setUploadBitmap for the chosen pictures, or builds the inherited body and starts the request. On
 * success the pictures and the screen's cache are cleared, RESULT_OK is set and the screen closes;
 * on failure the loading view is dismissed before the error toast.
 */
package com.lanvono.firststudent.business.question;

import android.app.Activity;
import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.ToastUtils;
import com.lanvono.firststudent.business.baseandcommon.SendImgPresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.factory.bean.question.QuestionBean;

import okhttp3.MultipartBody;

import rx.Observable;
import rx.functions.Func0;

/**
 * Asks a question, with the pictures chosen in the picker sent as files.
 */
public class QuestionPresenter extends SendImgPresenter<QuestionCreateActivity> {

    private final int REQUEST_CREATE = 1;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_CREATE, new Func0<Observable<OpenResponse<QuestionBean>>>() {
            @Override
            public Observable<OpenResponse<QuestionBean>> call() {
                // body is read when the request starts, so it must be set before start.
                return TApplication.getServerAPI().qaCreate(body);
            }
        }, new NetCallBack<QuestionCreateActivity, QuestionBean>() {
            @Override
            public void callBack(QuestionCreateActivity view, QuestionBean data) {
                clearImg();
                // The screen's saved draft is dropped only after a successful send, so a failed
                // send keeps it.
                view.deleteCache();
                ToastUtils.showShort("提问成功");
                // RESULT_OK tells the opening screen that a question was created.
                view.setResult(Activity.RESULT_OK);
                view.finish();
            }
        }, new BaseToastNetError<QuestionCreateActivity>() {
            @Override
            public void call(QuestionCreateActivity view, Throwable throwable) {
                // The loading view is closed here before the base class reports the error.
                DialogManager.getInstance().dismissNetLoadingView();
                super.call(view, throwable);
            }
        });
    }

    /**
     * Sends the question of the course or activity (0 when none); withFile adds the chosen pictures.
     */
    public void qaCreate(String content, String title, long activityId, long courseId, boolean withFile) {
        MultipartBody.Builder builder = getBuilder();
        builder.addFormDataPart("title", title);
        builder.addFormDataPart("content", content);
        // Only positive ids are sent; for example, 0 or -1 leaves the field out, while 7 sends
        // "7".
        if (activityId > 0) {
            builder.addFormDataPart("activityId", String.valueOf(activityId));
        }
        if (courseId > 0) {
            builder.addFormDataPart("courseId", String.valueOf(courseId));
        }
        if (withFile) {
            // With files, the builder and REQUEST_CREATE are handed off, and no body is built or
            // started here.
            setUploadBitmap(builder, REQUEST_CREATE);
        } else {
            body = builder.build();
            start(REQUEST_CREATE);
        }
    }
}
