/*
 * Lets the user post one picture with a short description to an activity's picture wall. onCreate
 * reads the preview path and activity id from the intent and shows the preview. It also starts a
 * network-speed monitor whose readings fill currentDesc and the upload dialog hint. Pressing send
 * validates input, compresses the first image picked in ImagePicker, fetches an OSS client for
 * PHOTO_WALL and uploads the file, then hands the picked list to the presenter's list overload of
 * createPicWall. The presenter closes the loading dialog and calls sendSuccess, which opens the
 * list screen and finishes; the monitor is stopped in onDestroy.
 */
package com.lanvono.firststudent.business.picturewall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.renlarel.base.FrecoFactory;
import com.renlarel.common.view.imagepicker.ImagePicker;
import com.renlarel.common.view.imagepicker.bean.ImageItem;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.EmptyUtil;
import com.renlarel.utils.ImageCompressUtils;
import com.renlarel.utils.MaxLengthFilter;
import com.renlarel.utils.PackageUtils;
import com.renlarel.utils.ScreenUtils;
import com.renlarel.utils.ToastUtils;
import com.renlarel.utils.TrafficBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.lanvono.face2facecommon.OnOSSInfoListener;
import com.lanvono.face2facecommon.entity.OSSInfoBean;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;

import java.util.ArrayList;

@RequiresPresenter(SendPicWallPresenter.class)
public class SendPicWallActivity extends BaseActivity<SendPicWallPresenter> {

