/*
 * Edits a log kept as an ordered list of LogBean items, either text paragraphs (item type 0) or
 * images (item type 134), shown in a RecyclerView through the inner ActivityAdapter. Every other
 * method reads and changes that adapter's list in place. initData fills the list from the intent's
 * JSON or from a local draft. The adapter's key handlers split and merge paragraphs, and picker
 * results insert images after the focused item. Focus is the hasFource flag, which the code clears
 * on all items before setting it on one. On submit, images without a remote URL are uploaded to
 * OSS first, then the list goes to the presenter as Gson JSON.
 */
package com.lanvono.firststudent.business.log;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.chenenyu.router.annotation.Route;
import com.renlarel.base.BaseActivity;
import com.renlarel.base.BaseApplication;
import com.renlarel.base.FrecoFactory;
import com.renlarel.common.view.CustomDialog;
import com.renlarel.common.view.NoWatchEditText;
import com.renlarel.common.view.imagepicker.ImagePicker;
import com.renlarel.common.view.imagepicker.bean.ImageItem;
import com.renlarel.common.view.imagepicker.ui.ImageGridActivity;
import com.renlarel.common.view.recyclerview.BaseMultiItemQuickAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.factory.cache.DBManager;
import com.renlarel.factory.cache.OpenCache;
import com.renlarel.permission.GrantedListener;
import com.renlarel.permission.Permission;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.ImageCompressUtils;
import com.renlarel.utils.KeyBoardUtils;
import com.renlarel.utils.ScreenUtils;
import com.renlarel.utils.StrUtils;
import com.renlarel.utils.ToastUtils;
import com.renlarel.utils.TongjiUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanvono.face2facecommon.OnOSSInfoListener;
import com.lanvono.face2facecommon.entity.LogSubmitResult;
import com.lanvono.face2facecommon.entity.OSSInfoBean;
import com.lanvono.face2facecommon.factory.log.LogBean;
import com.lanvono.face2facecommon.utils.CommonUtils;
import com.lanvono.firststudent.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 日志的编辑
 */
@RequiresPresenter(LogEditPresenter.class)
@Route(value = "LogEditActivity")
public class LogEditActivity extends BaseActivity<LogEditPresenter> {

