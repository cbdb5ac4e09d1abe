/*
 * Sends a log's text to the server, either as a new log or as an update to an existing one, and
 * hands the server's reply to LogEditActivity. onCreate registers two restartable requests, each
 * with a request factory, a success callback and an error callback. The submitLog and updateLog
 * methods each sign a form, store it in the shared baseformBody field and start the matching
 * request. Each factory reads baseformBody when it is called, so the field has to be assigned
 * before start.
 */
package com.lanvono.firststudent.business.log;

import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenResponse;
import com.lanvono.face2facecommon.ImgCommonPresenter;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.entity.LogSubmitResult;

import java.util.HashMap;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

public class LogEditPresenter extends ImgCommonPresenter<LogEditActivity> {
    /**
     * The request ids given to restartableFirst and start. Each id must stay unique within this
     * presenter.
     */
    public final int REQUEST_EDIT_LOG = 1;
    public final int REQUEST_UPDATE_LGO = 2;

    /**
     * This field is shared by both requests and is overwritten by each submitLog or updateLog
     * call.
     */
    private okhttp3.FormBody baseformBody;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        restartableFirst(REQUEST_EDIT_LOG,
                new Func0<Observable<OpenResponse<LogSubmitResult>>>() {
                    @Override
                    public Observable<OpenResponse<LogSubmitResult>> call() {
                        return HttpMethods.getInstance().getCommonServerAPI().submitLog(baseformBody);
                    }
                },
                new NetCallBack<LogEditActivity, LogSubmitResult>() {
                    @Override
                    public void callBack(LogEditActivity Activity, LogSubmitResult POSTDATA) {
                        // A new log and an edited log both end in the activity's submitLogSuccess
                        // with the returned LogSubmitResult.
                        Activity.submitLogSuccess(POSTDATA);
                    }
                },
                new BaseToastNetError<LogEditActivity>() {
                    @Override
                    public void call(LogEditActivity Activity, Throwable throwable) {
                        // Only delegates to BaseToastNetError, so its default error handling
                        // applies.
                        super.call(Activity, throwable);
                    }
                }
        );

        restartableFirst(REQUEST_UPDATE_LGO,
                new Func0<Observable<OpenResponse<LogSubmitResult>>>() {
                    @Override
                    public Observable<OpenResponse<LogSubmitResult>> call() {
                        return HttpMethods.getInstance().getCommonServerAPI().updateLog(baseformBody);
                    }
                },
                new NetCallBack<LogEditActivity, LogSubmitResult>() {
                    @Override
                    public void callBack(LogEditActivity Activity, LogSubmitResult POSTDATA) {
                        // The success callback is the same as in the submit request, so the
                        // activity cannot tell from this call which request finished.
                        Activity.submitLogSuccess(POSTDATA);
                    }
                },
                new BaseToastNetError<LogEditActivity>() {
                    @Override
                    public void call(LogEditActivity Activity, Throwable throwable) {
                        super.call(Activity, throwable);
                    }
                }
        );
    }

    public void submitLog(String content) {
        HashMap<String, String> map = new HashMap<>();
        map.put("content", content);
        // signForm is inherited from ImgCommonPresenter. Its result is stored before start because
        // the factory reads baseformBody.
        baseformBody = signForm(map);
        start(REQUEST_EDIT_LOG);
    }

    public void updateLog(String id,String content){
        HashMap<String, String> map = new HashMap<>();
        // An update sends both "id" and "content", while a new log sends only "content".
        map.put("id",id);
        map.put("content", content);
        baseformBody = signForm(map);
        start(REQUEST_UPDATE_LGO);
    }
}
