/*
 * Backs StudentPersonalActivity with five registered requests: a user-page fetch, sex and
 * learning-stage edits through modifyUserInfo, an avatar upload, and one under
 * REQUEST_UPDATE_STUDENT that updateStudent starts. Each public request method builds its form
 * into a field before starting the matching id; the fetch and edit factories read body, and the
 * upload factory reads uploadBody. A fetched bean is shown and, when its status is 1, also saved
 * as a class member through DBManager on a separate thread. setRoleUI is independent of the
 * requests and maps a role string to a colored label on the views it is given.
 */
package com.lanvono.firststudent.presenter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.base.NetCompleteBack;
import com.renlarel.common.view.imagepicker.ImagePicker;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.factory.bean.UserBean;
import com.renlarel.factory.cache.DBManager;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.ExceptionToastUtil;
import com.renlarel.utils.ToastUtils;
import com.renlarel.utils.TongjiUtil;
import com.lanvono.face2facecommon.ImgCommonPresenter;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.business.user.StudentPersonalActivity;

import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.MultipartBody;

import rx.Observable;
import rx.functions.Func0;

public class StudentPersonalPresenter extends ImgCommonPresenter<StudentPersonalActivity> {

    /**
     * Ids passed to start; each matches one restartableFirst registration in onCreate, so they
     * must stay distinct.
     */
    public final int REQUEST_REGIST = 2;
    public final int REQUEST_UPDATE_STUDENT = 1;
    public final int REQUEST_Modify = 5;
    public final int REQUEST_Xueduan = 4;
    public final int REQUEST_UPLOADAVATAR = 3;
    /**
     * Shared by the fetch and the two edits; it holds the form of whichever of getList, modifySex
     * or modifyXueDuan ran last.
     */
    private MultipartBody body;
    private FormBody infoBody;
    private FormBody uploadBody;

