/*
 * Shows one homework assignment: a header with the assignment, the current user's own submission
 * and a paged list of other students' work below it. onCreate reads the assignment bean from the
 * intent and asks the presenter for its detail, and the public showHeadView renders a detail
 * response into the header and decides which list request follows. The list request goes to either
 * the full class list or the user's group, depending on the filter label's text, and the
 * presenter's load-more helper pages it. Writing, editing and opening the user's homework all
 * launch screens with request code 1, and a RESULT_OK return re-fetches the detail.
 */
package com.lanvono.firststudent.business.work;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renlarel.base.FrecoFactory;
import com.renlarel.common.view.CustomDialog;
import com.renlarel.common.view.ninegrid.ImageInfo;
import com.renlarel.common.view.ninegrid.NineGridView;
import com.renlarel.common.view.ninegrid.preview.NineGridViewClickAdapter;
import com.renlarel.common.view.recyclerview.loadmore.LoadMoreContainer;
import com.renlarel.common.view.recyclerview.loadmore.LoadMoreDefaultFooterRecyclerView;
import com.renlarel.common.view.recyclerview.loadmore.LoadMoreHandler;
import com.renlarel.factory.bean.ActivityBean;
import com.renlarel.factory.bean.ExtfileEntity;
import com.renlarel.factory.bean.HomeworkBean;
import com.renlarel.factory.bean.ImShareGlobalEntity;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.helper.SpannableHelper;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DateUtil;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.ImShareUtils;
import com.renlarel.utils.LogUtil;
import com.renlarel.utils.OpenLoadMoreDefault;
import com.renlarel.utils.PreferencesUtils;
import com.renlarel.utils.ToastUtils;
import com.renlarel.utils.TongjiUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvono.face2facecommon.adapter.OnWorkRequestExtClickListener;
import com.lanvono.face2facecommon.adapter.WorkRequestExtFileAdapter;
import com.lanvono.face2facecommon.homework.HomeWorkGradleUtil;
import com.lanvono.face2facecommon.utils.WorkGroupPopLedgeUtil;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.adapter.WorkInCommonAdapter;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.business.courses.ActivitysForwardListener;
import com.lanvono.firststudent.business.member.ChatGropuListActivity;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 作品界面
 */

@RequiresPresenter(WorkPresenter.class)
public class WorkActivity extends BaseActivity<WorkPresenter> implements View.OnClickListener, OnWorkRequestExtClickListener {
    private final String TAG = getClass().getSimpleName();
    private final int REFRESH_DATA = 1;
    public HomeworkBean myHomeWork;
    @BindView(R.id.title_tv)
    TextView mTitle;
    @BindView(R.id.toggle_iv)
    ImageView mTitleLeft;
    @BindView(R.id.work_recyclerview)
    RecyclerView mRecyclerView;
    //图片列表变量
    NineGridView mHeadNgv;
    /**
     * 头部背景
     */
    private View otherWorkhomeLayout;
    TextView mHeadTitleTv;
    TextView mHeadContentTv;
    TextView mWordsCountTv;
    private ActivityBean mActivityBean;
    private WorkInCommonAdapter mAdapter;
    /**
     * Backing list shared by the adapter and the presenter's load-more helper, so clearing it here
     * also empties what that helper pages into.
     */
    private List<HomeworkBean> mHomeworkList = new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager;
    private TextView spanner_tvs;
    private Handler handler = new Handler();
    /**
     * ALL and GROUP are both the filter label's display text and the filter state; loadHomeList
     * and onClick compare the label's trimmed text against ALL to tell which filter is active.
     */
    private String ALL = "查看全部";

    private String GROUP = "仅看同组";
    @BindView(R.id.time_iv)
    TextView time_iv;
    /**
     * 默认的为作业列表
     * 2为班级展示进入
     */
    private int mType;