    /**
     * Both are one-element arrays handed to DBManager. The key is StrUtils.string2md5 of this
     * class name, so every instance of this screen shares a single draft slot. contents[0] is
     * filled with JSON only in saveLogList2Cache, just before saveInputInCache.
     */
    private String[] cacheKey = new String[]{StrUtils.string2md5(getClass().getName())};
    private String[] contents = new String[]{""};
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.footer_layout)
    View toolLayout;
    @BindView(R.id.upload_img_btn)
    TextView uploadImg;
    @BindView(R.id.text_num)
    TextView textNum;
    @BindView(R.id.savelocal_iv)
    TextView saveLocalTV;
    @BindView(R.id.placeHolderView)
    View placeHolderView;

    private ImagePicker imagePicker;
    /**
     * Minimum total character count of text items needed to submit; it comes from the intent and
     * is 150 when the extra is absent.
     */
    private int minWordLimit;
    public static final int REQUEST_CODE_SELECT = 100;
    /**
     * True when the intent carries a non-empty logId. In this mode the save button is hidden, back
     * finishes at once, submit calls updateLog and success leaves the draft untouched.
     */
    private boolean editModel;  //是否为编辑模式

    private LinearLayoutManager linearLayoutManager;
    // 滚动过程中通过该变量防止listener调用
    private boolean stopListener;
    private Gson gson;

    /**
     * Set by the global layout listener. It is true while the footer sits above its first recorded
     * screen position.
     */
    private boolean keyBoardVisible;
    /**
     * Screen Y of the footer at its first layout; 0 means it has not been recorded yet.
     */
    private int initY;
    private ActivityAdapter logEditAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_edit);
        // Views must be bound before initData, which uses recyclerView, saveLocalTV and textNum
        // and styles the right title text set on the line above it.
        ButterKnife.bind(this);

        initTitleText("写日志");
        setTitleRightText("提交", null);

        initData();

        initListener();

        initImagePicker();
    }

    //初始化图片选择器
    private void initImagePicker() {
        // The picker is a shared singleton, so its camera option and mode are set again each time
        // this screen opens.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setShowCamera(true);
        BaseApplication.getInstance().changePickerModeAndClear(true, Integer.MAX_VALUE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        Intent intent = getIntent();
        minWordLimit = intent.getIntExtra("minWordLimit", 150);
        // A non-empty logId switches to edit mode. commitLog reads the same extra again as the id
        // to update.
        if (!TextUtils.isEmpty(intent.getStringExtra("logId"))) {
            editModel = true;
            TongjiUtil.tongJiOnEvent(mContext, "id_log_modify");
        }
        String initcontext = intent.getStringExtra("initcontext");
        rightTextView.setTextColor(Color.parseColor("#FD7E23"));
        rightTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        logEditAdapter = new ActivityAdapter(LogEditActivity.this);
        recyclerView.setAdapter(logEditAdapter);

        List<LogBean> builedlist = new ArrayList<LogBean>();
        // Edit mode ignores any draft and builds the list only from initcontext.
        if (editModel) {
            saveLocalTV.setVisibility(View.INVISIBLE);
            List<LogBean> editList = buildlistFormStr(initcontext);
            if (editList != null && !editList.isEmpty()) {
                builedlist.addAll(editList);
            }
        } else {
            saveLocalTV.setVisibility(View.VISIBLE);
            // For a new log a saved draft takes precedence over initcontext. Text items are always
            // kept. An image item is kept only if it has a remote URL, or a compressed local file
            // that still exists on disk, so images whose temp file was removed since saving are
            // dropped.
            OpenCache openCache = getCacheInput();
            if (openCache != null && !TextUtils.isEmpty(openCache.cachecontent)) {
                List<LogBean> cachelist = buildlistFormStr(openCache.cachecontent);
                if (cachelist != null) {
                    for (LogBean logBean : cachelist) {
                        if (logBean.getItemType() == 134) {
                            if (!TextUtils.isEmpty(logBean.getUrl())) {
                                builedlist.add(logBean);
                            } else if (!TextUtils.isEmpty(logBean.getCompressUrl()) && new File(logBean.getCompressUrl()).exists()) {
                                builedlist.add(logBean);
                            }
                        } else {
                            builedlist.add(logBean);
                        }
                    }
                }
            } else {
                // With no draft, initcontext is used, and only the first item with empty content
                // gets the focus flag; break stops the search. For example [text "a", text "",
                // text ""] focuses index 1.
                List<LogBean> logBeanList = buildlistFormStr(initcontext);
                if (logBeanList != null && !logBeanList.isEmpty()) {
                    for (LogBean logBean : logBeanList) {
                        if (TextUtils.isEmpty(logBean.getContent())) {
                            logBean.setHasFource(true);
                            break;
                        }
                    }
                    builedlist.addAll(logBeanList);
                }
            }
        }

        // A single empty, focused text item guarantees a place to type and an insertion point for
        // images.
        if (builedlist.isEmpty()) {
            LogBean logBean = new LogBean();//获取焦点
            logBean.setHasFource(true);
            logBean.setType("text");
            builedlist.add(logBean);
        }

        logEditAdapter.setAllNewData(builedlist);
        // The counter shows the summed character length of text items only; images add nothing.
        int totalNum = getTotalNum(logEditAdapter.getData());
        textNum.setText("" + totalNum);
    }

    //构建列表数据
    private List<LogBean> buildlistFormStr(String data) {
        // Returns null, not an empty list, for null or empty input, so every caller checks for
        // null before use.
        List<LogBean> logBeanList = null;
        if (!TextUtils.isEmpty(data)) {
            if (gson == null) {
                gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            }
            logBeanList = gson.fromJson(data, new TypeToken<List<LogBean>>() {
            }.getType());
        }
        return logBeanList;
    }

    private void initListener() {
        // Detects the soft keyboard by comparing the footer's current screen Y with initY. A
        // smaller Y is read as the keyboard pushing the footer up; that shows the image button and
        // sets keyBoardVisible.
        toolLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (initY == 0) {
                    int[] location = new int[2];
                    toolLayout.getLocationOnScreen(location);
                    initY = location[1];
                }
                int[] nowLocation = new int[2];
                toolLayout.getLocationOnScreen(nowLocation);
                if (nowLocation[1] < initY) {
                    uploadImg.setVisibility(View.VISIBLE);
                    keyBoardVisible = true;
                } else {
                    keyBoardVisible = false;
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // While stopListener is set by a programmatic scroll, the focus check is skipped.
                // The flag is cleared once scrolling goes idle, so the next user scroll is checked
                // again.
                if (stopListener) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        stopListener = false;
                    }
                } else {
                    // When the focused item leaves the visible range, the image button is hidden
                    // and an open keyboard is closed. With no focused item the index is -1, which
                    // is below the first visible position, so this branch also runs.
                    int findFourceView = findFourceView(logEditAdapter.getData());
                    if (findFourceView < linearLayoutManager.findFirstVisibleItemPosition() || findFourceView > linearLayoutManager.findLastVisibleItemPosition()) {
                        uploadImg.setVisibility(View.INVISIBLE);
                        if (keyBoardVisible) {
                            KeyBoardUtils.closeKeybord(LogEditActivity.this);
                        }
                    }
                }
            }
        });
    }

    /**
     * Removes the item at position, then also removes the item that slides into that slot if it is
     * an empty text item; each image inserted from the picker is followed by such a blank
     * paragraph. Example: [text "a", img, text "", text "b"] with position 1 becomes [text "a",
     * text "b"]. An out-of-range position changes nothing.
     */
    private void removeImgData(List<LogBean> datas, int position) {
        if (datas != null && !datas.isEmpty() && position < datas.size()) {
            datas.remove(position);
            if (position < datas.size()) {
                LogBean nowposBean = datas.get(position);
                if (nowposBean.getItemType() == 0 && TextUtils.isEmpty(nowposBean.getContent())) {
                    datas.remove(position);
                }
            }
        }
    }

    /**
     * Sums String.length() of non-null text contents, which counts UTF-16 units. Example: "你好"
     * plus "abc" gives 5.
     */
    private int getTotalNum(List<LogBean> logBeanList) {
        int length = 0;
        if (logBeanList != null) {
            for (LogBean logBean : logBeanList) {
                if (logBean.getItemType() == 0) {
                    if (logBean.getContent() != null) {
                        length += logBean.getContent().length();
                    }
                }
            }
        }
        return length;
    }

    /**
     * Index of the first flagged item, or -1 for a null list or when no item is flagged.
     */
    private int findFourceView(List<LogBean> logBeanList) {
        if (logBeanList != null) {
            for (int i = 0; i < logBeanList.size(); i++) {
                if (logBeanList.get(i).isHasFource()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Called before setting the flag on a new item, so that findFourceView finds the intended one.
     */
    private void cleanAllFource(List<LogBean> logBeanList) {
        if (logBeanList != null) {
            for (LogBean logBean : logBeanList) {
                logBean.setHasFource(false);
            }
        }
    }

    @OnClick({R.id.savelocal_iv, R.id.title_right_layout, R.id.upload_img_btn})
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.savelocal_iv:
                saveLogList2Cache();
                TongjiUtil.tongJiOnEvent(mContext, "id_writelog_save");
                break;
            case R.id.title_right_layout:
                TongjiUtil.tongJiOnEvent(mContext, "id_writelog_submit");
                // This is the adapter's live list; upload callbacks set URLs on its items and
                // cleanLogbeanList edits it before serialization.
                final List<LogBean> logBeanList = logEditAdapter.getData();
                int totalNum = getTotalNum(logBeanList);
                // The length check runs first, so a too-short log shows no loading view and makes
                // no network call.
                if (totalNum < minWordLimit) {
                    ToastUtils.show(this, "日志要求不少于" + minWordLimit + "字");
                    return;
                }
                // The upload goes ahead only when StrUtils.isFastClick(2000) returns true;
                // otherwise a toast is shown and nothing is sent.
                if (StrUtils.isFastClick(2000)) {
                    DialogManager.getInstance().showNetLoadingView(mContext, "正在上传日志...");

                    final int imgTypeSum = getImageTypeSize(logBeanList);
                    if (gson == null) {
                        gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    }
                    // There are three cases. With no images, or with as many URL-bearing items as
                    // image items, the log is committed directly. Otherwise an OSS client is
                    // fetched first and the missing images are uploaded.
                    if (imgTypeSum == 0) {
                        commitLog(logBeanList);
                    } else {
                        // getRemoteUrlSize counts every item with a non-empty URL, not only
                        // images, and equality with the image count is taken as all uploaded.
                        if (getRemoteUrlSize(logBeanList) == imgTypeSum) {
                            commitLog(logBeanList);
                        } else {
                            getPresenter().asyncGetOSSclient(new OnOSSInfoListener() {
                                @Override
                                public void onOSSloadSuccess(OSS oss, final OSSInfoBean ossInfoBean) {
                                    DialogManager.getInstance().showNetLoadingView(mContext, "正在上传日志...");
                                    // Uploads only image items that have no URL yet but do have a
                                    // compressed local file; the presenter builds each request
                                    // from the OSS info and that file path.
                                    for (LogBean logBean : logBeanList) {
                                        if (logBean.getItemType() == 134) {
                                            if (TextUtils.isEmpty(logBean.getUrl())) {
                                                if (!TextUtils.isEmpty(logBean.getCompressUrl())) {
                                                    oss.asyncPutObject(getPresenter().buildUploadRequest(ossInfoBean, logBean.getCompressUrl()), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                                        @Override
                                                        public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                                                            // The remote URL is the OSS URL domain joined with
                                                            // the object key. Callbacks may run concurrently, so
                                                            // setting the URL and recounting happen under a lock
                                                            // on the list. Example: 3 images with 1 already
                                                            // remote; the second successful upload brings the
                                                            // count to 3 and commits.
                                                            String fullUri = ossInfoBean.getUrlDomain() + putObjectRequest.getObjectKey();
                                                            synchronized (logBeanList) {
                                                                logBean.setUrl(fullUri);
                                                                if (getRemoteUrlSize(logBeanList) == imgTypeSum) {
                                                                    commitLog(logBeanList);
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1) {
                                                            // On failure the loading view is closed. Images
                                                            // already uploaded keep their URL, so a later submit
                                                            // uploads only the rest.
                                                            DialogManager.getInstance().dismissNetLoadingView();
                                                            ToastUtils.show(LogEditActivity.this, "上传失败,请重试");
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                } else {
                    ToastUtils.show(mContext, "亲点的太快啦，休息一下哦");
                }
                break;
            case R.id.upload_img_btn:
                // Inserting images needs a focused item as the insertion point. Storage permission
                // is requested first, and earlier picker selections are cleared before the grid
                // opens.
                if (findFourceView(logEditAdapter.getData()) != -1) {
                    requestPermission(null, new GrantedListener<List<String>>() {
                        @Override
                        public void permissionSuccess(List<String> message) {
                            imagePicker.clearSelectedImages();
                            Intent intent = new Intent(LogEditActivity.this, ImageGridActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_SELECT);
                        }
                    }, Permission.Group.STORAGE);
                } else {
                    ToastUtils.show(this, "请选择需要插入图片的位置");
                }
                // Logged on every tap, whether or not the picker opens.
                TongjiUtil.tongJiOnEvent(mContext, "id_writelog_addphoto");
                break;
        }
    }

    private void commitLog(final List<LogBean> logBeanList) {
        if (gson == null) {
            gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        }
        // Stripping local paths from uploaded images must come before toJson, so the payload
        // carries only remote URLs for them.
        cleanLogbeanList(logBeanList);
        if (editModel) {
            // Edit mode updates the log named by the intent's logId; a new log is submitted as a
            // new entry.
            getPresenter().updateLog(getIntent().getStringExtra("logId"), gson.toJson(logBeanList));
        } else {
            getPresenter().submitLog(gson.toJson(logBeanList));
        }
    }

    /**
     * Changes the live list: an image item with a remote URL loses its local and compressed paths,
     * which a later draft save would then also lack.
     */
    private void cleanLogbeanList(List<LogBean> logBeanList) {
        if (logBeanList != null) {
            for (LogBean logBean : logBeanList) {
                if (!TextUtils.isEmpty(logBean.getUrl()) && logBean.getItemType() == 134) {
                    logBean.setLocalPath(null);
                    logBean.setCompressUrl(null);
                }
            }
        }
    }

    private int getImageTypeSize(List<LogBean> logBeanList) {
        int size = 0;
        if (logBeanList != null) {
            for (LogBean logBean : logBeanList) {
                if (logBean.getItemType() == 134) {
                    size++;
                }
            }
        }
        return size;
    }

    /**
     * Counts items of any type that carry a non-empty URL.
     */
    private int getRemoteUrlSize(List<LogBean> logBeanList) {
        int size = 0;
        if (logBeanList != null) {
            for (LogBean logBean : logBeanList) {
                if (!TextUtils.isEmpty(logBean.getUrl())) {
                    size++;
                }
            }
        }
        return size;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1004 with a non-null data intent, for the selection request, is
        // handled; anything else is ignored.
        if (resultCode == 1004 && data != null) {
            if (requestCode == REQUEST_CODE_SELECT) {
                List<LogBean> logBeanList = logEditAdapter.getData();
                // The new items go right after the focused item; with no focused item nothing is
                // inserted.
                int position = findFourceView(logBeanList);
                if (position != -1) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                    if (images != null && !images.isEmpty()) {
                        int totalHeight = 0;
                        int windowwidth = ScreenUtils.getScreenWidth(mContext);
                        List<LogBean> newDatas = new ArrayList<LogBean>();

                        // Each picked image becomes an image item followed by an empty text item.
                        // Only the text item after the last image takes focus, so typing continues
                        // below the whole inserted block. A scaled copy is made through
                        // ImageCompressUtils, and its file fills in any zero dimensions.
                        for (int i = 0; i < images.size(); i++) {
                            ImageItem image = images.get(i);
                            LogBean imgLogBean = new LogBean();
                            imgLogBean.setType("img");
                            imgLogBean.setLocalPath(image.path);
                            imgLogBean.setWidth(image.width);
                            imgLogBean.setHeight(image.height);
                            imgLogBean.setCompressUrl(ImageCompressUtils.getScaledImage(mContext, image.path));
                            checkImgHeightAndWidth(imgLogBean);
                            newDatas.add(imgLogBean);
                            LogBean textBean = new LogBean();
                            textBean.setType("text");
                            newDatas.add(textBean);
                            if (i == images.size() - 1) {
                                cleanAllFource(logBeanList);
                                textBean.setHasFource(true);
                            }
                            // Estimates the height the image takes at full screen width, plus one
                            // placeholder height per pair. Example: screen width 1080 and a
                            // 4000x3000 image give 1080*0.75 = 810, plus the placeholder height.
                            int imgheight = (int) (windowwidth * ((float) imgLogBean.getHeight() / imgLogBean.getWidth()));
                            totalHeight += imgheight + placeHolderView.getHeight();
                        }

                        // If the focused item is last, the new items are appended; otherwise they
                        // are inserted right after it.
                        if ((position + 1) < logBeanList.size()) {
                            logBeanList.addAll(position + 1, newDatas);
                        } else {
                            logBeanList.addAll(newDatas);
                        }
                        logEditAdapter.notifyDataSetChanged();
                        // Scrolls only when the focused item is at or past the last fully visible
                        // row. stopListener is set before the call and cleared by the scroll
                        // listener once the scroll settles, so it skips its focus check.
                        if (findFourceView(logEditAdapter.getData()) >= linearLayoutManager.findLastCompletelyVisibleItemPosition()) {
                            stopListener = true;
                            recyclerView.smoothScrollBy(0, totalHeight);
                        }
                    }
                }
            }
        }
    }

    /**
     * Decoding with inJustDecodeBounds reads only the image size without allocating a bitmap. It
     * runs only for image items that have a compressed file and a zero width or height.
     */
    private void checkImgHeightAndWidth(LogBean logBean) {
        if (logBean.getItemType() == 134) {
            if (!TextUtils.isEmpty(logBean.getCompressUrl())) {
                if (logBean.getHeight() == 0 || logBean.getWidth() == 0) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(logBean.getCompressUrl(), options);
                    logBean.setHeight(options.outHeight);
                    logBean.setWidth(options.outWidth);
                }
            }
        }
    }

    //保持日志列表到本地缓存
    private void saveLogList2Cache() {
        // The draft stores the whole list as JSON, including local and compressed paths, which
        // initData uses to restore unuploaded images.
        List<LogBean> logBeanList = logEditAdapter.getData();
        if (logBeanList != null) {
            if (gson == null) {
                gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            }
            contents[0] = gson.toJson(logBeanList);
            saveInputInCache();
            ToastUtils.show(mContext, "已保存到草稿箱");
        }
    }

    public void submitLogSuccess(LogSubmitResult data) {
        // The success screen receives the edit flag and the reward from the submit result; this
        // screen then finishes.
        Intent intent = new Intent(this, LogEditSuccessActivity.class);
        intent.putExtra("editmodel", editModel);
        intent.putExtra("params1", data.getSubmitReward());
        startActivity(intent);
        // The draft is deleted after a successful submit of a new log only.
        if (!editModel) {
            deleteCache();
        }
        finish();
        TongjiUtil.tongJiOnEvent(mContext, "id_writelog_succeed");
    }

    // 缓存用户输入数据
    protected void saveInputInCache() {
        // Saves contents under cacheKey, so contents[0] must be set before this is called.
        DBManager.saveCache(contents, cacheKey);
    }

    // 获取缓存的用户输入数据
    private OpenCache getCacheInput() {
        OpenCache openCache = DBManager.selectCache(cacheKey);
        return openCache;
    }

    // 删除本地缓存
    public void deleteCache() {
        DBManager.deleteCache(cacheKey);
    }

    @Override
    public void onBackPressed() {
        // The system back key and the title back both go through backPressedHandler.
        backPressedHandler();
    }

    @Override
    protected void defaultHanderBack() {
        backPressedHandler();
    }

    /**
     * Edit mode finishes with no prompt. For a new log: no text and no images deletes the draft
     * and finishes. Content with no draft asks whether to save. Content differing from the draft
     * asks again. Otherwise it just finishes. Save writes the draft before finishing.
     */
    private void backPressedHandler() {
        if (editModel) {
            finish();
        } else {
            if (logEditAdapter != null) {
                List<LogBean> logBeanList = logEditAdapter.getData();
                int totalNum = getTotalNum(logBeanList);
                int imageTypeSize = getImageTypeSize(logBeanList);
                if (totalNum == 0 && imageTypeSize == 0) {
                    deleteCache();
                    finish();
                } else {
                    if (!existsDraft()) {
                        CustomDialog dialog = new CustomDialog(mContext);
                        dialog.setModel(2);
                        dialog.setTitle("提示");
                        dialog.setMessage("是否保存到草稿箱？");
                        dialog.setLeftBtnListener("不保存", new CustomDialog.DialogListener() {
                            @Override
                            public void doClickButton(Button btn, CustomDialog dialog) {
                                finish();
                            }
                        });
                        dialog.setRightBtnListener("保存", new CustomDialog.DialogListener() {
                            @Override
                            public void doClickButton(Button btn, CustomDialog dialog) {
                                saveLogList2Cache();
                                finish();
                            }
                        });
                        dialog.show();
                    } else {
                        if (checkDraftChange(logBeanList)) {
                            CustomDialog dialog = new CustomDialog(mContext);
                            dialog.setModel(2);
                            dialog.setTitle("提示");
                            dialog.setMessage("您编辑的内容已经改变，是否保存到草稿箱？");
                            dialog.setLeftBtnListener("不保存", new CustomDialog.DialogListener() {
                                @Override
                                public void doClickButton(Button btn, CustomDialog dialog) {
                                    finish();
                                }
                            });
                            dialog.setRightBtnListener("保存", new CustomDialog.DialogListener() {
                                @Override
                                public void doClickButton(Button btn, CustomDialog dialog) {
                                    saveLogList2Cache();
                                    finish();
                                }
                            });
                            dialog.show();
                        } else {
                            finish();
                        }
                    }
                }
            } else {
                finish();
            }
        }
    }

    /**
     * A draft counts only if its cached content is non-empty.
     */
    private boolean existsDraft() {
        OpenCache openCache = getCacheInput();
        if (openCache != null && !TextUtils.isEmpty(openCache.cachecontent)) {
            return true;
        }
        return false;
    }

    /**
     * Compares the list with the saved draft item by item. It reports a change on different sizes,
     * a different type at the same index, or differing text, where null against non-null also
     * counts. For images it compares localPath only when both sides have one. No draft, or a draft
     * that parses to null, counts as unchanged.
     */
    private boolean checkDraftChange(List<LogBean> logBeanList) {
        OpenCache openCache = getCacheInput();
        if (logBeanList != null && openCache != null && !TextUtils.isEmpty(openCache.cachecontent)) {
            List<LogBean> cachedataList = buildlistFormStr(openCache.cachecontent);
            if (cachedataList != null) {
                if (cachedataList.size() != logBeanList.size()) {
                    return true;
                } else {
                    for (int i = 0; i < logBeanList.size(); i++) {
                        LogBean logBean = logBeanList.get(i);
                        LogBean cacheBean = cachedataList.get(i);
                        if (logBean.getItemType() != cacheBean.getItemType()) {
                            return true;
                        } else {
                            if (logBean.getItemType() == 0) {
                                if (logBean.getContent() != null && cacheBean.getContent() != null) {
                                    if (!logBean.getContent().equals(cacheBean.getContent())) {
                                        return true;
                                    }
                                } else {
                                    if (logBean.getContent() != null || cacheBean.getContent() != null) {
                                        return true;
                                    }
                                }
                            } else if (logBean.getItemType() == 134) {
                                if (logBean.getLocalPath() != null && cacheBean.getLocalPath() != null) {
                                    if (!logBean.getLocalPath().equals(cacheBean.getLocalPath())) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    protected boolean isBlackFontStatusEnabled() {
        return true;
    }

    @Override
    protected boolean isFitSystemEnabled() {
        return true;
    }

    public class ActivityAdapter extends BaseMultiItemQuickAdapter<LogBean> {

        /**
         * Maps type 0 to the text layout and 134 to the image layout. It starts with no data;
         * initData fills it through setAllNewData.
         */
        public ActivityAdapter(Context context) {
            super(null);
            this.mContext = context;
            addItemType(0, R.layout.item_log_edit_text);
            addItemType(134, R.layout.item_log_edit_img);
        }

        @Override
        protected void convert(BaseViewHolder helper, final LogBean item) {
            // The position is captured at bind time and used by every listener below. Each list
            // change here calls notifyDataSetChanged, which binds every row again with fresh
            // positions.
            final int position = helper.getAdapterPosition();
            switch (helper.getItemViewType()) {
                case 0:
                    NoWatchEditText editText = helper.getView(R.id.itemLogEditText);

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) editText.getLayoutParams();
                    // Only the first row gets a 16-pixel top margin; the value is reset on other
                    // rows because views are recycled.
                    if (position == 0) {
                        params.topMargin = 16;
                    } else {
                        params.topMargin = 0;
                    }

                    CommonUtils.setTextViewStyle(editText, item);
                    // This runs before setText, and this item's watcher is attached only further
                    // down. The programmatic setText therefore does not reach the new watcher,
                    // which would write the content back and recount.
                    editText.removeTextChangedListener();
                    editText.setText(item.getContent());
                    // The focused text item takes focus. The cursor goes to indexSelection only
                    // when it is strictly between 0 and the length; otherwise it goes to 0.
                    // Example: "abc" merged with "de" stores 3, placing the cursor at the join in
                    // "abcde".
                    if (item.getItemType() == 0 && item.isHasFource()) {
                        editText.requestFocus();

                        if (item.getContent() != null) {
                            if (item.getIndexSelection() > 0 && item.getIndexSelection() < item.getContent().length()) {
                                editText.setSelection(item.getIndexSelection());
                            } else {
                                editText.setSelection(0);
                            }
                        }
                    }

                    editText.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            int start;
                            int end;
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_DEL:
                                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                        // Delete in an empty field removes it and moves focus to
                                        // the previous item, unless there is none or it is an
                                        // image. In that case false lets the EditText handle the
                                        // key itself.
                                        if (TextUtils.isEmpty(editText.getText().toString())) {
                                            int upPosition = position - 1;
                                            List<LogBean> logBeanList = getData();
                                            if (upPosition >= 0 && upPosition < logBeanList.size()) {
                                                final LogBean upLogBean = logBeanList.get(upPosition);
                                                if ((upLogBean.getItemType() != 134) && (position < logBeanList.size())) {
                                                    cleanAllFource(logBeanList);
                                                    upLogBean.setHasFource(true);
                                                    logBeanList.remove(position);
                                                    notifyDataSetChanged();
                                                    return true;
                                                }
                                            }
                                            return false;
                                        } else {
                                            // In a non-empty field with the cursor at the start
                                            // and no selection: an empty previous text item is
                                            // removed. A non-empty previous text item absorbs this
                                            // text and this item is removed. Example: "abc" then
                                            // "de" becomes "abcde" with indexSelection 3. A
                                            // previous image leaves the key to the EditText.
                                            item.setIndexSelection(0);
                                            start = editText.getSelectionStart();
                                            end = editText.getSelectionEnd();
                                            if (start == 0 && end == 0) {
                                                int upPosition = position - 1;
                                                List<LogBean> logBeanList = getData();
                                                if (upPosition >= 0 && upPosition < logBeanList.size()) {
                                                    final LogBean upLogBean = logBeanList.get(upPosition);
                                                    if (upLogBean.getItemType() == 0 && TextUtils.isEmpty(upLogBean.getContent())) {
                                                        logBeanList.remove(upPosition);
                                                        notifyDataSetChanged();
                                                        return true;
                                                    } else if (upLogBean.getItemType() == 0 && !TextUtils.isEmpty(upLogBean.getContent())) {
                                                        cleanAllFource(logBeanList);
                                                        upLogBean.setHasFource(true);
                                                        String currentStr = item.getContent();
                                                        if (!TextUtils.isEmpty(currentStr)) {
                                                            upLogBean.setIndexSelection(upLogBean.getContent().length());
                                                            upLogBean.setContent(upLogBean.getContent() + currentStr);
                                                        }
                                                        if (position < logBeanList.size()) {
                                                            logBeanList.remove(position);
                                                        }
                                                        notifyDataSetChanged();
                                                        return true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    break;
                                case KeyEvent.KEYCODE_ENTER:
                                    // Enter splits at the selection end. Text before the cursor
                                    // stays and text after it moves to a new focused item right
                                    // below. Example: "hello" with the cursor at 2 keeps "he" and
                                    // creates "llo". At the end, or on empty content, the new item
                                    // is empty. Both key down and key up return true, so the key
                                    // is consumed here.
                                    if (event.getAction() == KeyEvent.ACTION_UP) {
                                        String preStr = null;
                                        if (item.getItemType() == 0 && !TextUtils.isEmpty(item.getContent())) {
                                            String nowStr = item.getContent();
                                            start = editText.getSelectionEnd();
                                            if (start != nowStr.length()) {
                                                if (start < nowStr.length()) {
                                                    String cutstr = nowStr.substring(0, start);
                                                    item.setContent(cutstr);
                                                    preStr = nowStr.substring(start);
                                                }
                                            }
                                        }

                                        // The placeholder height is the scroll distance used when
                                        // the new paragraph falls below the visible rows.
                                        final int totalHeight = placeHolderView.getHeight();
                                        final LogBean addLogBean = new LogBean();
                                        addLogBean.setType("text");
                                        addLogBean.setHasFource(true);
                                        if (preStr != null) {
                                            addLogBean.setContent(preStr);
                                        }
                                        List<LogBean> logBeanList = getData();
                                        cleanAllFource(logBeanList);
                                        if ((position + 1) < logBeanList.size()) {
                                            logBeanList.add(position + 1, addLogBean);
                                        } else {
                                            logBeanList.add(addLogBean);
                                        }
                                        notifyDataSetChanged();
                                        if (findFourceView(logEditAdapter.getData()) > linearLayoutManager.findLastVisibleItemPosition()) {
                                            stopListener = true;
                                            recyclerView.smoothScrollBy(linearLayoutManager.findLastVisibleItemPosition(), totalHeight);
                                            stopListener = false;
                                        }
                                    }
                                    return true;

                                default:
                                    return false;
                            }
                            return false;
                        }
                    });

                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Writes each edit back into the item so drafts, submit and the
                            // counter read current text, then recounts over the whole list.
                            item.setContent(s.toString());
                            int totalNum = getTotalNum(getData());
                            textNum.setText("" + totalNum);
                        }
                    });

                    editText.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // A touch release moves the focus flag to this item. Returning false
                            // lets the EditText still place the cursor and show the keyboard.
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                cleanAllFource(getData());
                                item.setHasFource(true);
                            }
                            return false;
                        }
                    });
                    break;
                case 134:
                    SimpleDraweeView simpleDraweeView = helper.getView(R.id.itemLogImg);
                    // The width/height ratio sizes the view before the image loads; a zero width
                    // gives 0, which is replaced by 1. Example: 1080x810 gives about 1.33.
                    float img_ratio = (float) item.getWidth() / (float) item.getHeight();
                    if (img_ratio == 0) {
                        img_ratio = 1.0f;
                    }
                    simpleDraweeView.setAspectRatio(img_ratio);
                    // The remote URL is preferred; an image not uploaded yet is shown from its
                    // compressed local file.
                    if (!TextUtils.isEmpty(item.getUrl())) {
                        FrecoFactory.getInstance().disPlay(simpleDraweeView, item.getUrl());
                    } else {

                        final Uri uri = Uri.fromFile(new File(item.getCompressUrl()));
                        FrecoFactory.getInstance().disPlay(simpleDraweeView, uri);
                    }

                    ImageView deteImg = helper.getView(R.id.itemLogImgDete);
                    deteImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomDialog dialog = new CustomDialog(mContext);
                            dialog.setModel(2);
                            dialog.setTitle("提示");
                            dialog.setMessage("是否删除图片？");
                            dialog.setLeftBtnListener("取消", null);
                            dialog.setRightBtnListener("确认", new CustomDialog.DialogListener() {
                                @Override
                                public void doClickButton(Button btn, CustomDialog dialog) {
                                    // On confirm the compressed file is deleted. A remote copy
                                    // gets an OSS delete request whose result is not acted on. The
                                    // item and any blank paragraph after it are then removed at
                                    // once, without waiting for OSS.
                                    if (!TextUtils.isEmpty(item.getCompressUrl())) {
                                        File file = new File(item.getCompressUrl());
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                    }

                                    if (!TextUtils.isEmpty(item.getUrl())) {
                                        getPresenter().asyncGetOSSclient(new OnOSSInfoListener() {
                                            @Override
                                            public void onOSSloadSuccess(OSS oss, OSSInfoBean ossInfoBean) {
                                                oss.asyncDeleteObject(getPresenter().buildDeleteRequest(item.getUrl()), new OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult>() {
                                                    @Override
                                                    public void onSuccess(DeleteObjectRequest deleteObjectRequest, DeleteObjectResult deleteObjectResult) {

                                                    }

                                                    @Override
                                                    public void onFailure(DeleteObjectRequest deleteObjectRequest, ClientException e, ServiceException e1) {

                                                    }
                                                });
                                            }
                                        });

                                    }

                                    removeImgData(getData(), position);
                                    notifyDataSetChanged();
                                    // After a removal no item is guaranteed to be in view, so the
                                    // image button is hidden until the footer listener shows it
                                    // again.
                                    uploadImg.setVisibility(View.INVISIBLE);
                                }
                            });
                            dialog.show();
                        }
                    });
                    break;
            }
        }
    }
}
