package com.lanvono.face2facecommon;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.renlarel.base.BaseApplication;
import com.renlarel.common.view.imagepicker.bean.ImageItem;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.ToastUtils;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.basecommon.HttpResponseFunc;
import com.lanvono.face2facecommon.entity.OSSInfoBean;

import java.util.HashMap;
import java.util.UUID;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter of screens that upload images or videos to OSS: it fetches the upload credentials of a
 * business type from the backend, builds the OSS client and the upload / delete requests.
 */
public class ImgCommonPresenter<View> extends CommonPresenter<View> {
    /** Credentials of the last fetch; buildDeleteRequest needs their bucket and domain. */
    private OSSInfoBean ossInfoBean;
    /** Token requests in flight, dropped when the screen goes. */
    private final CompositeSubscription requests = new CompositeSubscription();

    /**
     * Credentials for uploads of the given type (e.g. "USER_AVATAR", "TOPIC").
     */
    public void asyncGetOSSTokenclient(String type, OnOSSInfoListener listener) {
        asyncGetOSSTokenclient(type, null, listener);
    }

    /**
     * Same, for uploads that belong to one class activity (homework, picture wall).
     */
    public void asyncGetOSSTokenclient(String type, String activityId, final OnOSSInfoListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("activityId", activityId);
        requests.add(HttpMethods.getInstance().getCommonServerAPI().getOSSToken(signForm(params))
                .map(new HttpResponseFunc<OSSInfoBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<OSSInfoBean>() {
                    @Override
                    public void call(OSSInfoBean bean) {
                        if (bean == null) {
                            onTokenFailed();
                            return;
                        }
                        ossInfoBean = bean;
                        OSS oss = new OSSClient(BaseApplication.getInstance(), bean.getEndpoint(),
                                new OSSStsTokenCredentialProvider(bean.getAccessKeyId(), bean.getAccessKeySecret(), bean.getSecurityToken()),
                                new ClientConfiguration());
                        listener.onOSSloadSuccess(oss, bean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onTokenFailed();
                    }
                }));
    }

    /**
     * Credentials for learning-log images.
     */
    public void asyncGetOSSclient(OnOSSInfoListener listener) {
        asyncGetOSSTokenclient("USER_LOG", listener);
    }

    /**
     * Credentials for a video and its cover picture (type e.g. "TOPIC_VIDEO").
     */
    public void asyncGetVideoOSSToken(String type, OnOSSInfoListener listener) {
        asyncGetOSSTokenclient(type, listener);
    }

    /**
     * Upload of a local file under the type's folder, with a new unique name that keeps the file's
     * extension. The object's URL is bean.getUrlDomain() + request.getObjectKey().
     */
    public PutObjectRequest buildUploadRequest(OSSInfoBean bean, String localPath) {
        String name = UUID.randomUUID().toString().replace("-", "");
        int dot = localPath.lastIndexOf('.');
        if (dot > localPath.lastIndexOf('/')) {
            name += localPath.substring(dot);
        }
        String folder = TextUtils.isEmpty(bean.getPath()) ? "" : bean.getPath();
        if (!folder.isEmpty() && !folder.endsWith("/")) {
            folder += "/";
        }
        return new PutObjectRequest(bean.getBucketName(), folder + name, localPath);
    }

    /**
     * Removal of an uploaded object given its full URL; uses the bucket of the last credentials.
     */
    public DeleteObjectRequest buildDeleteRequest(String url) {
        String key = url;
        String domain = ossInfoBean == null ? null : ossInfoBean.getUrlDomain();
        if (!TextUtils.isEmpty(domain) && url.startsWith(domain)) {
            key = url.substring(domain.length());
        }
        return new DeleteObjectRequest(ossInfoBean == null ? null : ossInfoBean.getBucketName(), key);
    }

    /**
     * Fills in the picture's width and height from the file to upload (the compressed copy, or
     * the original) when one of them is missing.
     *
     * @return true when both are known afterwards
     */
    public boolean checkImgHeightAndWidth(ImageItem item) {
        if (item.width == 0 || item.height == 0) {
            String file = TextUtils.isEmpty(item.compressUrl) ? item.path : item.compressUrl;
            if (!TextUtils.isEmpty(file)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file, options);
                item.width = Math.max(options.outWidth, 0);
                item.height = Math.max(options.outHeight, 0);
            }
        }
        return item.width > 0 && item.height > 0;
    }

    private void onTokenFailed() {
        DialogManager.getInstance().dismissNetLoadingView();
        ToastUtils.showShort("获取上传凭证失败，请重试");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requests.clear();
    }
}
