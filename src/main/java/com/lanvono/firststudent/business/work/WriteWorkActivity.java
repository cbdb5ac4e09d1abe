/*
 * Drives the screen where a student writes or edits a homework answer, with a title, text,
 * pictures and attachments, while the assignment's requirements sit in a sliding layer above it.
 * onCreate reads the intent extras and binds the views, then asks the presenter for the assignment
 * if it was not passed in, and for the student's existing homework. The public handler methods
 * take the presenter's status, detail and draft results back into the screen. Submitting first
 * fetches the homework status; commitHomework and saveTemp upload any local pictures to OSS and
 * only then pass everything to the presenter. State shared across these steps includes the base
 * class's contents array and the ImagePicker selection, currentHomework and extRemoveidList.
 */
package com.lanvono.firststudent.business.work;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.chenenyu.router.annotation.Route;
import com.renlarel.base.ImgPickWithTxtActivity;
import com.renlarel.common.view.CustomDialog;
import com.renlarel.common.view.imagepicker.ImagePicker;
import com.renlarel.common.view.imagepicker.bean.ImageItem;
import com.renlarel.common.view.imagepicker.ui.ImageGridActivity;
import com.renlarel.common.view.ninegrid.ImageInfo;
import com.renlarel.common.view.ninegrid.NineGridView;
import com.renlarel.common.view.ninegrid.preview.NineGridViewClickAdapter;
import com.renlarel.common.view.slidinglayer.SlidingLayer;
import com.renlarel.factory.bean.ActivityBean;
import com.renlarel.factory.bean.ExtfileEntity;
import com.renlarel.factory.bean.HomeworkBean;
import com.renlarel.helper.SpannableHelper;
import com.renlarel.permission.GrantedListener;
import com.renlarel.permission.Permission;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.EmptyUtil;
import com.renlarel.utils.ImageCompressUtils;
import com.renlarel.utils.InputNullException;
import com.renlarel.utils.LogUtil;
import com.renlarel.utils.MaxLengthFilter;
import com.renlarel.utils.PackageUtils;
import com.renlarel.utils.ScreenUtils;
import com.renlarel.utils.StrUtils;
import com.renlarel.utils.TextViewUtils;
import com.renlarel.utils.ToastUtils;
import com.renlarel.utils.TongjiUtil;
import com.renlarel.utils.TrafficBean;
import com.lanvono.face2facecommon.OnOSSInfoListener;
import com.lanvono.face2facecommon.adapter.ExtFileAdapter;
import com.lanvono.face2facecommon.adapter.OnExtFileClickListener;
import com.lanvono.face2facecommon.adapter.OnWorkRequestExtClickListener;
import com.lanvono.face2facecommon.adapter.WorkRequestExtFileAdapter;
import com.lanvono.face2facecommon.entity.HomeWorkStatus;
import com.lanvono.face2facecommon.entity.OSSInfoBean;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.courses.ActivitysForwardListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Reached by the route name "WriteWorkActivity" and driven by WriteWorkPresenter. It implements
 * both attachment-listener interfaces so that the list of the student's own files and the list of
 * requirement files both report clicks to this activity.
 */
