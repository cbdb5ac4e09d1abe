/*
 * Shows a group's logo and, when the caller allows it, lets the user replace it. The flow is: pick
 * an image, compress it, upload it to OSS storage, then save the resulting URL on the server. The
 * change button asks for storage permission and opens the image picker. The picker's result drives
 * compression, an OSS client request through the presenter, the put-object upload and finally
 * presenter.upLoadAvatar. uploadAvatarSucess keeps the server's ModifyGroupMsg, and onBackPressed
 * returns it to the caller.
 */
package com.lanvono.face2facecommon.subgroup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.renlarel.base.BaseActivity;
import com.renlarel.base.BaseApplication;
import com.renlarel.common.view.imagepicker.bean.ImageItem;
import com.renlarel.common.view.imagepicker.ui.ImageGridActivity;
import com.renlarel.permission.GrantedListener;
import com.renlarel.permission.Permission;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.ImageCompressUtils;
import com.renlarel.utils.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.face2facecommon.OnOSSInfoListener;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.entity.OSSInfoBean;
import com.lanvono.face2facecommon.factory.integral.IntegralBaseData;
import com.lanvono.face2facecommon.factory.subgroup.ModifyGroupMsg;

import java.util.ArrayList;
import java.util.List;

@RequiresPresenter(ModifyGroupLogoPresenter.class)
public class ModifyGroupLogoActivity extends BaseActivity<ModifyGroupLogoPresenter> {
    SimpleDraweeView mLogoIamge;
    IntegralBaseData mGroupItem;
    private TextView mTvTitle;
    private TextView mTvRight;
    /**
     * Null until a save succeeds, so leaving without a change returns an intent whose params1 is
     * null.
     */
    private ModifyGroupMsg modifyGroupMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first, because getIntentData sets visibility and an image on the
        // views it finds.
        setContentView(R.layout.modify_group_logo_activity2);
        initView();
        getIntentData();
        addEvent();
    }

    private void addEvent() {
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The picker opens only in the granted callback for the storage permission group.
                requestPermission(null, new GrantedListener<List<String>>() {
                    @Override
                    public void permissionSuccess(List<String> result) {
                        BaseApplication.getInstance().changePickerModeAndClear(false,1);
                        Intent intent = new Intent(mContext, ImageGridActivity.class);
                        // Request code 99 is the one onActivityResult matches.
                        startActivityForResult(intent, 99);
                    }
                }, Permission.Group.STORAGE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Routed through onBackPressed so the result intent is also set when the title
                // back icon is used.
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // Defaults to false, so the change button stays hidden unless the caller explicitly allows
        // editing.
        Boolean showRight = intent.getBooleanExtra("params1", false);
        mGroupItem = (IntegralBaseData) intent.getSerializableExtra("params2");
        mTvRight.setVisibility(showRight?View.VISIBLE:View.GONE);
        // The image is set only for a non-empty logo; otherwise the view keeps whatever the layout
        // shows.
        if(mGroupItem!=null&&!TextUtils.isEmpty(mGroupItem.getLogo())){
            mLogoIamge.setImageURI(mGroupItem.getLogo());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1004: 图片选择器返回的结果码
        if (resultCode == 1004) {
            // A 1004 result without data or with another request code is treated as nothing
            // picked. Results other than 1004 are ignored silently.
            if (data != null && requestCode == 99) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null && !images.isEmpty()) {
                    // 拿到这个图片路径去上传
                    String pathto = images.get(0).path;
                    // 图片压缩
                    final String comperPicPath = ImageCompressUtils.getScaledImage(BaseApplication.getInstance().getApplicationContext(), pathto, 620, 760);
                    // The compressed path is stored back on the item before the presenter's size
                    // check, and that same path is uploaded.
                    images.get(0).compressUrl = comperPicPath;
                    getPresenter().checkImgHeightAndWidth(images.get(0));
                    // The OSS client and upload info arrive asynchronously. The loading view is
                    // shown only after they do.
                    getPresenter().asyncGetOSSTokenclient("GROUP", new OnOSSInfoListener() {
                        @Override
                        public void onOSSloadSuccess(OSS oss, final OSSInfoBean ossInfoBean) {
                            DialogManager.getInstance().showNetLoadingView(mContext, "上传中...");
                            oss.asyncPutObject(getPresenter().buildUploadRequest(ossInfoBean, comperPicPath), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                @Override
                                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                    // The stored URL is the upload domain followed directly by the
                                    // object key, with nothing inserted between them.
                                    String avatar =ossInfoBean.getUrlDomain() + request.getObjectKey();
                                    // Needs mGroupItem, which is only set when the caller passed
                                    // params2.
                                    getPresenter().upLoadAvatar(mGroupItem.getGroupId(), avatar);
                                }

                                @Override
                                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                                    // On failure nothing is saved on the server; the user can pick
                                    // again to retry.
                                    DialogManager.getInstance().dismissNetLoadingView();
                                    ToastUtils.show(ModifyGroupLogoActivity.this, "上传失败,请重试");
                                }
                            });
                        }
                    });
                } else {
                    showToast(R.string.select_pick_none);
                }
            } else {
                showToast(R.string.select_pick_none);
            }
        }
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.title_tv);
        mTvRight = (TextView) findViewById(R.id.right_tv);
        mLogoIamge = (SimpleDraweeView) findViewById(R.id.logo_iamge);
        mTvTitle.setText("小组标志");
        mTvRight.setText("更换");
    }

    public void uploadAvatarSucess(ModifyGroupMsg modifyGroupMsg) {
        // The displayed logo changes only when the server returns a non-empty logo.
        if (!TextUtils.isEmpty(modifyGroupMsg.logo)) {
            mLogoIamge.setImageURI(Uri.parse(modifyGroupMsg.logo));
        }
        this.modifyGroupMsg=modifyGroupMsg;
        showToast("上传成功");
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("params1",modifyGroupMsg);
        // Result code 100 matches the caller's GROUP_LOGO code, although the caller only checks
        // that the intent is non-null.
        setResult(100,intent);
        super.onBackPressed();
    }
}
