/*
 * Drives MyPersonalPageActivity: it fetches a user's page as a UserBean, edits sex and learning
 * stage through modifyUserInfo, and uploads an avatar URL through uploadPic. onCreate registers
 * four requests by id. Each public method first prepares the field its factory reads (body for the
 * fetch and edits, uploadBody for the avatar) and then starts that id. The edit and upload
 * requests get their own error handlers, which pass the throwable, the view's getInternetStr text
 * and a retry message to ExceptionToastUtil; the fetch uses a plain BaseToastNetError.
 */
package com.lanvono.firststudent.presenter;

import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.base.NetCompleteBack;
import com.renlarel.common.view.imagepicker.ImagePicker;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.factory.bean.UserBean;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.ExceptionToastUtil;
import com.renlarel.utils.ToastUtils;
import com.renlarel.utils.TongjiUtil;
import com.lanvono.face2facecommon.ImgCommonPresenter;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.business.user.MyPersonalPageActivity;

import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.MultipartBody;

import rx.Observable;
import rx.functions.Func0;

public class PersonalPagePresenter extends ImgCommonPresenter<MyPersonalPageActivity> {

    public final int REQUEST_REGIST = 2;
    public final int REQUEST_Modify = 1;
    public final int REQUEST_Xueduan = 4;
    public final int REQUEST_UPLOADAVATAR = 3;
    /**
     * Multipart form shared by the fetch and both edit requests; it holds the fields of whichever
     * of getList, modifySex or modifyXueDuan ran last.
     */
    private MultipartBody body;
    /**
     * Signed form built by signForm for the avatar upload only, kept apart from body so that
     * preparing an edit does not replace the upload fields.
     */
    private FormBody uploadBody;

    public PersonalPagePresenter() {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        restartableFirst(REQUEST_REGIST, new Func0<Observable<OpenResponse<UserBean>>>() {
            @Override
            public Observable<OpenResponse<UserBean>> call() {
                return TApplication.getServerAPI().getPersonalPage(body);
            }
        }, new NetCallBack<MyPersonalPageActivity, UserBean>() {
            @Override
            public void callBack(MyPersonalPageActivity myPersonalPageActivity, UserBean userInfoBean) {
                // A null UserBean is not passed on; the user sees a short empty-data toast
                // instead.
                if (userInfoBean != null) {
                    myPersonalPageActivity.loadSucess(userInfoBean);
                } else {
                    ToastUtils.showShort("数据为空");
                }
            }
        }, new BaseToastNetError());
        // REQUEST_Modify and REQUEST_Xueduan call the same endpoint with body; only the field
        // placed in body and the view callback differ.
        restartableFirst(REQUEST_Modify, new Func0<Observable<OpenResponse>>() {
            @Override
            public Observable<OpenResponse> call() {
                return TApplication.getServerAPI().modifyUserInfo(body);
            }
        }, new NetCompleteBack<MyPersonalPageActivity>() {
            @Override
            public void onComplete(MyPersonalPageActivity myPersonalPageActivity, OpenResponse response) {
                myPersonalPageActivity.modifySucess();
            }
        }, new BaseToastNetError<MyPersonalPageActivity>() {
            @Override
            public void call(MyPersonalPageActivity personalDetailActivity, Throwable throwable) {
                ExceptionToastUtil.checkHttpException(throwable, personalDetailActivity.getInternetStr(), "修改失败,请重试", "updateAvatar");
            }
        });
        restartableFirst(REQUEST_Xueduan, new Func0<Observable<OpenResponse>>() {
            @Override
            public Observable<OpenResponse> call() {
                return TApplication.getServerAPI().modifyUserInfo(body);
            }
        }, new NetCompleteBack<MyPersonalPageActivity>() {
            @Override
            public void onComplete(MyPersonalPageActivity myPersonalPageActivity, OpenResponse response) {
                myPersonalPageActivity.modifyXueDuanSucess();
            }
        }, new BaseToastNetError<MyPersonalPageActivity>() {
            @Override
            public void call(MyPersonalPageActivity personalDetailActivity, Throwable throwable) {
                ExceptionToastUtil.checkHttpException(throwable, personalDetailActivity.getInternetStr(), "修改失败,请重试", "updateAvatar");
            }
        });

        restartableFirst(REQUEST_UPLOADAVATAR, new Func0<Observable<OpenResponse<UserBean>>>() {
            @Override
            public Observable<OpenResponse<UserBean>> call() {
                return TApplication.getServerAPI().uploadPic(uploadBody);
            }
        }, new NetCallBack<MyPersonalPageActivity, UserBean>() {
            @Override
            public void callBack(MyPersonalPageActivity personalDetailActivity, UserBean userInfoBean) {
                // Dismisses the network loading view and clears ImagePicker's selected images, so
                // a later pick starts empty, before passing the returned UserBean to the view.
                DialogManager.getInstance().dismissNetLoadingView();
                TongjiUtil.tongJiOnEvent(getView(), getView().getResources().getString(R.string.id_upload_head_succeed));
                ImagePicker.getInstance().clearSelectedImages();
                personalDetailActivity.uploadAvatarSucess(userInfoBean);
            }
        }, new BaseToastNetError<MyPersonalPageActivity>() {
            @Override
            public void call(MyPersonalPageActivity personalDetailActivity, Throwable throwable) {
                // A failed upload records the id_upload_head_failed event before the error toast
                // logic runs.
                TongjiUtil.tongJiOnEvent(getView(), getView().getResources().getString(R.string.id_upload_head_failed));
                ExceptionToastUtil.checkHttpException(throwable, personalDetailActivity.getInternetStr(), "上传失败,请重试", "updateAvatar");
            }
        });
    }

    public void upLoadAvatar(String fileUrl) {
        HashMap<String, String> params = new HashMap<>();
        // The same URL is sent as both avatarUrl and miniAvatarUrl, so no separate thumbnail
        // address is supplied.
        params.put("avatarUrl", fileUrl);
        params.put("miniAvatarUrl", fileUrl);
        uploadBody = signForm(params);
        start(REQUEST_UPLOADAVATAR);
        // The id_upload_head event is recorded as soon as the upload starts, from the application
        // instance; the succeeded or failed event follows in the callbacks.
        TongjiUtil.tongJiOnEvent(TApplication.getInstance(), TApplication.getInstance().getResources().getString(R.string.id_upload_head));
    }

    public void modifySex(String sex) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sex", sex);
        body = getBuilder(params).build();
        start(REQUEST_Modify);
    }

    public void modifyXueDuan(String xueduan) {
        HashMap<String, String> params = new HashMap<>();
        // learningStage carries the xueduan value unchanged; the presenter does not check it.
        params.put("learningStage", xueduan);
        body = getBuilder(params).build();
        start(REQUEST_Xueduan);
    }

    public void getList(String phone) {
        HashMap<String, String> params = new HashMap<>();
        // The phone argument is sent under the userId field.
        params.put("userId", phone);
        body = getBuilder(params).build();
        start(REQUEST_REGIST);
    }

}
