/*
 * Sends a password change to the server. modifyPWD RSA-encrypts the old and new passwords into a
 * multipart form and stores the form in the body field. It then starts the request registered in
 * onCreate under REQUEST_REGIST, which reads body when it runs, so body must be set before start.
 * On success the presenter logs an event, shows the server's message or a default one, and closes
 * the activity. Errors go to BaseToastNetError.
 */
package com.lanvono.firststudent.business.user;

import android.os.Bundle;
import android.text.TextUtils;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCompleteBack;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.TongjiUtil;
import com.lanvono.face2facecommon.utils.RsaTools;
import com.lanvono.firststudent.business.baseandcommon.BasePresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;

import okhttp3.MultipartBody;

import rx.Observable;
import rx.functions.Func0;

public class ModifyPWDPresenter extends BasePresenter<ModifyPWDActivity> {
    public final int REQUEST_REGIST = 2;
    /**
     * Written by modifyPWD and read by the request factory. It holds the form from the latest
     * modifyPWD call.
     */
    MultipartBody body;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_REGIST, new Func0<Observable<OpenResponse>>() {
                    @Override
                    public Observable<OpenResponse> call() {
                        return TApplication.getServerAPI().updatePWD(body);
                    }
                },
                new NetCompleteBack<ModifyPWDActivity>() {
                    @Override
                    public void onComplete(ModifyPWDActivity activity, OpenResponse response) {
                        TongjiUtil.tongJiOnEvent(activity,"id_setting_changePassword_ok");
                        // Falls back to "修改密码成功" when the server message is null or empty.
                        activity.showToast(TextUtils.isEmpty(response.getMessage()) ? "修改密码成功" : response.getMessage());
                        activity.finish();
                    }
                },
                new BaseToastNetError());
    }

    public void modifyPWD(String oldPWD, String newPWD) {
        MultipartBody.Builder builder = getBuilder();
        builder.addFormDataPart("oldPasswordEncrypted", RsaTools.encryptRSA(oldPWD));
        builder.addFormDataPart("passwordEncrypted", RsaTools.encryptRSA(newPWD));
        // The body is built and stored before start, so the request factory sends this form rather
        // than an earlier one.
        body = builder.build();
        start(REQUEST_REGIST);
    }
}