    /**
     * 我的作业Layout
     */
    private LinearLayout myhomework_layout;
    /**
     * 我的评论
     */
    private TextView mMyplTv;
    /**
     * 我的图文
     */
    private NineGridView mMycontentNgv;
    /**
     * 我的内容
     */
    private TextView mMyContentTv;
    /**
     * 我的标题
     */
    private TextView mMyTitleTv;
    /**
     * 日期
     */
    private TextView mMyDateTv;
    /**
     * 作业修改
     */
    private ImageView mHomeworkModifyTv;
    /**
     * 我的状态
     */
    private TextView mMyStatusTv;
    private SimpleDraweeView mMyHead;
    /**
     * 作业分享iv
     */
    @BindView(R.id.work_share_iv)
    ImageView mWorkShareIv;

    /**
     * 作业按钮
     */
    @BindView(R.id.work_btn)
    TextView mWorkBtn;
    private TextView mExtNum;

    /**
     * 附件列表相关
     */
    private RecyclerView extRequestRecyclerView;
    @BindView(R.id.work_delete_iv)
    ImageView mDeleteIv;
    /**
     * 全部/同组筛选弹出框
     */
    private WorkGroupPopLedgeUtil workGroupPopLedgeUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent is read before super.onCreate, so mType and mActivityBean are already set
        // when any base-class setup runs.
        getIntentData();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work);
        ButterKnife.bind(this);
        // initView may call finish() when the intent carried no bean, but getWorkListDetail below
        // checks for null, so no request is sent in that case.
        initView();
        getWorkListDetail();
    }

    private void getWorkListDetail(){
        // Shows the loading view and requests the detail by the bean's id and course id, both
        // turned into strings; a null bean does nothing.
        if (mActivityBean != null){
            DialogManager.getInstance().showNetLoadingView(this);
            getPresenter().getWorkDetail(mActivityBean.getIdentification() + "", mActivityBean.getCourseId() + "");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // "flashData" asks for a reload of the current assignment, while params3 == 2 (the class
        // display entry) replaces the bean from params1 and then reloads.
        if (intent.getBooleanExtra("flashData", false)){
            getWorkListDetail();
        }
        mType = intent.getIntExtra("params3", 0);
        if (mType == 2){
            mActivityBean = (ActivityBean) intent.getSerializableExtra("params1");
            getWorkListDetail();
        }
    }

    private void initView() {
        if (mActivityBean == null) {
            showToast("获取作业失败");
            finish();
            return;
        }
        // The adapter must exist before initHeadView adds the header to it, so this order cannot
        // be swapped.
        initRecycleView();
        initHeadView();
        // Stays disabled until showHeadView has the server's status and decides the button's text
        // and state.
        mWorkBtn.setEnabled(false);
    }

    private void getIntentData() {
        mType = getIntent().getIntExtra("params3", 0);
        mActivityBean = (ActivityBean) getIntent().getSerializableExtra("params1");
    }

    private void initHeadView() {
        // Inflated with no parent and attached as the adapter's header, so these views scroll with
        // the list.
        View headView = LayoutInflater.from(WorkActivity.this).inflate(R.layout.work_head_view, null);
        mHeadTitleTv = headView.findViewById(R.id.work_head_title_tv);
        mWordsCountTv = headView.findViewById(R.id.work_head_words_count_tv);
        TextView dateTv = headView.findViewById(R.id.work_head_date_tv);
        mHeadContentTv = headView.findViewById(R.id.work_head_content_tv);
        mHeadNgv = headView.findViewById(R.id.work_head_ngv);
        dateTv.setVisibility(View.GONE);
        extRequestRecyclerView = headView.findViewById(R.id.extRequestRecyclerView);
        spanner_tvs = headView.findViewById(R.id.spanner_tv);
        otherWorkhomeLayout = headView.findViewById(R.id.otherWorkhomeLayout);
        myhomework_layout = headView.findViewById(R.id.myhomework_layout);
        workGroupPopLedgeUtil = new WorkGroupPopLedgeUtil(this);
        mExtNum = headView.findViewById(R.id.ext_tv);
        //我的作业相关
        mMyHead = headView.findViewById(R.id.my_top_pic);
        mMyStatusTv = headView.findViewById(R.id.my_status_tv);
        mHomeworkModifyTv = headView.findViewById(R.id.homework_modify_tv);
        mMyDateTv = headView.findViewById(R.id.my_date_tv);
        mMyTitleTv = headView.findViewById(R.id.my_title_tv);
        mMyContentTv = headView.findViewById(R.id.my_content_tv);
        mMycontentNgv = headView.findViewById(R.id.mycontent_ngv);
        mMyplTv = headView.findViewById(R.id.mypl_tv);
        //数据
        spanner_tvs.setText(ALL);
        spanner_tvs.setOnClickListener(this);
        mHomeworkModifyTv.setOnClickListener(this);
        mAdapter.addHeaderView(headView);
    }

    private void initRecycleView() {
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new WorkInCommonAdapter(R.layout.work_item, mHomeworkList, this);
        // The load-more helper lives on the presenter and wraps the same mHomeworkList, and each
        // further page is requested through loadHomeList with the current filter.
        getPresenter().loadMoreDefault=new OpenLoadMoreDefault<>(WorkActivity.this,mHomeworkList);
        getPresenter().loadMoreDefault.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                loadHomeList();
            }
        });
        mAdapter.setLoadMoreContainer(getPresenter().loadMoreDefault);
        mAdapter.openLoadAnimation();
        mRecyclerView.setAdapter(mAdapter);
        // Pull-to-refresh first resets the load-more paging, then asks for the detail again; the
        // list itself is requested afresh once the detail comes back.
        initPtrFrameLayout(new Action1<String>() {
            @Override
            public void call(String s) {
                if (getPresenter().loadMoreDefault != null) {
                    getPresenter().loadMoreDefault.refresh();
                }
                getPresenter().getWorkDetail(mActivityBean.getIdentification() + "",mActivityBean.getCourseId()+"");
            }
        });
    }

    /**
     * 按当前筛选（全部/同组）加载作业列表
     */
    private void loadHomeList() {
        // Example: the label reads "查看全部", so the full list is requested with the "other
        // classmates haven't submitted" empty message; any other text, such as "仅看同组", requests
        // the group page, which takes only the assignment id.
        if (ALL.equals(spanner_tvs.getText().toString().trim())) {
            if(getPresenter().loadMoreDefault != null) {
                LoadMoreDefaultFooterRecyclerView loadMoreDefaultFooterRecyclerView=(LoadMoreDefaultFooterRecyclerView)getPresenter().loadMoreDefault.getFooterView();
                loadMoreDefaultFooterRecyclerView.setEmptyMessage("其他同学还没有提交作业哦~") ;
            }
            getPresenter().getHomeworkList(mActivityBean.getIdentification() + "",mActivityBean.getCourseId()+"");
        } else {
            if(getPresenter().loadMoreDefault != null) {
                LoadMoreDefaultFooterRecyclerView loadMoreDefaultFooterRecyclerView=(LoadMoreDefaultFooterRecyclerView)getPresenter().loadMoreDefault.getFooterView();
                loadMoreDefaultFooterRecyclerView.setEmptyMessage("同小组成员还未提交作业哦~") ;
            }
            getPresenter().groupHomeworkPage(mActivityBean.getIdentification() + "");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void showHeadView(OpenResponse response) {
        // A null response or a response without a bean leaves every view as it was and only shows
        // a toast.
        if(response==null){
            ToastUtils.show(this, "获取数据失败");
            return;
        }
        // The bean from the intent is replaced by the server's copy. Every later click and request
        // uses the new copy. A response without data returns early and keeps the previous bean.
        ActivityBean responseBean = (ActivityBean) response.getData();
        if(responseBean==null){
            ToastUtils.show(this, "获取数据失败");
            return;
        }
        mActivityBean = responseBean;
        List<ExtfileEntity> extList = mActivityBean.getPublishhomeworkAttachmentList();
        // A new attachment adapter is built on each call, so the list always matches the latest
        // response; null and empty lists both hide it.
        if (extList != null) {
            if (!extList.isEmpty()) {
                extRequestRecyclerView.setVisibility(View.VISIBLE);
                extRequestRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                extRequestRecyclerView.setHasFixedSize(true);
                WorkRequestExtFileAdapter adapter = new WorkRequestExtFileAdapter(this, true);
                extRequestRecyclerView.setAdapter(adapter);
                adapter.setAllNewData(extList);
                adapter.setListItemClickListener(this);
            } else {
                extRequestRecyclerView.setVisibility(View.GONE);
            }
        } else {
            extRequestRecyclerView.setVisibility(View.GONE);
        }
        // The all/group filter is only offered for grouped assignments; an empty label is reset to
        // ALL, and an existing choice is kept across reloads.
        if (mActivityBean.getIsGrouped() == 1) {
            spanner_tvs.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(spanner_tvs.getText().toString().trim())) {
                spanner_tvs.setText(ALL);
            }
        } else {
            spanner_tvs.setVisibility(View.GONE);
        }
        //判断是否是自己创建的，是自己创建的则显示删除按钮
        mActivityBean.getCreateDate();
        // The delete icon is shown when the assignment's creator matches the logged-in user id,
        // and this method never hides it again.
        if (mActivityBean.getCreateUserId() == TApplication.getInstance().getUserId_2()) {
            mDeleteIv.setVisibility(View.VISIBLE);
        }
        mHeadTitleTv.setText(mActivityBean.getTitle());
        String limitCount = mActivityBean.getLimitCount();
        if (!TextUtils.isEmpty(limitCount)) {
            mWordsCountTv.setText("最低字数限制:" + limitCount);
            mWordsCountTv.setVisibility(View.VISIBLE);
        } else {
            mWordsCountTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mActivityBean.getContent())) {
            mHeadContentTv.setText(mActivityBean.getContent());
            mHeadContentTv.setVisibility(View.VISIBLE);
        } else {
            mHeadContentTv.setVisibility(View.GONE);
        }
        List<ImageInfo> imageInfoList = mActivityBean.getPictureList();
        if (imageInfoList != null && !imageInfoList.isEmpty()) {
            mHeadNgv.setVisibility(View.VISIBLE);
            mHeadNgv.setAdapter(new NineGridViewClickAdapter(WorkActivity.this, imageInfoList));
        } else {
            mHeadNgv.setVisibility(View.GONE);
        }
        DateUtil.getTime42Millions(Long.parseLong(response.getTime()));
        String endTime = mActivityBean.getEndTime();
        /**
         * 发起者和非参与者不允许分享
         */
        mWorkShareIv.setVisibility(View.GONE);
        mWorkBtn.setVisibility(View.VISIBLE);
        int isFinish = mActivityBean.getIsFinish();
        String status = mActivityBean.getStatus();
        /**获取当前登录人是否参与了该作业，
         * 0否1是
         */
        if ("1".equals(mActivityBean.getIsAttend()) || TextUtils.isEmpty(mActivityBean.getIsAttend())) {
            LogUtil.i("showHeadView getIsAttend");
            mWorkBtn.setVisibility(View.VISIBLE);
            /**
             * 判断作业是否提交了
             */
            if (isFinish == 1) {
                //已提交
                mWorkBtn.setVisibility(View.GONE);
            } else if (isFinish == 0) {
                mWorkBtn.setText("做作业");
                mWorkBtn.setEnabled(true);
                /**
                 * 判断作业是否已经到可以提交阶段
                 */
                if ("WAITING".equals(status)) {
                    mWorkBtn.setText("未开始");
                    mWorkBtn.setEnabled(false);
                    ToastUtils.showShort("作业未开始");
                }
            }
        } else {
            mWorkBtn.setVisibility(View.GONE);
        }
        // END only changes the button's text and state; if an earlier branch hid the button, it
        // stays hidden. With no end time, the deadline is shown as permanent.
        if (!TextUtils.isEmpty(endTime)) {
            time_iv.setText("截止时间:" + endTime);
            if ("END".equals(status)) {//作业已进入结束状态
                mWorkShareIv.setVisibility(View.GONE);
                mWorkBtn.setText("已过期");
                mWorkBtn.setEnabled(false);
                ToastUtils.showShort("活动已经结束");
            }
        } else {//用了最大时间，时间为null了
            time_iv.setText("截止时间:永久");
        }
        // Before the start the label shows the begin time instead, replacing the deadline text set
        // just above.
        if ("WAITING".equals(status) && !TextUtils.isEmpty(mActivityBean.getBeginTime())) {
            time_iv.setText("开始时间:" + mActivityBean.getBeginTime());
        }
        // 15 is Linkify.ALL (web, email, phone and map), so such text in the content becomes
        // clickable, and LinkMovementMethod makes those links respond to taps.
        mHeadContentTv.setAutoLinkMask(15);
        mHeadContentTv.setMovementMethod(LinkMovementMethod.getInstance());
        //我的作业部分
        myHomeWork = mActivityBean.getMineHomeWork();
        // The adapter receives the user's homework (possibly null) together with the bean on every
        // render.
        mAdapter.setMyHomeWork(myHomeWork, mActivityBean);
        // The other students' list is only requested when the user has a homework of their own;
        // otherwise the list area is hidden and updateList just ends the refresh and redraws the
        // current items.
        if (myHomeWork != null) {
            otherWorkhomeLayout.setVisibility(View.VISIBLE);
            // Only an editable value of exactly 1 shows the modify icon, which onClick opens in
            // edit mode.
            if (mActivityBean.getMineHomeworkEditable() == 1) {//可编辑模式
                mHomeworkModifyTv.setVisibility(View.VISIBLE);
            } else {
                mHomeworkModifyTv.setVisibility(View.GONE);
            }
            if (myHomeWork.getAttachmentCount() > 0){
                mExtNum.setVisibility(View.VISIBLE);
                mExtNum.setText(myHomeWork.getAttachmentCount() + "");
            }else {
                mExtNum.setVisibility(View.GONE);
            }
            FrecoFactory.getInstance().disPlay(mMyHead, myHomeWork.getAvatar());
            myhomework_layout.setVisibility(View.VISIBLE);
            // The grade badge text comes from the score level and score status together.
            HomeWorkGradleUtil.setGradleIcon(myHomeWork.getScoreLevel(), myHomeWork.getScoreStatus(), mMyStatusTv);
            mMyContentTv.setText(myHomeWork.getContent());
            mMyTitleTv.setText(myHomeWork.getTitle());
            mMyplTv.setText(myHomeWork.getCommentCount() + "");
            mMyDateTv.setText(DateUtil.getHHPMM(myHomeWork.getDate()));
            List<ImageInfo> picList = myHomeWork.getImageList();
            if (picList != null && !picList.isEmpty()) {
                mMycontentNgv.setAdapter(new NineGridViewClickAdapter(mContext, picList));
                mMycontentNgv.setVisibility(View.VISIBLE);
            } else {
                mMycontentNgv.setVisibility(View.GONE);
            }
            myhomework_layout.setOnClickListener(this);

            // Requested after the header is filled, so loadHomeList sees the filter label that the
            // grouping check above already set.
            loadHomeList();

        } else {
            otherWorkhomeLayout.setVisibility(View.GONE);

            updateList();
        }
        //审核状态的提示
        String auditStatus = mActivityBean.getAuditStatus();
        if (!TextUtils.isEmpty(auditStatus)) {
            if ("AUDITING".equals(auditStatus)) {//AUDITING=审核中
                ToastUtils.show(this, "作业审核中");
                LogUtil.i("auditStatus AUDITING = " + auditStatus);
            } else if ("AUDITFAILTURE".equals(auditStatus)) {
                ToastUtils.show(this, "作业审核不通过，请重新提交");
                LogUtil.i("auditStatus = " + auditStatus);
            }
            LogUtil.i("auditStatus = " + auditStatus);
        }
    }

    @OnClick(R.id.title_tv)
    public void doBack() {
        finish();
    }

    /**
     * 作业分享
     */
    @OnClick(R.id.work_share_iv)
    public void doShare() {
        TongjiUtil.tongJiOnEvent(this, getResources().getString(R.string.id_share_homework));
        // The share bean is of kind "ACTIVITY" and carries the assignment id, type, title and
        // course; the chat-group list screen receives it as "shareBean".
        ImShareGlobalEntity share = ImShareUtils.builderShareBean("ACTIVITY",  mActivityBean.getIdentification() + "", mActivityBean.getType(), mActivityBean.getTitle(), mActivityBean.getCourseId() + "", mActivityBean.getCourseName(), "");
        Intent intent= new Intent(this, ChatGropuListActivity.class);
        intent.putExtra("shareBean", share);
        startActivity(intent);
    }

    /**删除作业
     *
     */
    @OnClick(R.id.work_delete_iv)
    public void delete(){
        // Only the right "确定" button gets a listener here; it sends the delete request by
        // assignment id and course id, then closes the dialog.
        CustomDialog customDialog = new CustomDialog(this, 0);

        //设置左右按钮的文字和颜色
        customDialog.setMessage("确认删除？");
        customDialog.setLeftBtnColor(getResources().getColor(R.color.main_color));  // 左按钮颜色
        customDialog.setRightBtnColor(getResources().getColor(R.color.text_6)); // 右按钮颜色
        customDialog.setRightBtnListener("确定", new CustomDialog.DialogListener() {
            @Override
            public void doClickButton(Button clicked, CustomDialog dialog) {
                //删除作业
                getPresenter().deleteWork(mActivityBean.getIdentification() + "",mActivityBean.getCourseId()+"");
                dialog.dismiss();
            }
        });
        customDialog.show();
    }

    /**
     * 做作业
     */
    @OnClick(R.id.work_btn)
    public void writeWork() {
        TongjiUtil.tongJiOnEvent(mContext, "id_homework_done");
        // Extras: params1 assignment id, params2 user id from preferences, params3 0 for a new
        // homework (onClick sends 1 for an edit), params4 course id, and the full bean as
        // "actionBean".
        String userId = PreferencesUtils.getInstance().getUserId() + "";
        Intent intent = new Intent(WorkActivity.this, WriteWorkActivity.class);
        intent.putExtra("params1", mActivityBean.getIdentification() + "");
        intent.putExtra("params2", userId);
        //作业
        intent.putExtra("params3", 0);
        intent.putExtra("params4", mActivityBean.getCourseId() + "");
        intent.putExtra("actionBean", mActivityBean);
        // Request code 1 lets onActivityResult reload the detail once the homework is saved.
        startActivityForResult(intent, 1);
    }


    public void updateList() {
        // Ends the pull-to-refresh animation and redraws whatever mHomeworkList now holds.
        mPtrFrame.refreshComplete();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.spanner_tv:
                String getStr;
                // The popup offers the other filter, e.g. with "查看全部" showing it offers "仅看同组".
                if (ALL.equals(spanner_tvs.getText().toString().trim())) {
                    getStr = GROUP;
                } else {
                    getStr = ALL;
                }
                final String spannerStr = getStr;
                workGroupPopLedgeUtil.showPopupWindow(new WorkGroupPopLedgeUtil.WorkGroupOperationListener() {
                    @Override
                    public void Operation() {
                        if (mActivityBean == null) {
                            return;
                        }
                        // The list is cleared and paging reset before the new filter's request, so
                        // items from both filters never mix.
                        mHomeworkList.clear();
                        mAdapter.notifyDataSetChanged();
                        if (getPresenter().loadMoreDefault != null) {
                            getPresenter().loadMoreDefault.refresh();
                        }
                        DialogManager.getInstance().showNetLoadingView(mContext);
                        if (ALL.equals(spannerStr)) {
                            TongjiUtil.tongJiOnEvent(mContext, "id_homework_readall");
                            getPresenter().getHomeworkList(mActivityBean.getIdentification() + "",mActivityBean.getCourseId()+"");
                        } else {
                            TongjiUtil.tongJiOnEvent(mContext, "id_homework_readgroup");
                            getPresenter().groupHomeworkPage(mActivityBean.getIdentification() + "");
                        }
                        // The label is updated before loadHomeList runs, so loadHomeList picks the
                        // chosen filter and its empty-list message.
                        spanner_tvs.setText(spannerStr);
                        loadHomeList();
                    }
                }, getStr, spanner_tvs);
                break;
            case R.id.homework_modify_tv://作业修改
                if (mActivityBean == null) {
                    return;
                }
                TongjiUtil.tongJiOnEvent(WorkActivity.this, "id_homework_modify");
                String useId_2 = PreferencesUtils.getInstance().getUserId() + "";
                Intent intent = new Intent(WorkActivity.this, WriteWorkActivity.class);
                intent.putExtra("params1", mActivityBean.getIdentification() + "");
                intent.putExtra("params2", useId_2);
                //修改作业标识
                intent.putExtra("params3", 1);
                intent.putExtra("params4", mActivityBean.getCourseId() + "");
                intent.putExtra("actionBean", mActivityBean);

                //获取截止时间的文字
                CharSequence endDateStr = time_iv.getText();
                intent.putExtra("endDateStr", endDateStr);

                startActivityForResult(intent, 1);


                break;
            case R.id.myhomework_layout://我的作业
                if (myHomeWork == null || mActivityBean == null) {
                    return;
                }
                Intent intent_myhomework = new Intent(WorkActivity.this, WorkDetailActivity.class);
                //作业id
                intent_myhomework.putExtra("params1", myHomeWork.getActivityId() + "");
                //我的用户id
                intent_myhomework.putExtra("params2", "" + TApplication.getInstance().getUserId_2());
                intent_myhomework.putExtra("params3", mActivityBean.getUserId());



                startActivityForResult(intent_myhomework, 1);


                break;
            default:

                break;
        }
    }

    private int getRecourceByType(String type) {
        // Maps "WORD", "PPT" and "VIDEO" to their icons; any other type, null included, gets the
        // failure icon.
        if ("WORD".equals(type)) {
            return R.drawable.img_makework_word;
        } else if ("PPT".equals(type)) {
            return R.drawable.img_makework_ppt;
        } else if ("VIDEO".equals(type)) {
            return R.drawable.img_makework_vidio;
        } else {
            return R.drawable.img_makework_fail;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed return leaves the screen as it is.
        if ((resultCode == RESULT_OK) && (requestCode == 1)) {
            getPresenter().getWorkDetail(mActivityBean.getIdentification() + "", mActivityBean.getCourseId() + "");
        }
    }

    @Override
    public void onExtDownloadClick(int position, View view, ExtfileEntity extfileEntity) {
        // The domain comes from resources and is both shown in the message in highlight color and
        // copied by "复制链接"; "取消" gets no listener and just closes.
        String url = getResources().getString(R.string.stu_domain_name);
        CustomDialog dialog = new CustomDialog(this);
        dialog.setModel(2);
        dialog.setTitle("下载附件");
        SpannableHelper spannableHelper = new SpannableHelper("登录" + getString(R.string.sxbstr) + "电脑端："+url+"下载作业要求附件。只有电脑端才能提交带附件的作业。");
        dialog.setMessage(spannableHelper.partTextViewColor(url, Color.parseColor("#0e95d4")));
        dialog.setLeftBtnListener("取消", null);
        dialog.setRightBtnListener("复制链接", new CustomDialog.DialogListener() {
            @Override
            public void doClickButton(Button clicked, CustomDialog dialog) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(url);
                showToast("已经复制到剪切板");
            }
        });
        dialog.show();
    }

    @Override
    public void onExtClick(int position, View view, ExtfileEntity extfileEntity) {
        //附件资源点击
        if (extfileEntity != null) {
            ActivityBean activityBean = new ActivityBean();
            activityBean.setIdentification(extfileEntity.getIdentification());
            activityBean.setBeanType(120);
            activityBean.setResourceType(extfileEntity.getType());
            activityBean.setName(extfileEntity.getName());
            activityBean.setLinkUrl(extfileEntity.getLinkUrl());
            activityBean.setResourceId(extfileEntity.getIdentification());
            activityBean.setNotShowShareBtn(true);
            new ActivitysForwardListener().onViewClick(WorkActivity.this, view, activityBean);
        }
    }
}
