/*
 * Lets a user compose a class-circle post of text plus either several images or one video, uploads
 * the media to OSS object storage, and then creates the post through the presenter. The picker
 * selection held in imagePicker is mirrored in selectList as LocalMedia so the gallery can reopen
 * with earlier choices; the conversion methods at the end translate between the two forms.
 * Submitting runs the menuClick action built in initView, which validates the text and then takes
 * one of three paths: one video (compressed if large, then cover and video uploaded in parallel),
 * a set of images uploaded concurrently, or text only.
 */
package com.lanvono.firststudent.business.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.renlarel.base.ImgPickWithTxtActivity;
import com.renlarel.base.VideoBean;
import com.renlarel.common.view.CustomBottomDialog;
import com.renlarel.common.view.imagepicker.bean.ImageItem;
import com.renlarel.common.view.imagepicker.ui.ImagePreviewDelActivity;
import com.renlarel.permission.GrantedListener;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.pvlib.PictureSelector;
import com.renlarel.pvlib.PictureVideoPlayActivity;
import com.renlarel.pvlib.config.PictureMimeType;
import com.renlarel.pvlib.entity.LocalMedia;
import com.renlarel.pvlib.tools.CompressVideoUtil;
import com.renlarel.pvlib.tools.Constant;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.ImageCompressUtils;
import com.renlarel.utils.InputNullException;
import com.renlarel.utils.MaxLengthFilter;
import com.renlarel.utils.StrUtils;
import com.renlarel.utils.ToastUtils;
import com.renlarel.utils.TongjiUtil;
import com.lanvono.face2facecommon.OnOSSInfoListener;
import com.lanvono.face2facecommon.entity.OSSInfoBean;
import com.lanvono.face2facecommon.entity.UploadVideoBean;
import com.lanvono.face2facecommon.factory.group.SpeakRequest;
import com.lanvono.face2facecommon.utils.CommonUtils;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.TApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

@RequiresPresenter(GroupSpeakPresenter.class)
public class GroupSpeakActivity extends ImgPickWithTxtActivity<GroupSpeakPresenter> {

