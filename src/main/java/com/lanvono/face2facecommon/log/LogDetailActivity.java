/*
 * Displays a single log entry, whose content is a JSON list of text and image blocks, under a
 * header with the author's avatar, title and time. On entry it reads the app setting and intent
 * extras, then asks LogDetailPresenter for either one log by id (student app) or a user's whole
 * list of logs (otherwise). Presenter callbacks come back through setLogDetailList,
 * onLogListSucceed and shareSuccess, which fill the header, parse the content into the adapter and
 * toggle the share, edit and previous/next controls. In list mode, currentIndex and logDetailList
 * hold the browsing position that setPre, setNext and updateLoopState work on together.
 */
package com.lanvono.face2facecommon.log;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chenenyu.router.Router;
import com.renlarel.base.BaseActivity;
import com.renlarel.base.BaseApplication;
import com.renlarel.base.FrecoFactory;
import com.renlarel.common.view.CustomDialog;
import com.renlarel.common.view.ninegrid.ImageInfo;
import com.renlarel.common.view.ninegrid.preview.ImagePreviewActivity;
import com.renlarel.common.view.recyclerview.BaseMultiItemQuickAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DateUtil;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.LogUtil;
import com.renlarel.utils.ScreenUtils;
import com.renlarel.utils.ToastUtils;
import com.renlarel.utils.TongjiUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.factory.log.LogBean;
import com.lanvono.face2facecommon.factory.log.LogDetailResult;
import com.lanvono.face2facecommon.utils.CommonUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

