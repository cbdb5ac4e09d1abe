/*
 * Lets the user pick a new avatar from the camera or the image picker, previews it, uploads a
 * scaled copy to OSS object storage, and then registers the resulting URL with the server through
 * SetHeadPresenter. Each click asks for permissions before it launches a source. onActivityResult
 * reduces both kinds of result to one local path, and the camera path depends on takeImageFile
 * having been set earlier by takePicture. The upload runs in three async steps: the presenter
 * supplies an OSS client, the file is put, and on success the presenter's avatar request is
 * started. That request's callback ends in uploadAvatarSucess, which updates the screen and the
 * stored user.
 */
package com.lanvono.firststudent.business.integral;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.renlarel.base.BaseApplication;
import com.renlarel.base.BaseMethodImp;
import com.renlarel.base.FrecoFactory;
import com.renlarel.common.view.frescophotowall.frescohelper.utils.DensityUtil;
import com.renlarel.common.view.imagepicker.ImagePicker;
import com.renlarel.common.view.imagepicker.Utils;
import com.renlarel.common.view.imagepicker.bean.ImageItem;
import com.renlarel.common.view.imagepicker.ui.ImageGridActivity;
import com.renlarel.factory.bean.UserBean;
import com.renlarel.helper.SpannableHelper;
import com.renlarel.permission.GrantedListener;
import com.renlarel.permission.Permission;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.EmptyUtil;
import com.renlarel.utils.ImageCompressUtils;
import com.renlarel.utils.ImageUtils;
import com.renlarel.utils.LogUtil;
import com.renlarel.utils.SdkCompat;
import com.renlarel.utils.ToastUtils;
import com.renlarel.utils.TongjiUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvono.face2facecommon.OnOSSInfoListener;
import com.lanvono.face2facecommon.entity.OSSInfoBean;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.business.main.EventUpdateUserinfo;
import com.lanvono.firststudent.utils.PreferencesHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@RequiresPresenter({SetHeadPresenter.class})
public class SetHeadActivity extends BaseActivity<SetHeadPresenter> implements BaseMethodImp {
    // The request codes tell the two sources apart in onActivityResult, but only the camera code
    // is tested there; any other code is handled as a picker result.
    public static final int REQUEST_CODE_TOKEPHOTO = 100;//拍照 请求码
    public static final int REQUEST_CODE_TOKEPICTURE = 200;//选择照片 请求码
    @BindView(R.id.iv_avatar)
    SimpleDraweeView iv_avatar;
    @BindView(R.id.set_head_tv)
    TextView set_head_tv;
    @BindView(R.id.set_head_success)
    TextView set_head_success;
    @BindView(R.id.set_score_success)
    TextView set_score_success;