    /**
     * Mirror of the current selection in LocalMedia form. The gallery gets it as its preselection;
     * result handlers replace it or append to it, and deletes remove from it by position.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle("发帖");
        initView();
        // Items already held by the shared picker at creation are copied in, so the first gallery
        // visit shows them as selected.
        if (!imagePicker.getSelectedImages().isEmpty()) {
            selectList.addAll(conversionToLocalList(imagePicker.getSelectedImages()));
        }
    }

    @Override
    protected int getCotentViewId() {
        return R.layout.activity_groupspeak;
    }

    @Override
    protected void initTitle(String title) {
        initTitleText(title);
        // menuClick is still null here because onCreate calls initTitle before initView assigns
        // it; the null check covers that gap.
        setTitleRightText("提交", new Action1<View>() {
            @Override
            public void call(View view) {
                if (menuClick != null)
                    menuClick.call(null);
            }
        });
    }

    private void initView() {
        edit_speak_content.setHint("这一刻..");
        // The filter caps typing at 500 characters and shows its own hint. The submit action
        // checks the length again before posting.
        edit_speak_content.setFilters(new InputFilter[]{new MaxLengthFilter(500, mContext, "最多500字")});
        menuClick = new Action1<MenuItem>() {
            @Override
            public void call(MenuItem menuItem) {
                try {
                    TongjiUtil.tongJiOnEvent(GroupSpeakActivity.this, "id_post", "circle");
                    // Validation failures from these helpers are caught at the end of this action,
                    // and their message is shown as a toast, so no dialog or upload starts for
                    // empty or overlong text.
                    final String txt = StrUtils.checkEditString(edit_speak_content, "请输入发帖内容");
                    StrUtils.checkString(txt.length() <= 500, "发帖不能超过500字");
                    // A tap rejected by isFastClick(2000) is dropped after validation, before any
                    // loading view or network call.
                    if (!StrUtils.isFastClick(2000)) {
                        return;
                    }
                    DialogManager.getInstance().showNetLoadingView(mContext, "正在发送，请等待...");
                    if (imagePicker != null && !imagePicker.getSelectedImages().isEmpty()) {
                        // The video path runs only for exactly one selected item that is a video.
                        // Any other selection, including several items, takes the image path.
                        if (imagePicker.getSelectedImages().size() == 1 && imagePicker.getSelectedImages().get(0).isVieoType) {
                            getPresenter().asyncGetVideoOSSToken("TOPIC_VIDEO", new OnOSSInfoListener() {
                                @Override
                                public void onOSSloadSuccess(final OSS ossClient, final OSSInfoBean ossInfoBean) {
                                    // The selected ImageItem carries the video. Its path,
                                    // firstFramePath and duration were filled by
                                    // conversionToImageItem.
                                    final ImageItem videoBean = imagePicker.getSelectedImages().get(0);
                                    final UploadVideoBean uploadVideoBean = new UploadVideoBean();
                                    uploadVideoBean.setContent(txt);
                                    uploadVideoBean.setVideo(new VideoBean());
                                    DialogManager.getInstance().showNetLoadingView(mContext, "视频上传中，请等待...");
                                    // videos larger than 5 MB are compressed before upload
                                    if (new File(videoBean.path).length() > 5242880L) {
                                        // Files over the limit take this branch and return early;
                                        // the upload continues in onCompressSuccess. For example,
                                        // a 6,291,456-byte file exceeds 5,242,880 and is
                                        // compressed, while a 4 MB file goes straight to
                                        // uploadVideo.
                                        DialogManager.getInstance().updateProgressHint("视频压缩中请稍后...");
                                        CompressVideoUtil util = new CompressVideoUtil();
                                        util.startCompressVideo(videoBean.path, new CompressVideoUtil.CompressVideoListener() {
                                            @Override
                                            public void onCompressSuccess(String path) {
                                                DialogManager.getInstance().updateProgressHint("视频上传中");
                                                // The compressed file's path replaces the original
                                                // on the selected item, so uploadVideo and any later
                                                // retry use the compressed file.
                                                videoBean.path = path;
                                                uploadVideo(ossClient, ossInfoBean, videoBean, uploadVideoBean);
                                            }

                                            @Override
                                            public void onCompressFail() {
                                                // When compression fails, the loading view is closed
                                                // and nothing is uploaded or posted.
                                                ToastUtils.showShort("上传失败,请重试");
                                                DialogManager.getInstance().dismissNetLoadingView();
                                            }

                                            @Override
                                            public void onProgress(int progress) {
                                                DialogManager.getInstance().updateProgressHint("视频压缩中" + progress + "%");
                                            }
                                        });
                                        return;
                                    }
                                    uploadVideo(ossClient, ossInfoBean, videoBean, uploadVideoBean);
                                }
                            });
                        } else {
                            // Image path. The list is the picker's own list, so the fields written
                            // below stay on the selected items.
                            final ArrayList<ImageItem> imageList = imagePicker.getSelectedImages();
                            if (imageList != null && !imageList.isEmpty()) {
                                for (int i = 0; i < imageList.size(); i++) {
                                    ImageItem image = imageList.get(i);
                                    // The scaled copy is made synchronously for every image before
                                    // the token request, so the upload loop can read compressUrl.
                                    image.compressUrl = ImageCompressUtils.getScaledImage(mContext, image.path);
                                    // a url kept from an earlier try is not counted as uploaded
                                    image.url = null;
                                    getPresenter().checkImgHeightAndWidth(image);
                                }
                            }
                            // Uploads start only once the presenter supplies an OSS client and
                            // token info for the TOPIC type.
                            getPresenter().asyncGetOSSTokenclient("TOPIC", new OnOSSInfoListener() {
                                @Override
                                public void onOSSloadSuccess(final OSS ossClient, final OSSInfoBean ossInfoBean) {
                                    DialogManager.getInstance().showNetLoadingView(mContext, "正在上传图片...");
                                    for (final ImageItem image : imageList) {
                                        // If scaling produced no file, the original path is
                                        // uploaded instead.
                                        String url = image.compressUrl;
                                        if (TextUtils.isEmpty(url)) {
                                            url = image.path;
                                        }
                                        // One asynchronous put is made per image. Their callbacks
                                        // can finish in any order.
                                        ossClient.asyncPutObject(getPresenter().buildUploadRequest(ossInfoBean, url),
                                                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                                    @Override
                                                    public void onSuccess(PutObjectRequest putRequest, PutObjectResult result) {
                                                        // The public url is the token's domain followed by
                                                        // the object key of the request that succeeded.
                                                        String remoteUrl = ossInfoBean.getUrlDomain() + putRequest.getObjectKey();
                                                        // Locking on the shared list means each callback
                                                        // writes its url and runs the count check without
                                                        // interleaving with the others. With three images,
                                                        // only the callback that raises the count to 3 of 3
                                                        // creates the post.
                                                        synchronized (imageList) {
                                                        image.url = remoteUrl;
                                                        image.type = "TOPIC";
                                                        ImageCompressUtils.setTransScale("TOPIC", image);
                                                        // post once every image has its remote url
                                                        if (getPresenter().getRemoteUrlSize(imageList) == imageList.size()) {
                                                            SpeakRequest speakRequest = new SpeakRequest();
                                                            speakRequest.setClazzId(TApplication.getInstance().getClassId());
                                                            speakRequest.setContent(txt);
                                                            // The pictures sent are the same ImageItem objects,
                                                            // now carrying url, type and the trans fields set by
                                                            // setTransScale.
                                                            speakRequest.setPictures(imageList);
                                                            getPresenter().createSpeak(GroupSpeakActivity.this, speakRequest);
                                                        }
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                                                        // A failed image never gets its url, so later
                                                        // successes for this submission never see every url
                                                        // set, and no post is created.
                                                        DialogManager.getInstance().dismissNetLoadingView();
                                                        ToastUtils.show(GroupSpeakActivity.this, "上传失败,请重试");
                                                    }
                                                });
                                    }
                                }
                            });
                        }
                    } else {
                        // With no media selected, the post carries only the class id and the text.
                        SpeakRequest speakRequest = new SpeakRequest();
                        speakRequest.setClazzId(TApplication.getInstance().getClassId());
                        speakRequest.setContent(txt);
                        getPresenter().createSpeak(GroupSpeakActivity.this, speakRequest);
                    }
                } catch (InputNullException e) {
                    e.printStackTrace();
                    showToast(e.getMessage());
                }
            }
        };
    }

    /**
     * Uploads the video's cover frame and the video file with one OSS client, fills the shared
     * VideoBean from both results, and creates the post once both urls are present.
     */
    private void uploadVideo(final OSS ossClient, final OSSInfoBean ossInfoBean, final ImageItem videoBean, final UploadVideoBean uploadVideoBean) {
        final VideoBean video = uploadVideoBean.getVideo();
        // The cover's scaled copy and size check are prepared here, but the cover upload below
        // sends firstFramePath.
        videoBean.compressUrl = ImageCompressUtils.getScaledImage(mContext, videoBean.firstFramePath);
        getPresenter().checkImgHeightAndWidth(videoBean);
        // cover and video upload in parallel; whichever finishes last creates the post
        ossClient.asyncPutObject(getPresenter().buildUploadRequest(ossInfoBean, videoBean.firstFramePath),
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest putRequest, PutObjectResult result) {
                        String remoteUrl = ossInfoBean.getUrlDomain() + putRequest.getObjectKey();
                        // Both callbacks lock the same VideoBean. The first to finish sees only
                        // its own url, and the second sees both and posts, so the post is created
                        // once.
                        synchronized (video) {
                        videoBean.url = remoteUrl;
                        // setTransScale fills the trans url and size fields that are copied into
                        // the cover fields on the next lines.
                        ImageCompressUtils.setTransScale("TOPIC", videoBean);
                        video.setPicUrl(videoBean.url);
                        video.setPicWidth(videoBean.width);
                        video.setPicHeight(videoBean.height);
                        video.setPicTransUrl(videoBean.transUrl);
                        video.setPicTransHeight(videoBean.transHeight);
                        video.setPicTransWidth(videoBean.transWidth);
                        CommonUtils.systemOut("封面上传成功--------" + video);
                        // A post is sent only when both the cover url and the video url are
                        // non-empty.
                        if(!TextUtils.isEmpty(video.getPicUrl()) && !TextUtils.isEmpty(video.getVideoUrl())) {
                            getPresenter().createSpeak(GroupSpeakActivity.this, uploadVideoBean);
                        }
                        }
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        DialogManager.getInstance().dismissNetLoadingView();
                        ToastUtils.show(GroupSpeakActivity.this, "上传失败,请重试");
                    }
                });
        ossClient.asyncPutObject(getPresenter().buildUploadRequest(ossInfoBean, videoBean.path),
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest putRequest, PutObjectResult result) {
                        String remoteUrl = ossInfoBean.getUrlDomain() + putRequest.getObjectKey();
                        synchronized (video) {
                        videoBean.videoUrl = remoteUrl;
                        videoBean.type = "TOPIC_VIDEO";
                        video.setVideoUrl(videoBean.videoUrl);
                        video.setVideoType(videoBean.type);
                        // The cast applies to duration before the integer division, so
                        // milliseconds become whole seconds, truncated: 10,800 becomes 10.
                        int videoTime = (int) videoBean.duration/1000;
                        video.setVideoTime(videoTime);
                        CommonUtils.systemOut("视频上传成功--------" + video);
                        if(!TextUtils.isEmpty(video.getPicUrl()) && !TextUtils.isEmpty(video.getVideoUrl())) {
                            getPresenter().createSpeak(GroupSpeakActivity.this, uploadVideoBean);
                        }
                        }

                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        // If either upload fails, the other's url never arrives, so the check in
                        // the remaining callback fails and nothing is posted.
                        DialogManager.getInstance().dismissNetLoadingView();
                        ToastUtils.show(GroupSpeakActivity.this, "上传失败,请重试");
                    }
                });
    }

    @Override
    public void onDeleteClick(View view, int position) {
        // Only selectList is trimmed here. The index is checked because the adapter's image list
        // and selectList can differ in length.
        if (position < selectList.size())
            selectList.remove(position);
        // Slot 2 of contents is rebuilt from the adapter's images and the draft is cached, so a
        // reopened screen restores the reduced selection.
        contents[2] = appendImageUrl(adapter.getImages());
        saveInputInCache();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Position -1 opens the capture/gallery chooser. A position within the images opens a
        // video player or the image preview, and any other position does nothing.
        if (position != -1) {
            if (position < adapter.getImages().size()) {
                ImageItem item = adapter.getImages().get(position);
                if (item.isVieoType) {
                    Intent intent = new Intent(this, PictureVideoPlayActivity.class);
                    intent.putExtra("video_path", item.path);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, ImagePreviewDelActivity.class);
                    // The preview gets the whole list and the tapped index. Its edited list comes
                    // back through onActivityResult with request 101 and result 1005.
                    intent.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
                    intent.putExtra("selected_image_position", position);
                    startActivityForResult(intent, 101);
                }
            }
            return;
        }
        // Chooser items use id 1 for camera capture and 2 for the gallery.
        final CustomBottomDialog dialog = new CustomBottomDialog(this);
        dialog.addBottomItemView(1, "拍摄");
        dialog.addBottomItemView(2, "相册");
        dialog.setBottomTitle("选择图片或视频");
        dialog.setOnBottomDialogClick(new CustomBottomDialog.OnBottomDialogClick() {
            @Override
            public void onItemClick(View itemView, int postion) {
                if (postion == 1) {
                    final String[] permissions = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
                    // After the camera, audio and storage permissions are granted, a 1 to 11
                    // second video is recorded and returned under request 909. The chooser is
                    // dismissed right away without waiting for the permission result.
                    requestPermission(null, new GrantedListener<List<String>>() {
                        @Override
                        public void permissionSuccess(List<String> grantedPermissions) {
                            PictureSelector.create(GroupSpeakActivity.this)
                                    .openCamera(PictureMimeType.ofVideo())
                                    .recordVideoSecond(11)
                                    .minRecordVideoSecond(1.0F)
                                    .videoQuality(1)
                                    .forCameraResult(getCustomCameraType(), 909);

                        }
                    }, permissions);
                   dialog.dismiss();
                } else {
                    initPictureSelector();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Returns 1 when any selected item is an image, otherwise 0. For example, an empty selection
     * gives 0, a single video gives 0, and two images give 1.
     */
    public int getCustomCameraType() {
        if (null != imagePicker.getSelectedImages() && !imagePicker.getSelectedImages().isEmpty()) {
            for (ImageItem imageBean : imagePicker.getSelectedImages()) {
                if (!imageBean.isVieoType) {
                    return 1;
                }
            }
            return 0;
        } else {
            return 0;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 188 is the gallery and 909 is the camera; both take the same handler. A
        // cancelled result changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 188:// 图片选择结果回调
                    selectImageHandler(188, data);
                    break;
                case 909:
                    selectImageHandler(909, data);
                    break;
            }
        } else if (resultCode == 1005) {
            // The preview's edited list replaces selectList, the draft slot, the picker selection
            // and the adapter images together, so all four stay in step.
            if (data != null && requestCode == 101) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                selectList = conversionToLocalList(images);
                contents[2] = appendImageUrl(images);
                saveInputInCache();
                imagePicker.clearSelectedImages();
                imagePicker.getSelectedImages().addAll(images);
                adapter.setImages(imagePicker.getSelectedImages());
            }
        }
    }

    /**
     * A gallery result (188) replaces the selection, because the gallery was opened with
     * selectList preselected. A camera result (909) appends its single item.
     */
    private void selectImageHandler(int requestCode,Intent data) {
        List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(data);
        if (null != localMedia && !localMedia.isEmpty()) {
            if (188 == requestCode) {// 图片选择结果回调
                selectList = localMedia;
            } else {
                selectList.add(localMedia.get(0));
            }
            // A single non-image result limits the grid to one item. The check looks at the new
            // results, not at the whole selectList.
            if(localMedia.size() == 1) {
                if(!localMedia.get(0).isImageType()) {
                    adapter.setMaxImgCount(1);
                } else {
                    adapter.setMaxImgCount(maxImgCount);
                }
            } else {
                adapter.setMaxImgCount(maxImgCount);
            }

            // The picker and adapter are rebuilt from selectList, so the two forms match before
            // the draft slot is refreshed and cached.
            imagePicker.clearSelectedImages();
            imagePicker.getSelectedImages().addAll(conversionToImageList(selectList));
            adapter.setImages(imagePicker.getSelectedImages());
            contents[2] = appendImageUrl(imagePicker.getSelectedImages());
            saveInputInCache();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void initPictureSelector() {
        // Opens the gallery for any media type, allowing 1 to 9 items with selectList preselected,
        // and returns under request 188.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofAll())
                .theme(R.style.picture_default_style)
                .maxSelectNum(9)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(2)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(false)//是否播放音频
                .isCamera(false)
                .isZoomAnim(true)
                .setOutputCameraPath(Constant.IMAGE_CACHE)
                .compress(true)
                .compressMode(1)
                .sizeMultiplier(0.7f)
                .isGif(false)
                .openClickSound(false)
                .selectionMedia(selectList)
                .compressGrade(4)
                .compressMaxKB(1024)
                .minimumCompressSize(500)
                .videoSecond(300)
                .recordVideoSecond(11)
                .forResult(188);
        //结果回调onActivityResult code

    }

    /**
     * 图片选择转换
     */
    public List<ImageItem> conversionToImageList(List<LocalMedia> selectList) {
        // A null input gives an empty list. Each element is converted with conversionToImageItem.
        List<ImageItem> imageList = new ArrayList<ImageItem>();
        if (null != selectList) {
            for (LocalMedia leftImage : selectList) {
                imageList.add(conversionToImageItem(leftImage));
            }
        }
        return imageList;
    }

    /**
     * 图片转换
     */
    public ImageItem conversionToImageItem(LocalMedia leftImage) {
        ImageItem itemBean = new ImageItem();
        // A null element still yields an empty ImageItem, keeping the output the same length as
        // the input.
        if (null != leftImage) {
            itemBean.path = leftImage.getPath();
            itemBean.width = leftImage.getWidth();
            itemBean.height = leftImage.getHeight();
            itemBean.duration = leftImage.getDuration();
            itemBean.firstFramePath = leftImage.getFirstFrame();
            // The video flag is the inverse of the image-type flag; conversionToLocalMedia applies
            // the reverse. Only path, size, duration and first frame are carried, not the remote
            // or compressed urls.
            itemBean.isVieoType = !leftImage.isImageType();
        }
        return itemBean;
    }

    /**
     * 图片集合转换
     */
    public List<LocalMedia> conversionToLocalList(List<ImageItem> selectList) {
        // Same shape as conversionToImageList: null in gives an empty list, one LocalMedia per
        // ImageItem.
        List<LocalMedia> localList = new ArrayList<LocalMedia>();
        if (null != selectList) {
            for (ImageItem leftImage : selectList) {
                localList.add(conversionToLocalMedia(leftImage));
            }
        }
        return localList;
    }

    /**
     * 图片转换
     */
    public LocalMedia conversionToLocalMedia(ImageItem leftImage) {
        LocalMedia itemBean = new LocalMedia();
        if (null != leftImage) {
            itemBean.setPath(leftImage.path);
            itemBean.setWidth(leftImage.width);
            itemBean.setHeight(leftImage.height);
            itemBean.setDuration(leftImage.duration);
            itemBean.setFirstFrame(leftImage.firstFramePath);
            // Setting the image type from the video flag lets a converted list round-trip back to
            // the same video flags.
            itemBean.setImageType(!leftImage.isVieoType);
        }
        return itemBean;
    }


}