@RequiresPresenter(LogDetailPresenter.class)
public class LogDetailActivity extends BaseActivity<LogDetailPresenter> implements View.OnClickListener {
    /**
     * Logs fetched in list mode; setPre, setNext and updateLoopState index into it by
     * currentIndex.
     */
    private List<LogDetailResult> logDetailList;
    private LogDetailAdapter activityAdapter;
    private RecyclerView recyclerView;
    private SimpleDraweeView simpleDraweeView;
    private TextView userTitle;
    private TextView userTime;
    private View headView;
    private View emptyView;
    /**
     * Position of the displayed log in logDetailList; it only has meaning in list mode.
     */
    private int currentIndex;
    private String logName;
    private String logUserId;
    private BaseApplication.AppSettingOption settingOption;
    /**
     * Keeps its default false unless the app setting exists and reports a student app; it picks
     * between single-log and list mode.
     */
    private boolean isStudent;
    private LinearLayout logLoopLayout;
    private TextView logPreTv, logNextTv;
    private String logId;
    /**
     * Last log passed to setLogDetailList, kept so shareSuccess can update its shared flag.
     */
    private LogDetailResult logDetailResult;
    private View shareBtnLayout;
    private TextView shareText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_detail);
        initTitleText("日志详情");
        initView();
        initData();
    }

    private void initView() {
        logLoopLayout = (LinearLayout) findViewById(R.id.log_loop_layout);
        if (!isStudent) {
            logPreTv = (TextView) findViewById(R.id.log_pre_tv);
            logNextTv = (TextView) findViewById(R.id.log_next_tv);
            logPreTv.setOnClickListener(this);
            logNextTv.setOnClickListener(this);
        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        shareBtnLayout = findViewById(R.id.share_btn_layout);
        shareText = (TextView) findViewById(R.id.share_btn);
        logDetailList = new ArrayList<>();
        // The header is inflated without a parent because initData hands it to the adapter as a
        // header view, which becomes adapter position 0.
        headView = LayoutInflater.from(this).inflate(R.layout.head_log_detail_userinfo, null);
        simpleDraweeView = (SimpleDraweeView) headView.findViewById(R.id.userHeadMin);
        userTitle = (TextView) headView.findViewById(R.id.userTitle);
        userTime = (TextView) headView.findViewById(R.id.userTime);
    }

    private void initEmptyView() {
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.no_data_view, null);
        LinearLayout noDataLayout = (LinearLayout) emptyView.findViewById(R.id.no_data_view);
        emptyView.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.VISIBLE);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
    }

    /**
     * Static, so it can be set without a reference to this activity. onResume refetches when it is
     * set and then clears it, so each time it is set causes one reload.
     */
    public static boolean refreshLog = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (refreshLog) {
            if (isStudent) {
                getPresenter().getLogDetail(logId);
            } else {
                // List mode refetches the whole list and lands back on the log given by the
                // intent's logId, or on the first log if there is none.
                getPresenter().getLogListDetail(logUserId);
            }
            refreshLog = false;
        }
    }

    private void initData() {
        // A missing setting leaves isStudent false, so the code falls back to list mode.
        settingOption = BaseApplication.getInstance().getAppSettingOption();
        if (settingOption != null) {
            isStudent = settingOption.isStudentApp();
        }
        Intent intent = getIntent();
        logId = intent.getStringExtra("logId");
        logName = intent.getStringExtra("logName");
        logUserId = intent.getStringExtra("logUserId");
        if (!TextUtils.isEmpty(logName)) {
            initTitleText(logName + "的日志");
        }
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        activityAdapter = new LogDetailAdapter(this);
        // The count check stops the header being added twice if this setup runs again on the same
        // adapter.
        if (activityAdapter.getHeaderLayoutCount() == 0) {
            activityAdapter.addHeaderView(headView);
        }
        recyclerView.setAdapter(activityAdapter);
        DialogManager.getInstance().showNetLoadingView(this);
        if (isStudent) {
            getPresenter().getLogDetail(logId);
        } else {
            // Loading view shown above; it is assumed the presenter's callbacks or base classes
            // dismiss it.
            getPresenter().getLogListDetail(logUserId);
        }
    }

    /**
     * Two row types: 0 for text blocks and 134 for image blocks, each bound to its own layout. The
     * data is not given here; setLogDetailList supplies it later through setAllNewData.
     */
    public class LogDetailAdapter extends BaseMultiItemQuickAdapter<LogBean> {
        public LogDetailAdapter(Context mContext) {
            super(null);
            this.mContext = mContext;
            addItemType(0, R.layout.item_log_detail_text);
            addItemType(134, R.layout.item_log_detail_img);
        }

        @Override
        protected void convert(BaseViewHolder helper, LogBean bean) {
            final int position = helper.getAdapterPosition();
            switch (helper.getItemViewType()) {
                case 0: {
                    TextView itemLogEditText = (TextView) helper.getView(R.id.itemLogEditText);
                    CommonUtils.setTextViewStyle(itemLogEditText, bean);
                    itemLogEditText.setText(bean.getContent());
                    break;
                }
                case 134: {
                    final SimpleDraweeView simpleDraweeView = (SimpleDraweeView) helper
                            .getView(R.id.itemLogImg);
                    // Width over height gives the aspect ratio for the view: for example 800x600
                    // gives 1.33. A zero width gives 0, which is replaced with 1.0 so the view
                    // stays square.
                    float imgLength = bean.getWidth() / (float) bean.getHeight();
                    imgLength = imgLength == 0 ? 1.0f : imgLength;
                    simpleDraweeView.setAspectRatio(imgLength);
                    // An empty remote url falls back to the local compressed file path, loaded as
                    // a file Uri.
                    if (!TextUtils.isEmpty(bean.getUrl())) {
                        FrecoFactory.getInstance().disPlay(simpleDraweeView, bean.getUrl());
                    } else {
                        Uri parse = Uri.fromFile(new File(bean.getCompressUrl()));
                        FrecoFactory.getInstance().disPlay(simpleDraweeView, parse);
                    }
                    simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // The header takes adapter position 0, so the data index is one less;
                            // it is clamped so it never goes below zero.
                            int selectPosition = position - 1;
                            if (selectPosition < 0) {
                                selectPosition = 0;
                            }
                            gotoGroupPicView(simpleDraweeView, getData(), selectPosition);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    break;
                }
            }
        }
    }

    /**
     * The server result parameter is not read; only the cached logDetailResult is updated. Setting
     * shared to 1 before the check means the label becomes the plain share text without the reward
     * wording.
     */
    public void shareSuccess(LogDetailResult logDetailResult) {
        ToastUtils.show(mContext, "日志分享成功");
        if (this.logDetailResult != null) {
            this.logDetailResult.setShared(1);
            if (this.logDetailResult.getShared() == 0) {
                shareText.setText("分享到朋友圈，赚积分");
            } else {
                shareText.setText("分享到朋友圈");
            }
        }
    }

    /**
     * Called for both a single fetch and each previous/next step, so it resets the title, header
     * and content every time. A null result shows a failure toast and leaves the screen as it was.
     */
    public void setLogDetailList(final LogDetailResult logDetailResult) {
        if (logDetailResult == null) {
            ToastUtils.show(this, "获取日志信息失败");
            return;
        }
        this.logDetailResult = logDetailResult;
        initTitleText(logDetailResult.getTitle());
        // canEdit defaults to true when the extra is absent, so callers must pass false on purpose
        // to hide sharing and editing.
        boolean canEdit = getIntent().getBooleanExtra("canEdit", true);
        if (isStudent) {
            if (settingOption != null && canEdit) {
                // Only the log's own author, as matched against the app setting's uid, gets the
                // share button and the edit action. Other students see neither.
                if (logDetailResult.getUserId().equals(settingOption.getUid())) {
                    shareBtnLayout.setVisibility(View.VISIBLE);
                    if (logDetailResult.getShared() == 0) {
                        shareText.setText("分享到朋友圈，赚积分");
                    } else {
                        shareText.setText("分享到朋友圈");
                    }
                    shareText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            final CustomDialog dialog = new CustomDialog(mContext);
                            dialog.setModel(2);
                            dialog.setTitle("提示");
                            dialog.setContextGravityLeft();
                            // A shared value of 0 means the first share, which carries a reward;
                            // the message then shows the reward amount formatted by floatHandler.
                            if(logDetailResult.getShared() == 0) {
                                dialog.setMessage("每篇日志首次分享到青禾课堂同学圈将获得"
                                        + CommonUtils.floatHandler(logDetailResult.getShareReward())
                                        + "个班级积分，其他学员也能看到这篇日志");
                            }else {
                                dialog.setMessage("分享到青禾课堂同学圈，其他学员也能看到这篇日志");
                            }
                            dialog.setLeftBtnListener("取消", new CustomDialog.DialogListener() {
                                @Override
                                public void doClickButton(Button clickBtn, CustomDialog dialog) {
                                    TongjiUtil.tongJiOnEvent(mContext, "id_logshare_cancel");
                                }
                            });
                            dialog.setRightBtnListener("分享", new CustomDialog.DialogListener() {
                                @Override
                                public void doClickButton(Button clickBtn, CustomDialog dialog) {
                                    DialogManager.getInstance().showNetLoadingView(mContext, "正在分享日志...");
                                    // Shares by the intent's logId, not by this result's
                                    // identification; in student mode the log was fetched by that
                                    // same id.
                                    getPresenter().shareLog(logId);
                                    TongjiUtil.tongJiOnEvent(mContext, "id_logshare_sure");
                                }
                            });
                            dialog.show();
                            TongjiUtil.tongJiOnEvent(mContext, "id_log_share");
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    setTitleRightText("修改", new Action1<View>() {
                        @Override
                        public void call(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putString("initcontext", logDetailResult.getContent());
                            bundle.putInt("minWordLimit", logDetailResult.getMinWordLimit());
                            bundle.putString("logId", logDetailResult.getIdentification());
                            // The edit screen gets the current content JSON, the minimum word
                            // limit and the log id. On return, onResume only reloads if refreshLog
                            // was set.
                            Router.build("LogEditActivity").with(bundle).go(mContext);
                        }
                    });
                }
            }
        } else {
            shareBtnLayout.setVisibility(View.GONE);
            // Refreshes the enabled state of previous/next for the index that setPre, setNext or
            // onLogListSucceed has just set.
            updateLoopState(currentIndex);
        }
        String content = logDetailResult.getContent();
        FrecoFactory.getInstance().disPlay(simpleDraweeView, logDetailResult.getMiniAvatar());
        userTitle.setText(logDetailResult.getTitle());
        userTime.setText(DateUtil.getLiveStrTime(logDetailResult.getCommitTime()));
        simpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("params1", logDetailResult.getUserId());
                bundle.putBoolean("params2", true);
                Router.build("studentpersonalpageactivity").with(bundle)
                        .go(mContext);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        if (!TextUtils.isEmpty(content)) {
            // Content is parsed as a JSON array of LogBean; each bean's item type picks the row
            // layout in LogDetailAdapter. Empty content leaves the adapter's previous rows in
            // place.
            List<LogBean> list = new Gson().fromJson(content, new TypeToken<List<LogBean>>() {
            }.getType());
            activityAdapter.setAllNewData(list);
        }
    }

    /**
     * 图片浏览
     */
    private void gotoGroupPicView(View imageView, List<LogBean> list, int index) {
        if (list == null) {
            return;
        }
        // Each image's transition height is its height/width ratio times the screen width: an
        // 800x600 image on a 1080-pixel screen gives 0.75 * 1080 = 810.
        final int screenWidth = ScreenUtils.getScreenWidth(mContext);
        int nowThumbnailIndex = 0;
        List<ImageInfo> imageInfo = new ArrayList<>();
        int currentCount = 0;
        for (int i = 0; i < list.size(); i++) {
            LogBean logBean = list.get(i);
            if (logBean.getItemType() == 134) {
                if (i == index) {
                    nowThumbnailIndex = currentCount;
                }
                currentCount++;
            } else {
                continue;
            }
            final ImageInfo info = new ImageInfo();
            float aWidth = logBean.getHeight() / (float) logBean.getWidth();
            float thumHeigth = screenWidth * aWidth;
            info.transUrl = logBean.getUrl();
            info.transWidth = screenWidth;
            info.transHeight = (int) thumHeigth;
            info.url = logBean.getUrl();
            info.width = logBean.getWidth();
            info.height = logBean.getHeight();
            // Every ImageInfo gets the clicked view's size and window position, so the opening
            // transition starts from the tapped image for whichever page is shown.
            info.imageViewWidth = imageView.getWidth();
            info.imageViewHeight = imageView.getHeight();
            int[] points = new int[2];
            imageView.getLocationInWindow(points);
            info.imageViewX = points[0];
            info.imageViewY = points[1];
            imageInfo.add(info);
        }

        Intent intent = new Intent(mContext, ImagePreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("IMAGE_INFO", (Serializable) imageInfo);
        bundle.putInt("CURRENT_ITEM", nowThumbnailIndex);
        intent.putExtras(bundle);
        startActivity(intent);
        // Passing 0 for both animations turns off the system transition, leaving the animation to
        // the preview screen.
        overridePendingTransition(0, 0);
    }

    /**
     * Chooses which log to show: the first one when no logId was given, otherwise the one whose
     * identification, turned into a string, equals logId. If nothing matches, nothing is shown and
     * currentIndex keeps its old value. The previous/next bar appears only outside the student app
     * and only when there are two or more logs.
     */
    public void onLogListSucceed(List<LogDetailResult> logDetailList) {
        if (logDetailList != null && !logDetailList.isEmpty()) {
            this.logDetailList = logDetailList;
            if (TextUtils.isEmpty(logId)) {
                currentIndex = 0;
                setLogDetailList(this.logDetailList.get(0));
            } else {
                for (int i = 0; i < logDetailList.size(); i++) {
                    LogDetailResult result = logDetailList.get(i);
                    if (String.valueOf(result.getIdentification()).equals(logId)) {
                        currentIndex = i;
                        setLogDetailList(result);
                    }
                }
            }
            if (!isStudent && this.logDetailList.size() > 1) {
                logLoopLayout.setVisibility(View.VISIBLE);
            } else {
                logLoopLayout.setVisibility(View.GONE);
            }
        } else {
            ToastUtils.show(this, "该学员还未提交日志");
        }
    }

    /**
     * Moves forward only if another log exists after the current one. Showing it calls
     * updateLoopState, which disables next at the last entry.
     */
    private void setNext() {
        LogUtil.i("LoaDetail", "LoaDetail setNext()");
        if ((currentIndex + 1) < logDetailList.size()) {
            LogUtil.i("LoaDetail", "LoaDetail setNext() currentIndex = " + currentIndex);
            ++currentIndex;
            LogUtil.i("LoaDetail", "LoaDetail setNext() ++currentIndex = " + currentIndex);
            setLogDetailList(logDetailList.get(currentIndex));
        }
    }

    /**
     * Moves back only if currentIndex is above 0, so the index never goes negative.
     */
    private void setPre() {
        LogUtil.i("LoaDetail", "LoaDetail setPre()");
        if ((currentIndex - 1) >= 0) {
            LogUtil.i("LoaDetail", "LoaDetail setPre() currentIndex = " + currentIndex);
            --currentIndex;
            LogUtil.i("LoaDetail", "LoaDetail setPre() --currentIndex = " + currentIndex);
            setLogDetailList(logDetailList.get(currentIndex));
        }
    }

    /**
     * With three logs, index 0 disables previous and enables next, and index 2 does the reverse.
     * With a single log, both are disabled.
     */
    private void updateLoopState(int currentIndex) {
        LogUtil.i("LoaDetail", "LoaDetail updateLoopState() currentIndex = " + currentIndex);
        if (currentIndex == logDetailList.size() - 1) {
            logNextTv.setEnabled(false);
            logNextTv.setBackgroundResource(R.drawable.log_not_shap_bg);
        } else {
            logNextTv.setEnabled(true);
            logNextTv.setBackgroundResource(R.drawable.log_loop_next_shap_bg);
        }
        if (currentIndex == 0) {
            logPreTv.setEnabled(false);
            logPreTv.setBackgroundResource(R.drawable.log_not_shap_bg);
        } else {
            logPreTv.setEnabled(true);
            logPreTv.setBackgroundResource(R.drawable.log_loop_shap_bg);
        }
    }

    @Override
    protected boolean isFitSystemEnabled() {
        return true;
    }

    @Override
    protected boolean isBlackFontStatusEnabled() {
        return true;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Previous/next clicks only act in list mode; in the student app they are ignored, though
        // the click is still tracked.
        if (!isStudent) {
            int id = v.getId();
            if (id == R.id.log_pre_tv) {
                setPre();
            } else if (id == R.id.log_next_tv) {
                setNext();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
