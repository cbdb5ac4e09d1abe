/*
 * Shows share dialogs for a resource and carries out the chosen action. The actions are: copy a
 * login-and-download prompt to the clipboard, share a web link with a type-specific thumbnail
 * through Umeng's ShareAction to SHARE_MEDIA.QQ or SHARE_MEDIA.WEIXIN, or queue a download with
 * TasksManager and report it to the server. Each dialog method returns without showing anything
 * unless the two-argument constructor supplied a UMShareAPI. setOnClickSetData must be called
 * before sharing, because the thumbnail is looked up from the type it stores. The latest
 * ShareAction is kept so shareClose can close it.
 */
package com.lanvono.face2facecommon.utils;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.factory.bean.ResDownloadEntity;
import com.renlarel.factory.bean.ResourceBean;
import com.renlarel.helper.SpannableHelper;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.ToastUtils;
import com.renlarel.utils.TongjiUtil;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.factory.downloadmanager.DownloadViewHolderControl;
import com.lanvono.face2facecommon.factory.downloadmanager.TasksManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ResourceShareHelper {
    private Activity activity;
    private UMShareAPI umShareAPI;
    private String mCode;
    /**
     * Replaced on every share tap, so shareClose only reaches the most recent share action.
     */
    private ShareAction mShareAction;
    private String resourceType;

    /**
     * Leaves activity and umShareAPI null, so every dialog method returns at its null check.
     */
    public ResourceShareHelper() {
    }

    public ResourceShareHelper(Activity activity, UMShareAPI umShareAPI) {
        this.activity = activity;
        this.umShareAPI = umShareAPI;
    }

    /**
     * Stores the type that getResourceType uses for the share thumbnail. It must be set before a
     * share button is tapped, because switching on a null String throws NullPointerException.
     */
    public void setOnClickSetData(String code, String resourceType) {
        mCode = code;
        this.resourceType = resourceType;
    }

    /**
     * The null check covers the case where no share has been started yet.
     */
    public void shareClose() {
        if (mShareAction != null) {
            mShareAction.close();
        }
    }

    public void showShareDialog(final ResourceBean bean, final DownloadViewHolderControl downloadViewHolderControl) {
        if (umShareAPI == null) {
            return;
        }
        ResDownloadEntity entity = bean.getResDownloadEntity();
        // A missing download entity counts as not downloaded, and TasksManager is not asked.
        boolean fileDownloaded = entity != null && TasksManager.getImpl().fileDownloaded(entity);
        final String url = activity.getString(R.string.stu_domain_name);
        // This prompt, with the domain part coloured, is shown in the dialog and is also what the
        // copy action puts on the clipboard.
        final SpannableHelper helper = new SpannableHelper("请登录学员-电脑端" + "\n" + url + " 下载资源");
        helper.partTextViewColor(url, activity.getResources().getColor(R.color.text_expand_color));
        final CustomShareListener mShareListener = new CustomShareListener();
        // Whether each share client is installed is checked once, when the dialog opens, and
        // passed to the dialog.
        DialogManager.showShareDialog(activity, fileDownloaded, bean.getFileSize(), "下载至手机", helper,
                umShareAPI.isInstall(activity, SHARE_MEDIA.QQ), umShareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN),
                new DialogManager.ShareListener() {
                    @Override
                    public void shareText() {
                        //复制文本消息
                        TongjiUtil.tongJiOnEvent(activity, "id_res_copylink");

                        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the prompt's string form with leading and trailing whitespace
                        // removed.
                        clipboardManager.setText(helper.toString().trim());
                        ToastUtils.showShort("复制到剪切板");
                    }

                    @Override
                    public void shareQQ() {
                        //qq
                        TongjiUtil.tongJiOnEvent(activity, "id_res_shareqq");

                        UMImage thumb = null;
                        // The thumbnail is an icon resource id picked from the stored resource
                        // type, e.g. "PDF" gives the PDF icon.
                        thumb = new UMImage(activity, getResourceType(resourceType));
                        UMWeb web = new UMWeb("http://" + url);
                        web.setThumb(thumb);  //缩略图
                        web.setDescription("点击登录电脑端，下载资源");//描述
                        web.setTitle(activity.getString(R.string.sxbstr) + "资源下载");//标题
                        // The attached listener only reacts to failure or cancellation, each with
                        // a toast.
                        mShareAction = new ShareAction(activity).withMedia(web).setPlatform(SHARE_MEDIA.QQ).setCallback(mShareListener);
                        mShareAction.share();
                    }

                    @Override
                    public void shareWeiXin() {
                        //微信
                        TongjiUtil.tongJiOnEvent(activity, "id_res_sharewechat");

                        UMImage thumb = null;
                        thumb = new UMImage(activity, getResourceType(resourceType));
                        UMWeb web = new UMWeb("http://" + url);
                        web.setThumb(thumb);  //缩略图
                        web.setDescription("点击登录电脑端，下载资源");//描述
                        web.setTitle(activity.getString(R.string.sxbstr) + "资源下载");//标题
                        // Builds the same web card as the QQ branch but sends it to the WEIXIN
                        // platform.
                        mShareAction = new ShareAction(activity).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(mShareListener);
                        mShareAction.share();
                    }

                    @Override
                    public void onClickDownload() {
                        //下载至手机
                        boolean isNetCourse = true;
                        // A clazzId of 0 marks a school-based system resource and makes the task a
                        // non-net-course download; any other id makes it a net-course download.
                        if (bean.getClazzId() == 0) {
                            //系统校本资源
                            isNetCourse = false;
                        } else {
                            //网络资源
                            isNetCourse = true;
                        }
                        TasksManager.getImpl().addNewTaskToManager(bean, downloadViewHolderControl, bean.getLinkUrl(),
                                bean.getName(), bean.getType(), bean.getIdentification(), isNetCourse);
                        ToastUtils.show(activity, "已加入下载，在“我的下载”中看速度");
                        // The download count is reported after the task is queued, keyed by the
                        // resource's identification as a string.
                        addResourceCount("" + bean.getIdentification());
                    }
                });
    }

    /**
     * Shows the same dialog without the downloaded state, file size or download label. Copy and
     * share behave as in showShareDialog.
     */
    public void showShareDialog2() {
        if (umShareAPI == null) {
            return;
        }
        final String url = activity.getString(R.string.stu_domain_name);
        final SpannableHelper helper = new SpannableHelper("请登录学员-电脑端" + "\n" + url + " 下载资源");
        helper.partTextViewColor(url, activity.getResources().getColor(R.color.text_expand_color));
        final CustomShareListener mShareListener = new CustomShareListener();
        DialogManager.showShareDialog2(activity, helper,
                umShareAPI.isInstall(activity, SHARE_MEDIA.QQ), umShareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN),
                new DialogManager.ShareListener() {
                    @Override
                    public void shareText() {
                        //复制文本消息
                        TongjiUtil.tongJiOnEvent(activity, "id_res_copylink");

                        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboardManager.setText(helper.toString().trim());
                        ToastUtils.showShort("复制到剪切板");
                    }

                    @Override
                    public void shareQQ() {
                        //qq
                        TongjiUtil.tongJiOnEvent(activity, "id_res_shareqq");

                        UMImage thumb = null;
                        thumb = new UMImage(activity, getResourceType(resourceType));
                        UMWeb web = new UMWeb("http://" + url);
                        web.setThumb(thumb);  //缩略图
                        web.setDescription("点击登录电脑端，下载资源");//描述
                        web.setTitle(activity.getString(R.string.sxbstr) + "资源下载");//标题
                        mShareAction = new ShareAction(activity).withMedia(web).setPlatform(SHARE_MEDIA.QQ).setCallback(mShareListener);
                        mShareAction.share();
                    }

                    @Override
                    public void shareWeiXin() {
                        //微信
                        TongjiUtil.tongJiOnEvent(activity, "id_res_sharewechat");

                        UMImage thumb = null;
                        thumb = new UMImage(activity, getResourceType(resourceType));
                        UMWeb web = new UMWeb("http://" + url);
                        web.setThumb(thumb);  //缩略图
                        web.setDescription("点击登录电脑端，下载资源");//描述
                        web.setTitle(activity.getString(R.string.sxbstr) + "资源下载");//标题
                        mShareAction = new ShareAction(activity).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(mShareListener);
                        mShareAction.share();
                    }

                    @Override
                    public void onClickDownload() {
                    }
                });
    }


    private void addResourceCount(String identification) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", identification);
        // HttpMethods signs the params before sending. The request runs on the io scheduler and
        // its callbacks run on the main thread.
        HttpMethods.getInstance().getCommonServerAPI()
                .addDownloadCount(HttpMethods.getInstance().signForm(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<OpenResponse>() {
                    @Override
                    public void call(OpenResponse response) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**
     * Only error and cancel give the user feedback, each as a short toast; start and success do
     * nothing.
     */
    public static class CustomShareListener implements UMShareListener {
        //分享回调
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtils.showShort("分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtils.showShort("分享取消了");
        }
    }

    public void showLiveShareDialog(Activity activity, String code, DialogManager.ShareLiveListener listener, boolean qq, boolean wx) {
        // Like the other dialog methods, shows nothing when no UMShareAPI was supplied.
        if (umShareAPI == null) {
            return;
        }
        DialogManager.showLiveShareDialog(activity, false, false, wx, listener);
    }

    /**
     * Maps a resource type name to a mipmap icon id. Matching is case-sensitive, so "pdf" falls to
     * the default icon, and a null type throws NullPointerException at the switch.
     */
    public int getResourceType(String type) {
        int resourceType;
        switch (type) {
            case "PDF":
                resourceType = R.mipmap.pdf_icon;
                break;
            case "WORD":
                resourceType = R.mipmap.word_icon;
                break;
            case "PPT":
                resourceType = R.mipmap.ppt_icon;
                break;
            case "VIDEO":
                resourceType = R.mipmap.video_icon;
                break;
            case "ZIP":
                resourceType = R.mipmap.img_resource_zip;
                break;
            case "FOLDER":
                resourceType = R.mipmap.folder_icon;
                break;
            case "TEXT":
                resourceType = R.mipmap.icon_resource_txt;
                break;
            case "URL":
                resourceType = R.mipmap.url_upload;
                break;
            default:
                resourceType = R.mipmap.icon_resource_default;
                break;
        }
        return resourceType;
    }
}
