/*
 * Fetches one group activity record for ChatGroupNoteActivity. getTheme builds a multipart form
 * with the activity and course ids, keeps it in the body field and starts request REQUEST_REGIST.
 * The factory registered in onCreate reads that field when the request runs. On success the result
 * goes to the view's updateView, and errors go to a toast handler. body is set before start is
 * called, which makes getTheme the entry point.
 */
package com.lanvono.firststudent.business.question;

import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenResponse;
import com.lanvono.firststudent.business.baseandcommon.BasePresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.factory.bean.ActiveInfoBean;

import okhttp3.MultipartBody;

import rx.Observable;
import rx.functions.Func0;

public class ChatGroupPresenter extends BasePresenter<ChatGroupNoteActivity> {

    private MultipartBody body;
    public final int REQUEST_REGIST = 2;


    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Registering the factory and callbacks under REQUEST_REGIST here is what lets
        // start(REQUEST_REGIST) in getTheme find them by id.
        restartableFirst(REQUEST_REGIST, new Func0<Observable<OpenResponse<ActiveInfoBean>>>() {
                    @Override
                    public Observable<OpenResponse<ActiveInfoBean>> call() {
                        return TApplication.getServerAPI().getActiveById(body);
                    }
                },
                new NetCallBack<ChatGroupNoteActivity, ActiveInfoBean>() {
                    @Override
                    public void callBack(ChatGroupNoteActivity chatGroupNoteActivity, ActiveInfoBean activeInfoBean) {
                        chatGroupNoteActivity.updateView(activeInfoBean);

                    }
                }, new BaseToastNetError());
    }

    public void getTheme(long params, long courseId) {
        MultipartBody.Builder builder = getBuilder();
        // Ids are sent as decimal strings; for example, activity id 42 and a missing course id
        // become "42" and "-1".
        builder.addFormDataPart("activityId", String.valueOf(params));
        builder.addFormDataPart("courseId", String.valueOf(courseId));
        body = builder.build();
        start(REQUEST_REGIST);
    }
}