    @BindView(R.id.right_tv)
    TextView tvRight;
    @BindView(R.id.toggle_iv)
    ImageView ivToggle;
    @BindView(R.id.title_tv)
    TextView tvTitle;
    @BindView(R.id.et_desc)
    EditText etDesc;
    @BindView(R.id.iv_pre)
    SimpleDraweeView ivPre;
    /**
     * Path or URL of the preview picture, from extra params1; before sending it is only checked
     * for emptiness, while the upload itself uses the ImagePicker selection.
     */
    private String picPtah;
    private String activityId;
    TrafficBean trafficBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_pic_wall);
        ButterKnife.bind(this);
        // Square decode size of screen width by screen width, so the preview is downsampled to at
        // most the screen width, e.g. 1080x1080 on a screen 1080 pixels wide.
        int resideSize = ScreenUtils.getScreenWidth(getApplicationContext());
        ResizeOptions resizeOptions = new ResizeOptions(resideSize, resideSize);
        // The handler is created in onCreate on the main thread, so speed reports arrive there;
        // what == 1 carries the current rate, which is kept in currentDesc and appended to the
        // upload dialog hint.
        trafficBean = new TrafficBean(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // network speed update
                if (msg.what == 1) {
                    currentDesc = msg.obj + "kb/s";
                    DialogManager.getInstance().updateProgressHint("\u4e0a\u4f20\u4e2d..." + currentDesc);
                }
                super.handleMessage(msg);
            }
        }, PackageUtils.getApplicationUid(getApplication(), PackageUtils.getAppProcessName(mContext)));
        // Started here and stopped only in onDestroy, so the rate is measured for the whole life
        // of the screen, not just during an upload.
        trafficBean.startCalculateNetSpeed();
        picPtah = getIntent().getStringExtra("params1");
        activityId = getIntent().getStringExtra("params2");
        tvTitle.setText("\u7167\u7247\u5899");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("\u53d1\u9001");
        etDesc.setFilters(new InputFilter[]{new MaxLengthFilter(50, mContext, "\u6700\u591a50\u5b57")});
        if (picPtah.contains("http")) {
            FrecoFactory.getInstance().disPlay(ivPre, picPtah, resizeOptions);
        } else {
            FrecoFactory.getInstance().disPlay(ivPre, "file://" + picPtah, resizeOptions);
        }
    }


    /**
     * Slow-network message with the last measured rate appended; currentDesc is empty until the
     * first speed reading arrives.
     */
    public void showToast() {
        ToastUtils.showShort("\u7f51\u7edc\u901f\u5ea6\u6b20\u4f73,\u8bf7\u7a0d\u540e\u91cd\u8bd5 (" + currentDesc + ")");

    }

    /**
     * Called by the presenter once the server accepts the post; extra params1 = 1 goes to the list
     * screen, and finish closes this screen.
     */
    public void sendSuccess() {
        showToast("\u53d1\u5e03\u6210\u529f");
        Intent intent = new Intent(mContext, PictureWallListActivity.class);
        intent.putExtra("params1", 1);
        startActivity(intent);
        finish();
    }

    @OnClick({R.id.toggle_iv, R.id.right_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toggle_iv:
                finish();
                break;
            case R.id.right_tv:
                // Checks run in the order description, preview path, picker selection; the first
                // one that fails shows its toast and nothing is uploaded.
                String desc = etDesc.getText().toString().trim();
                if (EmptyUtil.isEmpty(desc)) {
                    showToast("\u8bf7\u586b\u5199\u56fe\u7247\u63cf\u8ff0");
                    return;
                }
                if (EmptyUtil.isEmpty(picPtah)) {
                    showToast("\u8bf7\u9009\u62e9\u56fe\u7247");
                    return;
                }

                ImagePicker.getInstance().getSelectedImages().isEmpty();
                // Only the first selected image is uploaded, but the whole list is later passed to
                // the presenter.
                final ArrayList<ImageItem> images = ImagePicker.getInstance().getSelectedImages();
                if (null == images || images.isEmpty()) {
                    showToast(R.string.select_pick_none);
                    return;
                }
                ImageItem imageItem = images.get(0);
                String url = imageItem.path;
                // Scales the picked image with 820 and 960 as target bounds; the returned path,
                // not the original one, is what gets uploaded.
                final String comperPicPath = ImageCompressUtils.getScaledImage(
                        BaseApplication.getInstance().getApplicationContext(),
                        url, 820, 960);
                imageItem.compressUrl = comperPicPath;
                getPresenter().checkImgHeightAndWidth(imageItem);
                // finalImage is the same object as images.get(0), so setting url and type on it in
                // the upload callback also changes the list given to createPicWall.
                final ImageItem finalImage = imageItem;
                getPresenter().asyncGetOSSTokenclient("PHOTO_WALL", activityId, new OnOSSInfoListener() {
                    @Override
                    public void onOSSloadSuccess(OSS oss, final OSSInfoBean ossInfoBean) {
                        // This loading dialog is closed either in onFailure below or by the
                        // presenter's completion or error handler after createPicWall.
                        DialogManager.getInstance().showNetLoadingView(mContext, "\u4e0a\u4f20\u4e2d...");
                        oss.asyncPutObject(getPresenter().buildUploadRequest(ossInfoBean, comperPicPath), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                            @Override
                            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                // Public URL is the domain from the token response followed by the
                                // object key, e.g. domain d/ and key k.jpg give d/k.jpg.
                                String url = ossInfoBean.getUrlDomain() + request.getObjectKey();
                                finalImage.url = url;
                                finalImage.type = "PHOTO_WALL";
                                ImageCompressUtils.setTransScale("PHOTO_WALL", finalImage);
                                // List overload: the presenter sends a request object built from
                                // these values rather than a multipart form.
                                getPresenter().createPicWall(desc, activityId, images);
                            }

                            @Override
                            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                                // Closes the dialog opened in onOSSloadSuccess so the user can
                                // press send again.
                                DialogManager.getInstance().dismissNetLoadingView();
                                ToastUtils.show(SendPicWallActivity.this, "上传失败,请重试");
                            }
                        });
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the monitor started in onCreate so it no longer posts readings to this screen's
        // handler.
        if (trafficBean != null) {
            trafficBean.stopCalculateNetSpeed();
        }
    }

    /**
     * Last network rate as text, e.g. 35kb/s; written by the speed handler and read by showToast
     * and getInternetStr.
     */
    String currentDesc = "";

    /**
     * Returns the last rate, or an empty string when none is recorded, so it never returns null;
     * the presenter's error handler passes it on.
     */
    public String getInternetStr() {
        if (!TextUtils.isEmpty(currentDesc)) {
            return currentDesc;
        }
        return "";
    }

}