    // Destination of the camera shot, written by takePicture and read back in onActivityResult,
    // which shows a toast instead if it is still null.
    private File takeImageFile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sethead);
        ButterKnife.bind(this);

        initView();
    }
    @Override
    protected void defaultHanderBack() {
        super.defaultHanderBack();
        TongjiUtil.tongJiOnEvent(this,"id_head_return");
    }
    @Override
    public void initView() {
        initTitle("设置头像");
    }

    @OnClick({R.id.cancel, R.id.carmer_tv, R.id.picture_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel leaves through onBackPressed and logs its own event, unlike toolbar back,
            // which goes through defaultHanderBack.
            case R.id.cancel:
                onBackPressed();
                TongjiUtil.tongJiOnEvent(this,"id_head_cancel");
                break;
            case R.id.carmer_tv:
                TongjiUtil.tongJiOnEvent(this,"id_head_camera");
                // The camera event is logged before permission is asked, so it counts taps even
                // when permission is refused; takePicture runs only from the granted callback,
                // which needs camera and both storage permissions.
                requestPermission(null, new GrantedListener<List<String>>() {
                    @Override
                    public void permissionSuccess(List<String> obj) {
                        takePicture(SetHeadActivity.this, REQUEST_CODE_TOKEPHOTO);
                    }
                }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE);

                break;

            case R.id.picture_tv:
                requestPermission(null, new GrantedListener<List<String>>() {
                    @Override
                    public void permissionSuccess(List<String> obj) {
                        // Unlike the camera branch, this event is logged only after the storage
                        // permission has been granted.
                        TongjiUtil.tongJiOnEvent(SetHeadActivity.this,"id_head_photo");
                        ImagePicker.getInstance().setShowCamera(false);  //不显示拍照按钮
                        TApplication.getInstance().changePickerModeAndClear(false, 1);
                        ImagePicker.getInstance().setCrop(true);        //允许裁剪
                        //打开选择
                        Intent intent = new Intent(SetHeadActivity.this, ImageGridActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_TOKEPICTURE);
                    }
                }, Permission.Group.STORAGE);


                break;
        }

    }

    public  void  takePicture(Activity activity, int requestCode){
        // Clears leftover selections so the shot added in onActivityResult becomes the only
        // selected item.
        ImagePicker.getInstance().clearSelectedImages(); //清理已选中的图片
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The output file is prepared only when some app can handle the capture intent; the intent
        // is started either way, and in that case takeImageFile keeps whatever value it had
        // before.
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            // Shots go under DCIM/open on external storage when it exists, otherwise under the
            // data directory; createFile then turns that directory into a new IMG_ .jpg file, and
            // EXTRA_OUTPUT tells the camera app to write there through a URI from SdkCompat.
            if (Utils.existSDCard()) {
                takeImageFile = new File(Environment.getExternalStorageDirectory(), "/DCIM/open/");
            }else {
                takeImageFile = Environment.getDataDirectory();
            }
            takeImageFile = ImagePicker.createFile(takeImageFile, "IMG_", ".jpg");
            if (takeImageFile != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, SdkCompat.getUriForFile(mContext, takeImageFile));
            }
        }
        activity.startActivityForResult(takePictureIntent, requestCode);
    }

    private Uri parUri(File file) {
        Uri tempUriFile = null;
        String AUTHORITY = getPackageName() + ".provider";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tempUriFile = FileProvider.getUriForFile(mContext, AUTHORITY, file);
        } else {
            tempUriFile = Uri.fromFile(file);
        }
        return tempUriFile;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String imgPath = null;
        // Camera result: the image is used only if the file the camera was told to write now
        // exists; otherwise imgPath stays null and nothing below runs.
        if (requestCode == REQUEST_CODE_TOKEPHOTO) {
            if (takeImageFile == null) {
                showToast("拍摄失败，请检查相机权限是否开启");
                return;
            }
            boolean exists = new File(takeImageFile.getAbsolutePath()).exists();
            if (exists){
                // galleryAddPic announces the new file to the media store, and the item goes to
                // index 0 of the picker's selection, which the presenter clears after a successful
                // upload.
                ImagePicker.galleryAddPic(this, takeImageFile);
                //发送广播通知图片增加了
                ImageItem imageItem = new ImageItem();
                imageItem.path = takeImageFile.getAbsolutePath();
                ImagePicker.getInstance().addSelectedImageItem(0, imageItem, true);
                imgPath =  takeImageFile.getAbsolutePath();
            }
        } else {
            // Picker result: only the first returned item is used; a null intent or an empty list
            // leaves imgPath null.
            if (!EmptyUtil.isEmpty(data)) {
                //添加图片返回
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null&&!images.isEmpty()){
                    imgPath = images.get(0).path;
                }
            }
        }
        if (!EmptyUtil.isEmpty(imgPath)&&imgPath.contains("http")){
            ImageUtils.displayImage(this, iv_avatar, imgPath);
        }else if (!EmptyUtil.isEmpty(imgPath)) {
            ImageUtils.displayImage(this, iv_avatar, "file://"+imgPath);
        }
        if (!TextUtils.isEmpty(imgPath)) {
            // The scaled copy, made with the limits 620 and 760, is what gets uploaded rather than
            // the original; it is final because the OSS callbacks below read it.
            final String comperPicPath = ImageCompressUtils.getScaledImage(BaseApplication.getInstance().getApplicationContext(), imgPath, 620, 760);
            // The presenter fetches an OSS client for the USER_AVATAR category, and the loading
            // dialog opens only once that succeeds.
            getPresenter().asyncGetOSSTokenclient("USER_AVATAR", new OnOSSInfoListener() {
                @Override
                public void onOSSloadSuccess(OSS oss, final OSSInfoBean ossInfoBean) {
                    //显示网络弹框
                    DialogManager.getInstance().showNetLoadingView(mContext, "头像上传中...");
                    oss.asyncPutObject(getPresenter().buildUploadRequest(ossInfoBean, comperPicPath), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            // The public URL is the domain string followed directly by the object
                            // key, with no separator added, so domain abc/ and key x.jpg give
                            // abc/x.jpg. The loading dialog stays open here; the presenter's
                            // success callback closes it.
                            String  remoteUrl = ossInfoBean.getUrlDomain() + request.getObjectKey();
                            getPresenter().upLoadAvatar(remoteUrl);
                            LogUtil.i("SetHeadActivity", "remoteUrl = " + remoteUrl);
                        }

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                            // On upload failure the dialog is closed here, because no presenter
                            // request was started that could close it.
                            DialogManager.getInstance().dismissNetLoadingView();
                            ToastUtils.show(SetHeadActivity.this, "上传失败,请重试");
                        }
                    });
                }
            });

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Called by the presenter after the server accepts the new avatar URL. It stores the returned
    // user, swaps the prompt for the success texts with a scale animation, shows the mini avatar,
    // and posts EventUpdateUserinfo so that subscribers can refresh.
    public void uploadAvatarSucess(UserBean userBean){//上传头像成功
        //保存用户信息
        PreferencesHelper.getInstance().saveBean(userBean);

        set_head_tv.setVisibility(View.GONE);
        Animation inAni = AnimationUtils.loadAnimation(this, R.anim.scale_out);
        set_score_success.startAnimation(inAni);
        set_head_success.setVisibility(View.VISIBLE);
        set_score_success.setVisibility(View.VISIBLE);
        FrecoFactory.getInstance().disPlay(iv_avatar,userBean.getMiniAvatar());
        EventBus.getDefault().post(new EventUpdateUserinfo(userBean));
        // A positive reward shows, for example, +5积分, with 积分 sized to 15dp converted to pixels;
        // zero or less clears the text.
        if (userBean.changeAvatorRewards>0){

            set_score_success.setText(new SpannableHelper("+"+userBean.changeAvatorRewards+"积分").partTextSize("积分", DensityUtil.dip2px(this,15)));
        }else {
            set_score_success.setText("");
        }
    }

    // These interface callbacks do nothing here; upload results reach the screen through
    // uploadAvatarSucess instead.
    @Override
    public void addEvent() {

    }

    @Override
    public void onSucceed(Object obj) {

    }

    @Override
    public void onFailed() {

    }

    @Override
    public void getIntentData() {

    }

    @Override
    public void setViewData(Object obj) {

    }

    @Override
    public void onEmptyView() {

    }

}