@Route(value = "WriteWorkActivity")
@RequiresPresenter(WriteWorkPresenter.class)
public class WriteWorkActivity extends ImgPickWithTxtActivity<WriteWorkPresenter>
        implements OnExtFileClickListener, OnWorkRequestExtClickListener {

    /**
     * Used only as the log tag in the upload callbacks.
     */
    private String TAG = getClass().getSimpleName();
    @BindView(R.id.title_title_tv)
    TextView mTitle;

    /**
     * The values 0 and 1 are compared with mHomeworkType in saveOrUpdateHomework and with
     * mEditHomeworkType in workCommitSuccess.
     */
    private final static int HOMEWORK_TYPE = 0;//作业
    private final static int REVIEW_HOMEWORK_TYPE = 1;//课后复习作业
    /**
     * Read from "params3". Only 0 and 2 make the watchers copy text into contents and make
     * initCacheKey set the cache key. A value of 2 also makes the return from the success page
     * open WorkActivity instead of returning a result.
     */
    private int mType;//指定是从作业还是自主学习进来的作业提交

    @BindView(R.id.send_work_title_edt)
    EditText mTitleEdt;//标题
    @BindView(R.id.savelocal_iv)
    TextView mSaveLocalIV;
    @BindView(R.id.title_rigth_tv)
    TextView tv_right;
    @BindView(R.id.footer_layout)
    RelativeLayout footer_layout;

    @BindView(R.id.audit_state_tv)
    TextView auditStateTv;

    @BindView(R.id.extLayout)
    View extLayout;

    @BindView(R.id.extRecyclerView)
    RecyclerView extRecyclerView;

    @BindView(R.id.upload_img_btn)
    ImageView uploadImgBtn;

    @BindView(R.id.upload_ext_btn)
    ImageView uploadExtBtn;

    @BindView(R.id.title_left_layout)
    LinearLayout title_left_layout;

    @BindView(R.id.slidingLayer)
    SlidingLayer mSlidingLayer;

    @BindView(R.id.popMenuBg)
    View popMenuBg;

    /**
     * These header views of the sliding requirement layer are looked up by id in initPopMenuView
     * and not bound by ButterKnife.
     */
    private TextView mHeadTitleTv, mWordsCountTv, mHeadDateTv, mHeadContentTv;
    private NineGridView mHeadNgv;

    /**
     * The assignment being answered, taken from the intent or later from initPopMenuData. Its
     * limit count is enforced in commitHomework, and the title click passes it to the presenter.
     */
    private ActivityBean currentActivityBean;

    private String activityId;
    private String activityUserId;
    private String courseId;
    /**
     * Null until setViewData runs. Null, or an identification of 0, is treated as "no saved copy
     * yet": the save button stays visible and the attachment button saves a draft first.
     */
    private HomeworkBean currentHomework;
    /**
     * This adapter and extRemoveidList are created only when the loaded homework has a non-empty
     * attachment list. Otherwise both stay null, so deleting attachments is ignored and nothing is
     * sent as removed.
     */
    private ExtFileAdapter extFileAdapter;
    private List<String> extRemoveidList;
    private RecyclerView extRequestRecyclerView;

    /**
     * From "params5". It picks the presenter save method and the "homework" or "reviewhomework"
     * label passed to UploadExtActivity.
     */
    private int mHomeworkType;
    /**
     * From "params6". It decides whether the success page is opened for a result or this screen
     * finishes at once.
     */
    private int mEditHomeworkType;

    /**
     * Besides returning the layout, builds the two text watchers. titleWathcer is attached to the
     * title field in initView. textWatcher belongs to the base class and is only assigned here.
     * Both write into contents only for mType 0 or 2, the same types initCacheKey keys.
     */
    @Override
    protected int getCotentViewId() {
        titleWathcer = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mType == 0 || mType == 2) {
                    contents[1] = s.toString();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the untrimmed length, so typing "ab " shows 3, while initView shows the
                // trimmed count for preset text.
                text_num.setText(s.length() + "");
                if (mType == 0 || mType == 2) {
                    contents[0] = s.toString();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        return R.layout.activity_write_work;
    }


    /**
     * Any integer extra that is missing reads as 0, which means HOMEWORK_TYPE for both
     * homework-type fields.
     */
    private void getIntentData() {
        activityId = getIntent().getStringExtra("params1");
        activityUserId = getIntent().getStringExtra("params2");
        mType = getIntent().getIntExtra("params3", 0);
        currentActivityBean = (ActivityBean) getIntent().getSerializableExtra("actionBean");
        courseId = getIntent().getStringExtra("params4");
        mHomeworkType = getIntent().getIntExtra("params5", 0);
        mEditHomeworkType = getIntent().getIntExtra("params6", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so any override the base setup calls, such as initCacheKey
        // reading mType and activityId, already sees the extras.
        getIntentData();
        super.onCreate(savedInstanceState);
        // Binding comes after super.onCreate so that the layout from getCotentViewId is in place.
        ButterKnife.bind(this);
        initView();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initPopMenuView();
        // An assignment passed in the intent fills the header at once. Otherwise the presenter
        // loads it by activityId and courseId.
        if (currentActivityBean != null) {
            initPopMenuData(currentActivityBean);
        } else {
            getPresenter().getWorkDetail(activityId, courseId);
        }

    }

    private void initPopMenuView() {
        mHeadTitleTv = (TextView) findViewById(R.id.work_head_title_tv);
        mWordsCountTv = (TextView) findViewById(R.id.work_head_words_count_tv);
        mHeadDateTv = (TextView) findViewById(R.id.work_head_date_tv);
        mHeadContentTv = (TextView) findViewById(R.id.work_head_content_tv);
        mHeadNgv = (NineGridView) findViewById(R.id.work_head_ngv);
        extRequestRecyclerView = (RecyclerView) findViewById(R.id.extRequestRecyclerView);
    }

    /**
     * A null bean returns early and keeps the earlier header. Otherwise it stores the bean and
     * shows or hides each part by whether its data is present: content, picture grid, requirement
     * attachments and minimum word count. The deadline row is always shown, with "永久" when no end
     * time is set.
     */
    public void initPopMenuData(ActivityBean activityBean) {


        if (activityBean == null) return;


        currentActivityBean = activityBean;
        mHeadTitleTv.setText(activityBean.getTitle());
        if (!TextUtils.isEmpty(activityBean.getContent())) {
            mHeadContentTv.setText(activityBean.getContent());
            mHeadContentTv.setVisibility(View.VISIBLE);
        } else {
            mHeadContentTv.setVisibility(View.GONE);
        }
        List<ImageInfo> pictureUrls = activityBean.getPictureList();
        if (pictureUrls != null && !pictureUrls.isEmpty()) {
            mHeadNgv.setVisibility(View.VISIBLE);
            mHeadNgv.setAdapter(new NineGridViewClickAdapter(this, pictureUrls));
        } else {
            mHeadNgv.setVisibility(View.GONE);
        }

        List<ExtfileEntity> publishhomeworkAttachmentList = activityBean.getPublishhomeworkAttachmentList();

        if (publishhomeworkAttachmentList != null) {
            if (!publishhomeworkAttachmentList.isEmpty()) {
                extRequestRecyclerView.setVisibility(View.VISIBLE);
                extRequestRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                extRequestRecyclerView.setHasFixedSize(true);
                WorkRequestExtFileAdapter workRequestExtFileAdapter = new WorkRequestExtFileAdapter(this, true);
                extRequestRecyclerView.setAdapter(workRequestExtFileAdapter);
                workRequestExtFileAdapter.setAllNewData(publishhomeworkAttachmentList);
                // Clicks on requirement attachments come back to this activity's listener methods.
                workRequestExtFileAdapter.setListItemClickListener(this);

            } else {
                extRequestRecyclerView.setVisibility(View.GONE);
            }


        } else {
            extRequestRecyclerView.setVisibility(View.GONE);
        }

        String showenda = activityBean.getEndTime();
        mHeadDateTv.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(showenda)) {
            mHeadDateTv.setText("截止时间:" + showenda);
        } else {
            mHeadDateTv.setText("截止时间:" + "永久");
        }

        String limitCount = activityBean.getLimitCount();
        if (!TextUtils.isEmpty(limitCount)) {
            mWordsCountTv.setText("最低字数限制:" + limitCount);
            mWordsCountTv.setVisibility(View.VISIBLE);
        } else {
            mWordsCountTv.setVisibility(View.GONE);
        }
    }

    /**
     * Gives the same test setViewData applies, so the submit button is not brought back when the
     * layer closes over a homework under review.
     */
    private boolean isAuditing() {
        return currentHomework != null && "AUDITING".equals(currentHomework.getAuditStatus());
    }


    private void initView() {
        // The title and submit button are set up before the layer listener, whose callbacks later
        // toggle them.
        setTitleView(mType);
        setImgViewVisible();
        // Any touch on the dimmed background closes the layer and is consumed, so nothing under it
        // gets the touch.
        popMenuBg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mSlidingLayer.closeLayer(true);
                return true;
            }
        });

        // The layer takes half the screen height, for example 960 px on a 1920 px screen.
        mSlidingLayer.getLayoutParams().height = (int) (ScreenUtils.getScreenHeight(this) * 0.5);
        mSlidingLayer.setOnInteractListener(new SlidingLayer.OnInteractListener() {
            @Override
            public void onOpen() {
                TongjiUtil.tongJiOnEvent(mContext, "id_homework_demand");
                mTitle.setCompoundDrawablesWithIntrinsicBounds(null,
                        null, getResources().getDrawable(R.drawable.img_name_more_group), null);
                mTitle.setCompoundDrawablePadding(10);
                popMenuBg.setVisibility(View.VISIBLE);
                title_left_layout.setVisibility(View.GONE);
                tv_right.setVisibility(View.GONE);
            }

            @Override
            public void onShowPreview() {
                mTitle.setCompoundDrawablesWithIntrinsicBounds(null,
                        null, getResources().getDrawable(R.drawable.img_name_more_group), null);
                mTitle.setCompoundDrawablePadding(10);
                popMenuBg.setVisibility(View.GONE);
                tv_right.setVisibility(isAuditing() ? View.GONE : View.VISIBLE);
                title_left_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onOpened() {

            }

            @Override
            public void onClose() {

            }

            @Override
            public void onClosed() {

            }

            @Override
            public void onPreviewShowed() {


            }

        });

        edit_speak_content.setOnTouchListener(null);
        text_num.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);//内容后的图片去除
        text_num.setOnClickListener(null);

        // titlenum (20) and inputnum (10000) are field initializers further down, and they already
        // hold their values here because initializers run when the object is built.
        mTitleEdt.setFilters(new InputFilter[]{new MaxLengthFilter(titlenum, mContext,
                "标题最多" + titlenum + "字")});
        mTitleEdt.addTextChangedListener(titleWathcer);

        edit_speak_content.setFilters(new InputFilter[]{new MaxLengthFilter(
                inputnum, mContext, "作业内容最多" + inputnum + "字")});

        // The counter is set only for non-empty trimmed text, so an empty field keeps the layout's
        // own counter text.
        int contentNum = edit_speak_content.getText().toString().trim().length();
        if (contentNum != 0) {
            text_num.setText(String.valueOf(contentNum));
        }
        // The speed meter posts what == 1 messages with a speed value. An obj of 35, for example,
        // becomes "35kb/s" in currentDesc, updates any showing progress hint, and is added by
        // getInternetStr to later loading texts. It is stopped in onDestroy.
        trafficBean = new TrafficBean(WriteWorkActivity.this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    currentDesc = msg.obj + "kb/s";
                    DialogManager.getInstance().
                            updateProgressHint("上传中..." + currentDesc);
                }
                super.handleMessage(msg);
            }
        }, PackageUtils.getApplicationUid(getApplication(), PackageUtils.getAppProcessName(mContext)));
        trafficBean.startCalculateNetSpeed();
        // Loads this user's homework for the activity, and with it what setViewData shows.
        getPresenter().getHomeworkDetail(activityId, activityUserId);
    }

    /**
     * Only types 0 and 2 put activityId into slot 1 of the cache key; other types leave the key as
     * the base class set it.
     */
    @Override
    protected void initCacheKey(String[] cacheKey) {
        if (mType == 0 || mType == 2) {
            cacheKey[1] = activityId;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1004 with request 100 comes from the grid picker started in onClickView.
        // Result code 1005 with request 101 comes from the preview. Both rebuild contents[2] from
        // the current selection. The camera's photo (request 1001) is added by the base class.
        if (resultCode == 1004) {//选图返回
            if (data != null && requestCode == 100) {
                adapter.setImages(imagePicker.getSelectedImages());
                // contents[2] is rebuilt from the whole selection, not appended, so removed
                // pictures drop out of the cached value.
                contents[2] = appendImageUrl(imagePicker.getSelectedImages());
                setImgViewVisible();
            }
        } else if (resultCode == 1005 && data != null && requestCode == 101) {//预览返回
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
            contents[2] = appendImageUrl(images);
            // The shared picker's selection is replaced by the preview's list, so later code and
            // getDeleteImgId see what the user kept.
            imagePicker.clearSelectedImages();
            imagePicker.getSelectedImages().addAll(images);
            adapter.setImages(imagePicker.getSelectedImages());
            setImgViewVisible();
        } else if (resultCode == RESULT_OK && requestCode == 1001) {//拍照返回
            super.onActivityResult(requestCode, resultCode, data);
            setImgViewVisible();
        }
        // This check is separate from the picture branches above. Request 11 is
        // REFRESH_FINISH_WROK from workCommitSuccess. When the success page returns OK, type 2
        // reopens WorkActivity with the assignment, and every other type passes RESULT_OK back to
        // the caller; both then finish.
        if (resultCode == RESULT_OK && requestCode == 11) {

            if (mType == 2) {
                Intent intent = new Intent(mContext, WorkActivity.class);
                intent.putExtra("params1", currentActivityBean);
                intent.putExtra("params3", mType);
                startActivity(intent);
                finish();
            } else {
                setResult(RESULT_OK, new Intent());
                finish();
            }


        }
    }

    private void setTitleView(int mType) {

        // The title is fixed to "作业要求". Tapping it asks the presenter to show the assignment, and
        // the right text button starts the status check before any submit.
        mTitle.setText("作业要求");
        mTitle.setCompoundDrawablesWithIntrinsicBounds(null,
                null, getResources().getDrawable(R.drawable.img_name_more_group), null);
        mTitle.setCompoundDrawablePadding(10);
        tv_right.setVisibility(View.VISIBLE);

        tv_right.setText("提交");
        tv_right.setTextColor(Color.parseColor("#617D98"));
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkStatusAndCommit();
            }
        });

        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().showWriteWorkAsk(mContext, currentActivityBean);
            }
        });
    }

    private void setViewData(HomeworkBean homeWorkBean) {

        currentHomework = homeWorkBean;


        if (currentHomework == null) {
            mSaveLocalIV.setVisibility(View.VISIBLE);
        } else if (currentHomework.getIdentification() == 0) {
            mSaveLocalIV.setVisibility(View.VISIBLE);
        } else {
            mSaveLocalIV.setVisibility(View.GONE);
        }

        if (homeWorkBean != null) {
            mTitleEdt.setText(homeWorkBean.getTitle());
            edit_speak_content.setText(homeWorkBean.getContent());
            List<ImageInfo> pictureUrls = homeWorkBean.getPictureList();
            if (pictureUrls != null && pictureUrls.size() > 0) {
                List<ImageItem> previews = getPresenter().getAlreadyImgs(pictureUrls, imagePicker);
                adapter.setImages(previews);
            }

            List<ExtfileEntity> attachmentList = homeWorkBean.getAttachmentList();

            if (attachmentList != null) {
                if (!attachmentList.isEmpty()) {
                    extLayout.setVisibility(View.VISIBLE);
                    extRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                    extRecyclerView.setHasFixedSize(true);
                    extFileAdapter = new ExtFileAdapter(this, true);
                    extRemoveidList = new ArrayList<>();
                    extRecyclerView.setAdapter(extFileAdapter);
                    extFileAdapter.setAllNewData(attachmentList);
                    extFileAdapter.setListItemClickListener(this);

                } else {
                    extLayout.setVisibility(View.GONE);
                }
            } else {
                extLayout.setVisibility(View.GONE);
            }

            String auditStatus = homeWorkBean.getAuditStatus();
            // Under review, both submit and save are hidden and the status line is shown. A failed
            // review shows both buttons and the status, and opens a dialog with the reason when
            // there is one.
            if ("AUDITING".equals(auditStatus)) {
                tv_right.setVisibility(View.GONE);
                mSaveLocalIV.setVisibility(View.GONE);
                auditStateTv.setVisibility(View.VISIBLE);
                String audit_state = getResources().getString(R.string.auditing_state);
                // Only the characters from index 5 to the end of the status string take the audit
                // color.
                auditStateTv.setText(TextViewUtils.getColorSpannable(audit_state,
                        5, audit_state.length(), R.color.audit_color));
            } else if ("AUDITFAILTURE".equals(auditStatus)) {
                tv_right.setVisibility(View.VISIBLE);
                mSaveLocalIV.setVisibility(View.VISIBLE);
                auditStateTv.setVisibility(View.VISIBLE);
                String audit_state = getResources().getString(R.string.audit_failed_state);
                auditStateTv.setText(TextViewUtils.getColorSpannable(audit_state, 5,
                        audit_state.length(), R.color.live_duration_color));
                if (!TextUtils.isEmpty(homeWorkBean.getAuditFailtureReason())) {
                    showAuditDialog(homeWorkBean.getAuditFailtureReason());
                }

            } else {
                tv_right.setVisibility(View.VISIBLE);
                mSaveLocalIV.setVisibility(View.VISIBLE);
                auditStateTv.setVisibility(View.GONE);

            }


        } else {
            extLayout.setVisibility(View.GONE);
        }
        // Runs on every path, null included, so the picture area follows the current selection.
        setImgViewVisible();
    }

    @OnClick(R.id.title_left_layout)
    public void doBack() {
        checkResetInput();
    }

    @Override
    public void onBackPressed() {
        checkResetInput();
    }

    /**
     * Decides whether going back just finishes or asks first. With no loaded homework, it finishes
     * only when the title, content and selection are all empty. Under review it always finishes.
     * Otherwise any change in title or content, any removed attachment, or a changed picture set
     * opens the prompt. For example, 2 server pictures with 1 still selected gives 2 != 1, and the
     * prompt opens.
     */
    private void checkResetInput() {
        String title = mTitleEdt.getText().toString().trim();
        String entent = edit_speak_content.getText().toString().trim();
        if (currentHomework == null) {
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(entent) && imagePicker.getSelectImageCount() == 0) {
                finish();
            } else {
                showResetPop();
            }

            return;
        }
        String oldTitle = currentHomework.getTitle();
        String oldContent = currentHomework.getContent();
        List<ImageInfo> pictureUrls = currentHomework.getPictureList();

        if ("AUDITING".equals(currentHomework.getAuditStatus())) {
            this.finish();
        } else if (oldTitle.equals(title) && oldContent.equals(entent)) {
            if (extRemoveidList != null && !extRemoveidList.isEmpty()) {
                showResetPop();
                return;
            }

            if ((pictureUrls != null && pictureUrls.size() > 0) || imagePicker.getSelectImageCount() != 0) {
                if ((pictureUrls != null && pictureUrls.size() != imagePicker.getSelectImageCount()) ||
                        getDiffentImgId(imagePicker.getSelectedImages())) {

                    showResetPop();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            showResetPop();
        }
    }

    /**
     * Returns true when the selection is empty or holds any item whose mimeType is not "net",
     * meaning it was added on the device. It returns false only when every item came from the
     * server.
     */
    private boolean getDiffentImgId(List<ImageItem> currentItem) {
        if (EmptyUtil.isEmpty(currentItem)) {
            return true;
        }
        //判断是否本地添加
        boolean hasDiff = false;
        for (int i = 0; i < currentItem.size(); i++) {
            if (!"net".equals(currentItem.get(i).mimeType)) {
                return true;
            }
        }
        return hasDiff;
    }

    /**
     * The StrUtils checks throw InputNullException, which the catch turns into a toast, so the
     * first failed check stops the submit. A numeric limit such as "300" against 250 characters of
     * content shows the limit toast and returns. A non-numeric limit is ignored.
     */
    private void commitHomework() {
        try {
            String title = mTitleEdt.getText().toString().trim();
            StrUtils.checkEditString(mTitleEdt, "请输入标题");
            StrUtils.checkString(title.length() <= titlenum, "标题不能超过" + titlenum + "字");
            String entent = edit_speak_content.getText().toString().trim();
            StrUtils.checkEditString(edit_speak_content, "请输入内容");

            if (currentActivityBean != null) {
                String mCurrentLimitCount = currentActivityBean.getLimitCount();
                if (!TextUtils.isEmpty(mCurrentLimitCount) && StrUtils.isNumeric(mCurrentLimitCount)) {
                    int current = Integer.valueOf(mCurrentLimitCount);
                    if (entent.length() < current) {
                        ToastUtils.show(this, getResources().getString(R.string.homework_limit_count, current));
                        return;
                    }
                }
            }

            StrUtils.checkString(entent.length() <= inputnum, "内容不能超过" + inputnum + "字");

            imagePicker.getSelectedImages().isEmpty();

            // A homework id of 0 is sent when no homework was loaded.
            final long homeworkId = currentHomework != null ? currentHomework.getIdentification() : 0;

            // With no pictures selected, it submits at once with null items.
            if (imagePicker == null || imagePicker.getSelectedImages().isEmpty()) {
                DialogManager.getInstance().showNetLoadingView(mContext, "提交中..." + getInternetStr());
                saveOrUpdateHomework(mHomeworkType, homeworkId, title, entent, activityId, courseId, getDeleteImgId(), extRemoveidList, null);
                return;
            }
            // Only the items returned by the presenter's getLocalList are uploaded. When that is
            // empty, for example when all pictures are server pictures, the submit goes ahead
            // without any upload.
            final ArrayList<ImageItem> uploadList = getPresenter().getLocalList(imagePicker.getSelectedImages());
            if (uploadList == null || uploadList.isEmpty()) {
                DialogManager.getInstance().showNetLoadingView(mContext, "提交中..." + getInternetStr());
                saveOrUpdateHomework(mHomeworkType, homeworkId, title, entent, activityId, courseId, getDeleteImgId(), extRemoveidList, uploadList);
                return;
            }

            final int uploadSize = uploadList.size();
            for (int i = 0; i < uploadSize; i++) {
                ImageItem image = uploadList.get(i);
                // compressUrl holds the scaled copy's path. The upload below falls back to the
                // original path when it is empty.
                image.compressUrl = ImageCompressUtils.getScaledImage(mContext, image.path);
                getPresenter().checkImgHeightAndWidth(image);
                // a url kept from an earlier try is not counted as uploaded
                image.url = null;
            }


            // Only the success callback is handled here. Each upload needs the OSS client and
            // bucket details this call returns.
            getPresenter().asyncGetOSSTokenclient("HOMEWORK", activityId, new OnOSSInfoListener() {
                @Override
                public void onOSSloadSuccess(OSS oss, final OSSInfoBean ossInfoBean) {
                    LogUtil.i(TAG, "commit onOSSloadSuccess");
                    DialogManager.getInstance().showNetLoadingView(mContext, "提交中..." + getInternetStr());
                    // All uploads start together and may finish in any order. Each success stores
                    // its URL and counts the items that have one. The callback that brings the
                    // count to uploadSize submits, so with 3 pictures the counts 1, 2 and 3 lead
                    // to one submit on the third.
                    for (final ImageItem image : uploadList) {
                        String picPath = image.compressUrl;
                        if (TextUtils.isEmpty(picPath)) {
                            picPath = image.path;
                        }
                        LogUtil.i(TAG, "commit picPath = " + picPath);
                        PutObjectRequest put = getPresenter().buildUploadRequest(ossInfoBean, picPath);
                        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                            @Override
                            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                // The public URL is the domain from the token info followed by the
                                // object key of the finished upload.
                                String url = ossInfoBean.getUrlDomain() + request.getObjectKey();
                                // Holding the uploadList lock across the set-and-count steps keeps
                                // two callbacks from interleaving them.
                                synchronized (uploadList) {
                                image.url = url;
                                image.type = "HOMEWORK";
                                ImageCompressUtils.setTransScale("HOMEWORK", image);
                                int remoteSize = getPresenter().getRemoteUrlSize(uploadList);
                                if (remoteSize == uploadSize) {
                                    saveOrUpdateHomework(mHomeworkType, homeworkId, title, entent, activityId, courseId, getDeleteImgId(), extRemoveidList, uploadList);
                                    LogUtil.i(TAG, "commit homework");
                                }
                                }
                            }

                            @Override
                            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                                DialogManager.getInstance().dismissNetLoadingView();
                                ToastUtils.show(WriteWorkActivity.this, "上传失败,请重试");
                            }
                        });
                    }
                }
            });
        } catch (InputNullException e) {
            // Only validation failures land here; their messages are shown as toasts.
            e.printStackTrace();
            showToast(e.getMessage());
        }
    }

    /**
     * Dispatches by homework type: 0 uses saveOrUpdateHomework and 1 uses
     * saveOrUpdateReviewHomework. Any other type only shows a toast and sends nothing.
     */
    private void saveOrUpdateHomework(int homeworkType, long homeworkId, String title, String entent, String activityId, String courseId, List<String> netId, List<String> extdeleteidList, ArrayList<ImageItem> items) {

        if (homeworkType == HOMEWORK_TYPE) {
            getPresenter().saveOrUpdateHomework(homeworkId, title, entent, activityId, courseId, netId, extdeleteidList, items);
        } else if (homeworkType == REVIEW_HOMEWORK_TYPE) {
            getPresenter().saveOrUpdateReviewHomework(homeworkId, title, entent, activityId, courseId, netId, extdeleteidList, items);
        } else {
            ToastUtils.show(this, "暂不支持");
        }


    }

    /**
     * Starts from every server picture id the presenter reports and removes each one still
     * selected as a "net" item with the same name. For example, ids [a, b, c] with net items a and
     * c selected returns [b]. Items added on the device do not affect the result.
     */
    private List<String> getDeleteImgId() {
        List<ImageItem> currentItem = imagePicker.getSelectedImages();
        List<String> netImages = getPresenter().getNetImageIds();
        List<String> needDelete = new ArrayList<>();
        needDelete.addAll(netImages);
        for (int i = 0; i < currentItem.size(); i++) {
            if (currentItem.size() > 0) {
                if ("net".equals(currentItem.get(i).mimeType)) {
                    for (int j = 0; j < netImages.size(); j++) {
                        if (netImages.get(j).equals(currentItem.get(i).name)) {
                            needDelete.remove(netImages.get(j));
                        }
                    }
                }
            }
        }
        return needDelete;
    }

    @OnClick({R.id.savelocal_iv, R.id.title_rigth_iv, R.id.upload_ext_btn, R.id.upload_img_btn})
    public void onClickView(View view) {
        switch (view.getId()) {
            // The title_rigth_iv image and the tv_right text both lead to the same status check.
            case R.id.title_rigth_iv://提交作业
                checkStatusAndCommit();
                break;
            case R.id.savelocal_iv://暂存作业
                saveTemp(false);
                break;
            case R.id.upload_img_btn:

                // The grid picker opens only after storage permission is granted. Request code 100
                // matches the check in onActivityResult.
                requestPermission(null, new GrantedListener<List<String>>() {
                    @Override
                    public void permissionSuccess(List<String> permissions) {
                        Intent intent = new Intent(WriteWorkActivity.this, ImageGridActivity.class);
                        startActivityForResult(intent, 100);
                    }
                }, Permission.Group.STORAGE);
                break;

            case R.id.upload_ext_btn:

                // If no server copy exists yet (null or identification 0) and the form has
                // content, a draft is saved first with forward true, and handlerSaveDraft then
                // opens the upload screen. An empty form or a saved homework goes straight there.
                HomeworkBean currentHomework = this.currentHomework;

                if (currentHomework == null) {
                    if (!isEmptyContext()) {
                        saveTemp(true);
                    } else {
                        forwardUploadActivity();
                    }
                } else if (currentHomework != null && currentHomework.getIdentification() == 0) {
                    if (!isEmptyContext()) {
                        saveTemp(true);
                    } else {
                        forwardUploadActivity();
                    }
                } else {
                    forwardUploadActivity();
                }
                TongjiUtil.tongJiOnEvent(this, "id_homework_document");
                break;
            default:
                break;
        }

    }

    private void forwardUploadActivity() {
        // The upload screen gets the type label and activityId, nothing about the current
        // homework.
        Intent intent = new Intent(this, UploadExtActivity.class);
        if (mHomeworkType == 1) {
            intent.putExtra("params1", "reviewhomework");
        } else {
            intent.putExtra("params1", "homework");
        }

        intent.putExtra("activityId", activityId);
        startActivity(intent);
    }

    /**
     * Uses the same three checks as the no-homework branch of checkResetInput: trimmed title,
     * trimmed content and selection all empty.
     */
    private boolean isEmptyContext() {
        String title = mTitleEdt.getText().toString().trim();
        String entent = edit_speak_content.getText().toString().trim();
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(entent) && imagePicker.getSelectedImages().isEmpty()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 暂存，作业和自主学习作业提交自己处理
     */
    private void saveTemp(final boolean forward) {
        // Saves a draft the way commitHomework submits: with no validation, no status check and
        // always through saveDraftHomework. forward is passed through so handlerSaveDraft knows
        // whether to open the upload screen afterwards.
        final String title = mTitleEdt.getText().toString().trim();
        final String entent = edit_speak_content.getText().toString().trim();
        imagePicker.getSelectedImages().isEmpty();
        if (imagePicker == null || imagePicker.getSelectedImages().isEmpty()) {
            DialogManager.getInstance().showNetLoadingView(mContext, "提交中..." + getInternetStr());
            getPresenter().saveDraftHomework(title, entent, activityId, courseId, getDeleteImgId(), extRemoveidList, forward, null);
            return;
        }
        final ArrayList<ImageItem> uploadList = getPresenter().getLocalList(imagePicker.getSelectedImages());

        if (uploadList == null || uploadList.isEmpty()) {
            DialogManager.getInstance().showNetLoadingView(mContext, "提交中..." + getInternetStr());
            getPresenter().saveDraftHomework(title, entent, activityId, courseId, getDeleteImgId(), extRemoveidList, forward, null);
            return;
        }

        // The same compress, size check and URL reset as in commitHomework, so a retry counts only
        // this try's uploads.
        final int uploadSize = uploadList.size();
        for (int i = 0; i < uploadSize; i++) {
            ImageItem image = uploadList.get(i);
            image.compressUrl = ImageCompressUtils.getScaledImage(mContext, image.path);
            getPresenter().checkImgHeightAndWidth(image);
            // a url kept from an earlier try is not counted as uploaded
            image.url = null;
        }
        getPresenter().asyncGetOSSTokenclient("HOMEWORK", activityId, new OnOSSInfoListener() {
            @Override
            public void onOSSloadSuccess(OSS oss, final OSSInfoBean ossInfoBean) {
                LogUtil.i(TAG, "commit onOSSloadSuccess");
                DialogManager.getInstance().showNetLoadingView(mContext, "提交中..." + getInternetStr());
                // As in commitHomework, only the callback that completes the count saves the
                // draft, and any failed upload stops this try.
                for (final ImageItem image : uploadList) {
                    String picPath = image.compressUrl;
                    if (TextUtils.isEmpty(picPath)) {
                        picPath = image.path;
                    }
                    LogUtil.i(TAG, "commit picPath = " + picPath);
                    PutObjectRequest put = getPresenter().buildUploadRequest(ossInfoBean, picPath);
                    oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            String url = ossInfoBean.getUrlDomain() + request.getObjectKey();
                            synchronized (uploadList) {
                            image.url = url;
                            image.type = "HOMEWORK";
                            ImageCompressUtils.setTransScale("HOMEWORK", image);
                            int remoteSize = getPresenter().getRemoteUrlSize(uploadList);
                            if (remoteSize == uploadSize) {
                                getPresenter().saveDraftHomework(title, entent, activityId, courseId, getDeleteImgId(), extRemoveidList, forward, uploadList);
                                LogUtil.i(TAG, "commit homework");
                            }
                            }
                        }

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                            DialogManager.getInstance().dismissNetLoadingView();
                            ToastUtils.show(WriteWorkActivity.this, "上传失败,请重试");
                        }
                    });
                }
            }
        });
    }


    /**
     * Only shows the loading view and asks for the status. The submit itself goes on in
     * handlerHomeworkStatus once that status arrives.
     */
    private void checkStatusAndCommit() {
        DialogManager.getInstance().showNetLoadingView(WriteWorkActivity.this);
        getPresenter().getHomeworkStatus(activityId);
    }

    /**
     * Hides the keyboard before showing the prompt. "提交" goes through the same status check as the
     * submit button. "不提交" deletes the base class's cache and then finishes.
     */
    private void showResetPop() {
        ScreenUtils.closeKeybord(WriteWorkActivity.this);
        final CustomDialog dialog = new CustomDialog(this, 0);
        dialog.setModel(2);
        dialog.setTitle("温馨提示");
        dialog.setMessage("您编辑的内容已更改，是否提交");
        dialog.setRightBtnListener("提交", new CustomDialog.DialogListener() {
            @Override
            public void doClickButton(Button currentButton, CustomDialog customDialog) {
                checkStatusAndCommit();

            }
        });
        dialog.setLeftBtnListener("不提交", new CustomDialog.DialogListener() {
            @Override
            public void doClickButton(Button currentButton, CustomDialog customDialog) {
                deleteCache();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected boolean saveContext2CacheOpen() {
        return false;
    }

    /**
     * Request code for the success page. onActivityResult matches it by the literal 11.
     */
    private final int REFRESH_FINISH_WROK = 11;

    /**
     * Returns the last speed text, or an empty string before any speed report, so the loading text
     * then shows just its label.
     */
    public String getInternetStr() {
        if (!TextUtils.isEmpty(currentDesc)) {
            return currentDesc;
        } else {
            return "";
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The picker is a shared singleton, so clearing it keeps this screen's selection from
        // showing up in the next one.
        ImagePicker.getInstance().clearSelectedImages();
        if (trafficBean != null) {
            trafficBean.stopCalculateNetSpeed();
        }

    }

    TrafficBean trafficBean;
    String currentDesc = "";
    /**
     * These are the limits used by the input filters and by the length checks in commitHomework.
     */
    private int inputnum = 10000;
    private int titlenum = 20;

    /**
     * Acts only when setViewData created the adapter and list. It removes the row and records the
     * attachment id as a string, and commitHomework and saveTemp send that list as removed
     * attachments.
     */
    @Override
    public void onItemDeleteClick(int positon, View v, ExtfileEntity homeworkEntity) {
        if (extFileAdapter != null && extRemoveidList != null) {
            extFileAdapter.deleteItem(positon);
            if (!extRemoveidList.contains(homeworkEntity.getIdentification())) {
                extRemoveidList.add(homeworkEntity.getIdentification() + "");
            }
        }


    }

    /**
     * Opens one of the student's own attachments by wrapping it in an ActivityBean, with bean type
     * 120 and the share button hidden, and handing it to ActivitysForwardListener. It also logs a
     * view event.
     */
    @Override
    public void onItemClick(int position, View view, ExtfileEntity extentity) {
        ActivityBean activityBean = new ActivityBean();
        activityBean.setIdentification(extentity.getIdentification());
        activityBean.setBeanType(120);
        activityBean.setResourceType(extentity.getType());
        activityBean.setName(extentity.getName());
        activityBean.setLinkUrl(extentity.getLinkUrl());
        activityBean.setResourceId(extentity.getIdentification());
        activityBean.setNotShowShareBtn(true);

        ActivitysForwardListener forwardListener = new ActivitysForwardListener();
        forwardListener.onViewClick(this, view, activityBean);
        TongjiUtil.tongJiOnEvent(this, "id_homework_viewdocument");
    }

    /**
     * Status "GRADED" blocks the submit with an info dialog, "NONE" submits at once, and
     * "SUBMITTED" asks before replacing the earlier answer. A null or unknown status shows a retry
     * toast.
     */
    public void handlerHomeworkStatus(HomeWorkStatus homeWorkStatus) {


        if (homeWorkStatus != null) {
            final CustomDialog dialog = new CustomDialog(this, 0);
            dialog.setTitle("温馨提示");
            if ("GRADED".equals(homeWorkStatus.getStatus())) {
                dialog.setMessage("该作业已提交，无法再次提交");
                dialog.setModel(1);
                dialog.setRightBtnListener("知道啦", null);
                dialog.show();
            } else if ("NONE".equals(homeWorkStatus.getStatus())) {
                commitHomework();
            } else if ("SUBMITTED".equals(homeWorkStatus.getStatus())) {
                dialog.setMessage("该作业已提交，是否替换");
                dialog.setModel(2);
                dialog.setRightBtnListener("替换", new CustomDialog.DialogListener() {
                    @Override
                    public void doClickButton(Button currentButton, CustomDialog customDialog) {
                        commitHomework();
                    }
                });
                dialog.setLeftBtnListener("取消", null);
                dialog.show();
                TongjiUtil.tongJiOnEvent(this, "id_document_repeatsubmit");
            } else {
                ToastUtils.show(this, "作业状态异常，请稍后重试");
            }
        } else {
            ToastUtils.show(this, "作业状态异常，请稍后重试");
        }
    }


    /**
     * existWork must not be null because its picture list is read at once. The picker selection is
     * cleared and the adapter reloaded from the draft's saved pictures. After that, either the
     * upload screen opens (forword true) or a toast confirms the save.
     */
    public void handlerSaveDraft(HomeworkBean existWork, boolean forword) {
        ImagePicker.getInstance().clearSelectedImages();
        List<ImageInfo> pictureUrls = existWork.getPictureList();
        if (pictureUrls != null && !pictureUrls.isEmpty()) {
            List<ImageItem> previews = getPresenter().getAlreadyImgs(pictureUrls, imagePicker);
            adapter.setImages(previews);
        }
        if (forword) {
            forwardUploadActivity();
        } else {
            ToastUtils.show(this, "暂存成功");
        }


    }

    /**
     * Passes the result straight to setViewData, which also handles a null homework.
     */
    public void handlerHomewordDetail(HomeworkBean homeworkBean) {
        setViewData(homeworkBean);
    }

    /**
     * Maps "WORD", "PPT" and "VIDEO" to their icons. Any other type, null included, gets the
     * fallback icon.
     */
    private int getRecourceByType(String type) {
        int drawbleId;
        if ("WORD".equals(type)) {
            drawbleId = R.drawable.img_makework_word;
        } else if ("PPT".equals(type)) {
            drawbleId = R.drawable.img_makework_ppt;
        } else if ("VIDEO".equals(type)) {
            drawbleId = R.drawable.img_makework_vidio;
        } else {
            drawbleId = R.drawable.img_makework_fail;
        }
        return drawbleId;
    }


    /**
     * Closes the loading view and opens the success page with the rewards and homework type. For
     * HOMEWORK_TYPE it is opened for result 11, so onActivityResult finishes this screen later.
     * Other types also get the edit type and an ActivityBean holding just the activity and course
     * ids, and this screen finishes at once.
     */
    public void workCommitSuccess(HomeworkBean homeWorkBean) {
        DialogManager.getInstance().dismissNetLoadingView();
        TongjiUtil.tongJiOnEvent(WriteWorkActivity.this, getResources().getString(R.string.id_do_homework_succeed));
        Intent intent = new Intent(WriteWorkActivity.this, WorkEditSuccessActivity.class);
        intent.putExtra("params1", homeWorkBean.getSubmitHomeworkRewards());
        intent.putExtra("params2", mHomeworkType);
        if (mEditHomeworkType == HOMEWORK_TYPE) {
            startActivityForResult(intent, REFRESH_FINISH_WROK);
        } else {
            intent.putExtra("params3", mEditHomeworkType);
            ActivityBean activityBean = new ActivityBean();
            activityBean.setIdentification(homeWorkBean.getActivityId());
            activityBean.setCourseId(homeWorkBean.getCourseId());
            intent.putExtra("params4", activityBean);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Explains that requirement attachments are downloaded from the desktop site, with the site
     * address from resources highlighted in the message. "复制链接" copies that address to the
     * clipboard.
     */
    @Override
    public void onExtDownloadClick(int position, View view, ExtfileEntity homeworkEntity) {
        final String url = getResources().getString(R.string.stu_domain_name);
        final CustomDialog downloadDialog = new CustomDialog(this);
        downloadDialog.setModel(2);//模式切换
        downloadDialog.setTitle("下载附件");//设置title
        String text = "登录" + getString(R.string.sxbstr) + "电脑端：";
        String text1 = "下载作业要求附件。只有电脑端才能提交带附件的作业。";
        downloadDialog.setMessage(new SpannableHelper(text + url + text1).partTextViewColor(url, Color.parseColor("#0e95d4")));
        downloadDialog.setLeftBtnListener("取消", null);
        downloadDialog.setRightBtnListener("复制链接", new CustomDialog.DialogListener() {
            @Override
            public void doClickButton(Button currentButton, CustomDialog customDialog) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setText(url);
                showToast("已经复制到剪切板");
            }
        });
        downloadDialog.show();
    }

    /**
     * Opens a requirement attachment in the same way onItemClick opens the student's own files,
     * but logs no event.
     */
    @Override
    public void onExtClick(int position, View view, ExtfileEntity homeworkEntity) {
        ActivityBean activityBean = new ActivityBean();
        activityBean.setIdentification(homeworkEntity.getIdentification());
        activityBean.setBeanType(120);
        activityBean.setResourceType(homeworkEntity.getType());
        activityBean.setName(homeworkEntity.getName());
        activityBean.setLinkUrl(homeworkEntity.getLinkUrl());
        activityBean.setResourceId(homeworkEntity.getIdentification());
        activityBean.setNotShowShareBtn(true);
        ActivitysForwardListener forwardListener = new ActivitysForwardListener();
        forwardListener.onViewClick(this, view, activityBean);
    }

    /**
     * Shows the audit-failure reason in a one-button dialog. The button's listener adds nothing
     * beyond CustomDialog's own handling.
     */
    private void showAuditDialog(String audit_detail) {
        ScreenUtils.closeKeybord(WriteWorkActivity.this);
        final CustomDialog dialog = new CustomDialog(this, 0);
        dialog.setModel(1);
        dialog.setTitle("提示");
        dialog.setMessage(audit_detail);
        dialog.setRightBtnListener("知道了", new CustomDialog.DialogListener() {
            @Override
            public void doClickButton(Button button, CustomDialog customDialog) {

            }
        });
        dialog.show();
    }
}
