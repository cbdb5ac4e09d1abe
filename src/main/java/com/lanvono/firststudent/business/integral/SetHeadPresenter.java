/*
 * Sends the uploaded avatar URL to the server and passes the result back to SetHeadActivity.
 * onCreate registers request 3 once. upLoadAvatar fills the shared body field and then starts the
 * request, and the request factory reads body when it runs, so the field must be set before start.
 * On success the presenter closes the loading dialog, clears the picker selections and calls
 * uploadAvatarSucess; errors go through BaseToastNetError and log a failure event.
 */
package com.lanvono.firststudent.business.integral;

import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.common.view.imagepicker.ImagePicker;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.factory.bean.UserBean;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.TongjiUtil;
import com.lanvono.face2facecommon.ImgCommonPresenter;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.TApplication;

import java.util.HashMap;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

public class SetHeadPresenter extends ImgCommonPresenter<SetHeadActivity> {
    public final int REQUEST_UPLOADAVATAR = 3;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The factory reads body when the call is built rather than capturing it now, which is why
        // it can be registered before any URL is known.
        restartableFirst(REQUEST_UPLOADAVATAR, new Func0<Observable<OpenResponse<UserBean>>>() {
            @Override
            public Observable<OpenResponse<UserBean>> call() {
                return TApplication.getServerAPI().uploadPic(body);
            }
        }, new NetCallBack<SetHeadActivity, UserBean>() {
            @Override
            public void callBack(final SetHeadActivity view, UserBean data) {
                //头像上传获取成功
                DialogManager.getInstance().dismissNetLoadingView();//获取成功后关闭网络提示框
                TongjiUtil.tongJiOnEvent(getView(),getView().getResources().getString(R.string.id_upload_head_succeed));
                // Clearing here removes the camera shot that the activity added to the picker's
                // selection.
                ImagePicker.getInstance().clearSelectedImages();
                view.uploadAvatarSucess(data);

            }

        }, new BaseToastNetError<SetHeadActivity>() {
            @Override
            public void call(SetHeadActivity SetHeadActivity, Throwable throwable) {
                super.call(SetHeadActivity, throwable);
                TongjiUtil.tongJiOnEvent(getView(),getView().getResources().getString(R.string.id_upload_head_failed));
            }

        });
    }

    /**
     * Null until the first upLoadAvatar call; each later call replaces it.
     */
    private FormBody body;

    public void upLoadAvatar(String imgUrl) {//上传头像
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", String.valueOf(TApplication.getInstance().getUserId_2()));
        map.put("token", TApplication.getInstance().getToken());
        // The same URL is sent as both the full avatar and the mini avatar.
        map.put("avatarUrl", imgUrl);
        map.put("miniAvatarUrl",imgUrl);
        // signForm builds the form body from the map, and it must be assigned before start so the
        // factory sees this call's values.
        body = signForm(map);
        start(REQUEST_UPLOADAVATAR);
        TongjiUtil.tongJiOnEvent(TApplication.getInstance(),TApplication.getInstance().getResources().getString(R.string.id_upload_head));
    }
}
