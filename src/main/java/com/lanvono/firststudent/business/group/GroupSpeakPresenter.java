package com.lanvono.firststudent.business.group;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renlarel.base.BaseApplication;
import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.ToastUtils;
import com.lanvono.face2facecommon.OnOSSInfoListener;
import com.lanvono.face2facecommon.factory.group.BroadSpeak;
import com.lanvono.firststudent.business.baseandcommon.SendImgPresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;

import java.util.Map;

import okhttp3.MultipartBody;

import rx.Observable;
import rx.functions.Func0;

/**
 * Posts a new class post once its pictures or video are on OSS ("TOPIC" / "TOPIC_VIDEO").
 */
public class GroupSpeakPresenter extends SendImgPresenter<GroupSpeakActivity> {

    private final int REQUEST_CREATE = 1;
    /** True from the first createSpeak until it failed; the uploads may call it twice. */
    private boolean sending;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_CREATE, new Func0<Observable<OpenResponse<BroadSpeak>>>() {
            @Override
            public Observable<OpenResponse<BroadSpeak>> call() {
                return TApplication.getServerAPI().speakCreate(body);
            }
        }, new NetCallBack<GroupSpeakActivity, BroadSpeak>() {
            @Override
            public void callBack(GroupSpeakActivity view, BroadSpeak data) {
                clearImg();
                view.deleteCache();
                ToastUtils.showShort("发帖成功");
                view.setResult(Activity.RESULT_OK);
                view.finish();
            }

            @Override
            public void callBackServerError(GroupSpeakActivity view, OpenResponse response) {
                sending = false;
                super.callBackServerError(view, response);
            }
        }, new BaseToastNetError<GroupSpeakActivity>() {
            @Override
            public void call(GroupSpeakActivity view, Throwable throwable) {
                sending = false;
                DialogManager.getInstance().dismissNetLoadingView();
                super.call(view, throwable);
            }
        });
    }

    /** OSS credentials for the video and its cover. */
    public void asyncGetVideoOSSToken(String type, OnOSSInfoListener listener) {
        asyncGetOSSTokenclient(type, listener);
    }

    /**
     * Sends the post: each field of the request (a SpeakRequest or an UploadVideoBean) becomes a
     * form field, objects and lists as JSON. May be called from upload threads.
     */
    public void createSpeak(GroupSpeakActivity view, final Object request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sending) {
                    return;
                }
                sending = true;
                MultipartBody.Builder builder = getBuilder();
                JsonObject json = BaseApplication.gson.toJsonTree(request).getAsJsonObject();
                for (Map.Entry<String, JsonElement> field : json.entrySet()) {
                    JsonElement value = field.getValue();
                    if ("clazzId".equals(field.getKey())) {
                        continue; // already signed in by getBuilder
                    }
                    builder.addFormDataPart(field.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
                body = builder.build();
                start(REQUEST_CREATE);
            }
        });
    }
}
