/*
 * Publishes a notice. createNotice puts the title and content into a multipart builder. When
 * pictures are chosen, it hands the builder to setUploadBitmap with the request id. Otherwise it
 * builds the inherited body field and starts the request itself. On success the picked pictures
 * are cleared, a toast is shown and the screen finishes; on failure the loading view is closed
 * first.
 */
package com.lanvono.firststudent.business.notice;

import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.utils.DialogManager;
import com.lanvono.firststudent.business.baseandcommon.SendImgPresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.factory.bean.NoticeBean;

import okhttp3.MultipartBody;

/**
 * Publishes a class notice with its text and the pictures chosen in the picker (sent as file
 * parts of the form); on success the screen closes.
 */
public class SendNoticePresenter extends SendImgPresenter<SendNoticeActivity> {

    private static final int REQUEST_CREATE = 1;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The lambda reads body when the request starts, not when it is registered, so body must
        // be set before start.
        restartableFirst(REQUEST_CREATE, () -> TApplication.getServerAPI().createNotice(body),
                new NetCallBack<SendNoticeActivity, NoticeBean>() {
                    @Override
                    public void callBack(SendNoticeActivity view, NoticeBean data) {
                        // The inherited picture selection is cleared first, so the next notice
                        // does not reuse these pictures.
                        clearImg();
                        view.showToast("发布成功");
                        view.finish();
                    }
                }, new BaseToastNetError<SendNoticeActivity>() {
                    @Override
                    public void call(SendNoticeActivity view, Throwable throwable) {
                        // The error path closes the loading view itself before the base class
                        // shows its toast.
                        DialogManager.getInstance().dismissNetLoadingView();
                        super.call(view, throwable);
                    }
                });
    }

    public void createNotice(String title, String content, boolean hasImage) {
        MultipartBody.Builder builder = getBuilder();
        builder.addFormDataPart("title", title);
        builder.addFormDataPart("content", content);
        if (hasImage) {
            // With pictures, the builder and REQUEST_CREATE go to setUploadBitmap, and no body is
            // built or started here.
            setUploadBitmap(builder, REQUEST_CREATE);
        } else {
            body = builder.build();
            start(REQUEST_CREATE);
        }
    }
}
