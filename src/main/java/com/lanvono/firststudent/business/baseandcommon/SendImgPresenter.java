package com.lanvono.firststudent.business.baseandcommon;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.renlarel.base.BaseApplication;
import com.renlarel.common.view.imagepicker.ImagePicker;
import com.renlarel.common.view.imagepicker.bean.ImageItem;
import com.renlarel.utils.ImageCompressUtils;
import com.renlarel.utils.PictureCompressUtils;
import com.lanvono.face2facecommon.ImgCommonPresenter;
import com.lanvono.face2facecommon.OnOSSInfoListener;
import com.lanvono.face2facecommon.entity.OSSInfoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Presenter of the screens that send pictures: either as file parts of the form (setUploadBitmap)
 * or first to OSS, through the shared ImgCommonPresenter, and then as urls.
 */
public class SendImgPresenter<View> extends BasePresenter<View> {
    /** Form of the next request; each caller sets it right before start(id). */
    protected MultipartBody body;
    private final ImgCommonPresenter<View> oss = new ImgCommonPresenter<>();

    /**
     * Adds the local pictures chosen in the picker (compressed) to the form as "files" parts,
     * then sends it as request id.
     */
    public void setUploadBitmap(MultipartBody.Builder builder, int id) {
        for (ImageItem item : getLocalList(ImagePicker.getInstance().getSelectedImages())) {
            if (TextUtils.isEmpty(item.compressUrl)) {
                item.compressUrl = ImageCompressUtils.getScaledImage(BaseApplication.getInstance(), item.path);
            }
            File file = new File(TextUtils.isEmpty(item.compressUrl) ? item.path : item.compressUrl);
            builder.addFormDataPart("files", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        }
        body = builder.build();
        start(id);
    }

    /** Forgets the chosen pictures and deletes their compressed copies, after a send. */
    public void clearImg() {
        ImagePicker.getInstance().clear();
        PictureCompressUtils.clearCompressFilse();
    }

    /** The pictures not yet on the server (the ones shown from the server have mimeType "net"). */
    public ArrayList<ImageItem> getLocalList(List<ImageItem> images) {
        ArrayList<ImageItem> list = new ArrayList<>();
        if (images != null) {
            for (ImageItem item : images) {
                if (!"net".equals(item.mimeType)) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /** How many of the pictures got their OSS url already. */
    public int getRemoteUrlSize(List<ImageItem> images) {
        int size = 0;
        if (images != null) {
            for (ImageItem item : images) {
                if (!TextUtils.isEmpty(item.url)) {
                    size++;
                }
            }
        }
        return size;
    }

    /** Fills in the width and height of the file to upload when missing. */
    public void checkImgHeightAndWidth(ImageItem item) {
        oss.checkImgHeightAndWidth(item);
    }

    public void asyncGetOSSTokenclient(String type, OnOSSInfoListener listener) {
        oss.asyncGetOSSTokenclient(type, listener);
    }

    public void asyncGetOSSTokenclient(String type, String activityId, OnOSSInfoListener listener) {
        oss.asyncGetOSSTokenclient(type, activityId, listener);
    }

    public PutObjectRequest buildUploadRequest(OSSInfoBean bean, String localPath) {
        return oss.buildUploadRequest(bean, localPath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        oss.destroy();
    }
}