    public StudentPersonalPresenter() {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        restartableFirst(REQUEST_REGIST, new Func0<Observable<OpenResponse<UserBean>>>() {
            @Override
            public Observable<OpenResponse<UserBean>> call() {
                return TApplication.getServerAPI().getPersonalPage(body);
            }
        }, new NetCallBack<StudentPersonalActivity, UserBean>() {
            // The bean parameter is declared final so the worker thread below can capture it.
            @Override
            public void callBack(StudentPersonalActivity myPersonalPageActivity, final UserBean userInfoBean) {
                if (userInfoBean != null) {
                    // loadSucess runs first, on the callback's thread, so the view updates without
                    // waiting for the database write.
                    myPersonalPageActivity.loadSucess(userInfoBean);
                    // store the member locally off the main thread
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Only a user whose status is 1 is saved, together with the app's
                            // current class id; a status of 0, for example, is shown but leaves
                            // the database untouched. The null check repeats the outer one because
                            // run executes later on its own thread.
                            if (userInfoBean != null && userInfoBean.getStatus() == 1L) {
                                DBManager.saveClazzMember(userInfoBean.getName(), userInfoBean.getMiniAvatar(), TApplication.getInstance().getClazzId(),
                                        userInfoBean.getRole(), userInfoBean.getIdentification(), userInfoBean.getAppStatus(), userInfoBean.getWorkPlace(),
                                        userInfoBean.getUsername(), userInfoBean.getPhone());
                            }
                        }
                    }).start();
                } else {
                    ToastUtils.showShort("数据为空");
                }
            }
        }, new BaseToastNetError());
        restartableFirst(REQUEST_UPDATE_STUDENT, new Func0<Observable<OpenResponse>>() {
            @Override
            public Observable<OpenResponse> call() {
                return null;
            }
        }, new NetCompleteBack<StudentPersonalActivity>() {
            @Override
            public void onComplete(StudentPersonalActivity myPersonalPageActivity, OpenResponse response) {

            }
        }, new BaseToastNetError<StudentPersonalActivity>() {
            @Override
            public void call(StudentPersonalActivity personalDetailActivity, Throwable throwable) {
                ToastUtils.showShort("修改失败，请重试");
            }
        });
        // REQUEST_Modify and REQUEST_Xueduan send the same body to modifyUserInfo; only the view
        // callback differs.
        restartableFirst(REQUEST_Modify, new Func0<Observable<OpenResponse>>() {
            @Override
            public Observable<OpenResponse> call() {
                return TApplication.getServerAPI().modifyUserInfo(body);
            }
        }, new NetCompleteBack<StudentPersonalActivity>() {
            @Override
            public void onComplete(StudentPersonalActivity myPersonalPageActivity, OpenResponse response) {
                myPersonalPageActivity.modifySucess();
            }
        }, new BaseToastNetError<StudentPersonalActivity>() {
            @Override
            public void call(StudentPersonalActivity personalDetailActivity, Throwable throwable) {
                // Passes an empty string as the network text, followed by a retry message and the
                // updateAvatar label.
                ExceptionToastUtil.checkHttpException(throwable, "", "修改失败,请重试", "updateAvatar");
            }
        });
        restartableFirst(REQUEST_Xueduan, new Func0<Observable<OpenResponse>>() {
            @Override
            public Observable<OpenResponse> call() {
                return TApplication.getServerAPI().modifyUserInfo(body);
            }
        }, new NetCompleteBack<StudentPersonalActivity>() {
            @Override
            public void onComplete(StudentPersonalActivity myPersonalPageActivity, OpenResponse response) {
                myPersonalPageActivity.modifyXueDuanSucess();
            }
        }, new BaseToastNetError<StudentPersonalActivity>() {
            @Override
            public void call(StudentPersonalActivity personalDetailActivity, Throwable throwable) {
                ExceptionToastUtil.checkHttpException(throwable, "", "修改失败,请重试", "updateAvatar");
            }
        });

        restartableFirst(REQUEST_UPLOADAVATAR, new Func0<Observable<OpenResponse<UserBean>>>() {
            @Override
            public Observable<OpenResponse<UserBean>> call() {
                return TApplication.getServerAPI().uploadPic(uploadBody);
            }
        }, new NetCallBack<StudentPersonalActivity, UserBean>() {
            @Override
            public void callBack(StudentPersonalActivity personalDetailActivity, UserBean userInfoBean) {
                // Dismisses the loading view and clears ImagePicker's selection before handing the
                // returned bean to the view.
                DialogManager.getInstance().dismissNetLoadingView();
                TongjiUtil.tongJiOnEvent(getView(), getView().getResources().getString(R.string.id_upload_head_succeed));
                ImagePicker.getInstance().clearSelectedImages();
                personalDetailActivity.uploadAvatarSucess(userInfoBean);
            }
        }, new BaseToastNetError<StudentPersonalActivity>() {
            @Override
            public void call(StudentPersonalActivity personalDetailActivity, Throwable throwable) {
                // Records the id_upload_head_failed event, then hands the throwable to
                // ExceptionToastUtil.
                TongjiUtil.tongJiOnEvent(getView(), getView().getResources().getString(R.string.id_upload_head_failed));
                ExceptionToastUtil.checkHttpException(throwable, "", "上传失败,请重试", "updateAvatar");
            }
        });
    }

    public void getList(String phone) {
        HashMap<String, String> params = new HashMap<>();
        // The phone argument is sent as userId.
        params.put("userId", phone);
        body = getBuilder(params).build();
        start(REQUEST_REGIST);
    }

    /**
     * 学生详情页
     */
    public void updateStudent(String key, String value, String userId) {
        HashMap<String, String> paramMap = new HashMap<>();
        // Any key is accepted; if key is "userId", the next put replaces its value. A null userId
        // becomes the text "null" through string concatenation.
        paramMap.put(key, value);
        paramMap.put("userId", "" + userId);
        infoBody = signForm(paramMap);
        start(REQUEST_UPDATE_STUDENT);
    }

    /**
     * 头像上传
     */
    public void upLoadAvatar(String fileUrl) {
        HashMap<String, String> params = new HashMap<>();
        params.put("avatarUrl", fileUrl);
        // The same URL fills both avatarUrl and miniAvatarUrl.
        params.put("miniAvatarUrl", fileUrl);
        uploadBody = signForm(params);
        start(REQUEST_UPLOADAVATAR);
        // Recorded right after start, from the application instance; the callbacks add the
        // succeeded or failed event.
        TongjiUtil.tongJiOnEvent(TApplication.getInstance(), TApplication.getInstance().getResources().getString(R.string.id_upload_head));
    }

    /**
     * 性别编辑
     */
    public void modifySex(String sex) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sex", sex);
        // Replaces body, so this sex value is what the next start of REQUEST_Modify sends.
        body = getBuilder(params).build();
        start(REQUEST_Modify);
    }

    /**
     * 学段编辑
     */
    public void modifyXueDuan(String xueduan) {
        HashMap<String, String> params = new HashMap<>();
        params.put("learningStage", xueduan);
        body = getBuilder(params).build();
        start(REQUEST_Xueduan);
    }

    /**
     * 设置身份标记
     */
    public void setRoleUI(TextView item, String role, TextView mIdentityStateTv) {
        // -1 marks a role with no label; it matches no case below, so item keeps its current text
        // and style.
        int type = -1;
        // The identity state view is shown by default and only ORGADMIN hides it, so a view hidden
        // by an earlier call is shown again.
        mIdentityStateTv.setVisibility(View.VISIBLE);
        // A null role throws NullPointerException, as Java's switch on a String does.
        switch (role) {
            case "PROFESSOR":
                type = 1;
                break;
            case "CLAZZMANAGER":
                type = 0;
                break;
            case "ORGADMIN":
                type = 2;
                break;
            case "PROJECTADMIN":
                type = 3;
                break;
            case "ADMIN":
                type = 4;
                break;
        }
        // Example: "CLAZZMANAGER" gives type 0, a 班主任 label in blue_2 on the blue rounded
        // background, while "ORGADMIN" gives type 2, a purple label, and hides mIdentityStateTv.
        switch (type) {
            case 0:
                item.setText("班主任");
                item.setTextColor(getView().getResources().getColor(R.color.blue_2));
                item.setBackgroundResource(R.drawable.shape_blue_2_leftottom_righttop_horizontal_circle);
                break;
            // Same blue style as case 0; only the text differs.
            case 1:
                item.setText("专家");
                item.setTextColor(getView().getResources().getColor(R.color.blue_2));
                item.setBackgroundResource(R.drawable.shape_blue_2_leftottom_righttop_horizontal_circle);
                break;
            case 2:
                item.setText("机构管理员");
                mIdentityStateTv.setVisibility(View.GONE);
                item.setTextColor(getView().getResources().getColor(R.color.purple));
                item.setBackgroundResource(R.drawable.shape_purple_leftottom_righttop_horizontal_circle);
                break;
            case 3:
                item.setText("项目管理员");
                // Project admins get khaki text and background, and mIdentityStateTv stays
                // visible.
                item.setTextColor(getView().getResources().getColor(R.color.khaki));
                item.setBackgroundResource(R.drawable.shape_khaki_leftottom_righttop_horizontal_circle);
                break;
        }
    }
}
