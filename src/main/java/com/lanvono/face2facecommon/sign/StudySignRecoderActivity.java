/*
 * Shows one user's sign-in records as a paged list under a statistics header, and lets a student
 * ask for leave from a row. On start it reads the record kind and user from the intent extras. It
 * then asks the presenter for the header statistics and the first page. The presenter calls back
 * updateList and onLearnStatusSuccessed. A leave click stores the row index in mCurrentPosition
 * and opens the leave screen. When that screen returns result 401, onActivityResult posts a
 * delayed message, and MyHandler marks that row's leave state and redraws only that row. isSign
 * decides which list request runs and which of two row layouts convert fills.
 */
package com.lanvono.face2facecommon.sign;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chenenyu.router.Router;
import com.chenenyu.router.annotation.Route;
import com.renlarel.adapter.OnionRecycleAdapter;
import com.renlarel.base.BaseActivity;
import com.renlarel.base.BaseApplication;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.common.view.recyclerview.loadmore.LoadMoreContainer;
import com.renlarel.common.view.recyclerview.loadmore.LoadMoreDefaultFooterRecyclerView;
import com.renlarel.common.view.recyclerview.loadmore.LoadMoreHandler;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.Config;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.LogUtil;
import com.renlarel.utils.OpenLoadMoreDefault;
import com.renlarel.utils.TongjiUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.factory.StudyStatisticsBean;
import com.lanvono.face2facecommon.factory.leave.LeaveBean;
import com.lanvono.face2facecommon.factory.sign.SignResponse;
import com.lanvono.face2facecommon.factory.sign.SignTagBean;
import com.lanvono.face2facecommon.factory.studysituation.ActivityItemType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 签到记录界面
 */
@Route("StudySignRecoderActivity")
@RequiresPresenter(StudytSignRecordPresenter.class)
public class StudySignRecoderActivity extends BaseActivity<StudytSignRecordPresenter> {
    /**
     * Message code that MyHandler acts on. Any other code is ignored.
     */
    private final static int UPDATE_STATUE_CHANGE = 20;
    /**
     * Backing data shared by the adapter and OpenLoadMoreDefault. The presenter fills it through
     * loadMoreDefault, and MyHandler indexes it with mCurrentPosition.
     */
    ArrayList<SignResponse> list = new ArrayList<>();
    OnionRecycleAdapter<SignResponse> adapter;
    RecyclerView recyclerView;
    private RelativeLayout titleLayout;
    private ActivityItemType itemType;
    private View headView;

    private TextView countInfoTv;
    private TextView scoreTv;
    private TextView titleTv;
    private TextView countInfoLabelTv;
    private TextView countInfoLine;
    private LinearLayout countScroeLayout;

    private String mUserId;

    /**
     * Request code for the leave screen. onActivityResult only acts when this code comes back
     * together with result code 401.
     */
    private final static int REQUEST_CREATE = 600;

    /**
     * Index in list of the row whose leave button was last clicked; -1 means none.
     * MyHandler uses it as an index into list and, with the header count added, as the
     * adapter position to refresh.
     */
    private int mCurrentPosition = -1;

    /**
     * Set from itemType.itemType being "SIGN". It selects the presenter request in getList and the
     * branch in convert. It stays true when the intent has no extras.
     */
    private boolean isSign = true;

    /**
     * Leave data returned by the leave screen. It is null when the result carried none, and
     * MyHandler then falls back to the "CHECKING" status.
     */
    private LeaveBean mLeaveBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because initView reads itemType, mUserId and isSign to make
        // the first requests.
        getIntentData();
        setContentView(R.layout.activity_study_sign_recoder);
        initTitle("签到记录");
        initView();
    }

    private void getIntentData() {
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // When extras exist they are expected to hold an ActivityItemType under "params2",
            // because its itemType field is read on the next line.
            itemType = (ActivityItemType) bundle.getSerializable("params2");
            if ("SIGN".equals(itemType.itemType)) {
                isSign = true;
            } else {
                isSign = false;
            }
            // User whose records and statistics are loaded. It is passed unchanged to every
            // presenter request and stays null when there are no extras.
            mUserId = bundle.getString("params3");
        }
    }

    private void initView() {
        titleLayout = (RelativeLayout) findViewById(R.id.act_list_title_layout);
        ImageView toggleIv = (ImageView) findViewById(R.id.toggle_iv);
        titleTv = (TextView) findViewById(R.id.title_tv);
        toggleIv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        initSystemBar();
        // The header must be inflated here, before the adapter is built and addHeaderView receives
        // headView.
        initHeadView();
        OpenLoadMoreDefault openLoadMoreDefault = new OpenLoadMoreDefault(this, list);
        // Asks for the next page with the same user and mode. Nothing is requested once the
        // activity is finishing.
        openLoadMoreDefault.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                if (!isFinishing()) {
                    getPresenter().getList(mUserId, isSign);
                }
            }
        });
        // The presenter reads pagerAble and feeds results through this object, so it must be set
        // before the first getList call.
        getPresenter().loadMoreDefault = openLoadMoreDefault;
        ((LoadMoreDefaultFooterRecyclerView) openLoadMoreDefault.getFooterView()).setEmptyMessage("暂时没有数据哦~");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);//列表控件
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));//列表为垂直线性排列的
        // Pull-to-refresh resets the paging state first, then reloads both the list and the header
        // statistics.
        initPtrFrameLayout(new Action1<String>() {
            @Override
            public void call(String s) {
                getPresenter().loadMoreDefault.refresh();
                getPresenter().getList(mUserId, isSign);
                if (itemType != null) {
                    getPresenter().getNetCourseLearnStatus(itemType.itemType, mUserId);
                }
            }
        });
        adapter = new OnionRecycleAdapter<SignResponse>(R.layout.item_signletter, list) {
            @Override
            protected void convert(BaseViewHolder helper, SignResponse item) {
                final TextView signTypeTv = helper.getView(R.id.studen_sign_type_tv);
                final TextView statusTv = helper.getView(R.id.tv_status);
                final TextView tvDate = helper.getView(R.id.tv_date);
                final TextView tvType = helper.getView(R.id.tv_type);
                final TextView tvTime = helper.getView(R.id.tv_time);
                final ImageView typeIv = helper.getView(R.id.studen_sign_type_iv);
                // Sign records use the task-status and leave logic below. The other kind only
                // shows whether a sign time exists.
                if (isSign) {
                    tvDate.setText(item.getSignDate());
                    // The icon is chosen by a substring of the label that Config.getSignType
                    // returns. An empty label hides both the label and the icon.
                    String signTypeStr = Config.getSignType(item.getSignType());
                    if (!TextUtils.isEmpty(signTypeStr)) {
                        signTypeTv.setText(signTypeStr);
                        if (signTypeStr.contains("二维码")) {
                            typeIv.setBackgroundResource(R.mipmap.icon_sign_ercode);
                        } else if (signTypeStr.contains("定位")) {
                            typeIv.setBackgroundResource(R.mipmap.icon_sign_location);
                        } else if (signTypeStr.contains("分组")) {
                            typeIv.setBackgroundResource(R.mipmap.icon_sign_group);
                        } else if (signTypeStr.contains("组合")) {
                            typeIv.setBackgroundResource(R.mipmap.icon_sign_combination);
                        }
                        signTypeTv.setVisibility(View.VISIBLE);
                        typeIv.setVisibility(View.VISIBLE);
                    } else {
                        signTypeTv.setVisibility(View.GONE);
                        typeIv.setVisibility(View.GONE);
                    }

                    // Tags are appended in list order, and unknown tag values are skipped. For
                    // example, comeLate followed by cheat yields "(迟到)(作弊)". A null or empty list
                    // clears the text.
                    List<SignTagBean> tagLists = item.getUserSignTagList();
                    String tag = "";
                    if (null != tagLists && !tagLists.isEmpty()) {
                        for (SignTagBean bean : tagLists) {
                            if ("comeLate".equals(bean.getSignTag())) {
                                tag += "(迟到)";
                            } else if ("leaveEarly".equals(bean.getSignTag())) {
                                tag += "(早退)";
                            } else if ("absence".equals(bean.getSignTag())) {
                                tag += "(已请假)";
                            } else if ("cheat".equals(bean.getSignTag())) {
                                tag += "(作弊)";
                            }
                        }
                        statusTv.setText(tag);
                    } else {
                        statusTv.setText("");
                    }
                    // Rows are recycled and only goLeave sets a background and click listener, so
                    // every binding clears them first.
                    tvType.setBackgroundResource(0);
                    tvType.setOnClickListener(null);
                    String askForLeaveStatus = item.getAskForLeaveStatus();
                    String taskStatus = item.getTaskStatus();
                    // Only "waiting", "inprogress" and "finished" set the button and time text.
                    // Any other status sets neither.
                    if ("waiting".equals(taskStatus)) {//未开始
                        // Student app: the leave button appears when no leave was asked for, or
                        // when the last request was refused or withdrawn. The teacher app below
                        // never shows it.
                        if (BaseApplication.getInstance().getAppSettingOption().isStudentApp()) {//学员端
                            tvTime.setText("本次签到还未开始哦！");
                            if (item.getAskForLeaveFlag() == 0) {//未申请请假
                                goLeave(helper, tvType, item);
                            } else {
                                if ("CHECKING".equals(askForLeaveStatus)) {//待审核
                                    tvType.setText("请假待审核");
                                    tvType.setTextColor(mContext.getResources().getColor(R.color.text_9));
                                } else if ("SUCCESS".equals(askForLeaveStatus)) {//已批准
                                    tvType.setText("已请假");
                                    tvType.setTextColor(mContext.getResources().getColor(R.color.text_9));
                                } else if ("FAILURE".equals(askForLeaveStatus)) {//已拒绝
                                    goLeave(helper, tvType, item);
                                } else if ("BACKOUT".equals(askForLeaveStatus)) {//已撤销
                                    goLeave(helper, tvType, item);
                                }
                            }
                        } else {//老师端
                            // Teacher app shows a leave state only when the flag is 1 and the
                            // status is CHECKING or SUCCESS. Every other case reads as not
                            // started.
                            if (item.getAskForLeaveFlag() == 1) {//已申请请假
                                if ("CHECKING".equals(askForLeaveStatus)) {//待审核
                                    tvType.setText("请假待审核");
                                    tvType.setTextColor(mContext.getResources().getColor(R.color.text_qingjia_color));
                                } else if ("SUCCESS".equals(askForLeaveStatus)) {//已批准
                                    tvType.setText("已请假");
                                    tvType.setTextColor(mContext.getResources().getColor(R.color.text_qingjia_color));
                                } else {//未开始
                                    tvType.setText("未开始");
                                    tvType.setTextColor(mContext.getResources().getColor(R.color.text_9));
                                }
                            } else {//未申请请假
                                tvType.setText("未开始");
                                tvType.setTextColor(mContext.getResources().getColor(R.color.text_9));
                            }

                        }
                    } else if ("inprogress".equals(taskStatus)) {//进行中
                        // In-progress and finished rows share the same rule. With no leave
                        // request, or one refused or withdrawn, the row shows the sign state
                        // through setStateView. Pending or approved leave hides the sign state.
                        if (item.getAskForLeaveFlag() == 0) {//未申请请假
                            setStateView(item, tvType, tvTime);
                        } else {
                            if ("CHECKING".equals(askForLeaveStatus)) {//待审核
                                tvType.setText("请假待审核");
                                tvType.setTextColor(mContext.getResources().getColor(R.color.text_qingjia_color));
                            } else if ("SUCCESS".equals(askForLeaveStatus)) {//已批准
                                tvType.setText("已请假");
                                tvType.setTextColor(mContext.getResources().getColor(R.color.text_qingjia_color));
                            } else if ("FAILURE".equals(askForLeaveStatus)) {//已拒绝   判断签到状态
                                setStateView(item, tvType, tvTime);
                            } else if ("BACKOUT".equals(askForLeaveStatus)) {//已撤销   判断签到状态
                                setStateView(item, tvType, tvTime);
                            }
                        }
                    } else if ("finished".equals(taskStatus)) {//已结束
                        if (item.getAskForLeaveFlag() == 0) {//未申请请假
                            setStateView(item, tvType, tvTime);
                        } else {
                            if ("CHECKING".equals(askForLeaveStatus)) {//待审核
                                tvType.setText("请假待审核");
                                tvType.setTextColor(mContext.getResources().getColor(R.color.text_qingjia_color));
                            } else if ("SUCCESS".equals(askForLeaveStatus)) {//已批准
                                tvType.setText("已请假");
                                tvType.setTextColor(mContext.getResources().getColor(R.color.text_qingjia_color));
                            } else if ("FAILURE".equals(askForLeaveStatus)) {//已拒绝 判断签到状态
                                setStateView(item, tvType, tvTime);
                            } else if ("BACKOUT".equals(askForLeaveStatus)) {//已撤销  判断签到状态
                                setStateView(item, tvType, tvTime);
                            }
                        }
                    }
                } else {
                    // The non-sign kind has no sign type, so the label and icon are hidden.
                    signTypeTv.setVisibility(View.GONE);
                    typeIv.setVisibility(View.GONE);

                    tvDate.setText("签到日期：");
                    // An empty signTime means not signed. The date part of the end time is then
                    // shown instead of the date part of the sign time.
                    if (TextUtils.isEmpty(item.signTime)) {
                        tvType.setText("未签到");
                        tvType.setTextColor(mContext.getResources().getColor(R.color.txt_pink));
                        statusTv.setText(checkTime(item.getEndTime(), 0));
                    } else {
                        tvType.setText("已签到");
                        tvType.setTextColor(mContext.getResources().getColor(R.color.main_color));
                        statusTv.setText(checkTime(item.getSignTime(), 0));
                    }
                    // Index 1 takes the time part of each value. For example, "d t" for start and
                    // "d u" for end gives "t-u".
                    tvTime.setText("签到时间：" + checkTime(item.getStartTime(), 1) + "-" + checkTime(item.getEndTime(), 1));
                }
            }

            // Splits on single spaces and returns part index (0 or 1 as used here). Empty or null
            // input comes back unchanged, and input with no space comes back whole. For example,
            // "d t" with index 0 gives "d".
            private String checkTime(String time, int index) {
                if (TextUtils.isEmpty(time)) {
                    return time;
                }
                String[] results = time.split(" ");
                if (results.length > 1) {
                    return results[index];
                }

                return time;
            }
        };

        adapter.setLoadMoreContainer(openLoadMoreDefault);
        adapter.openLoadAnimation();
        adapter.addHeaderView(headView);
        recyclerView.setAdapter(adapter);
        DialogManager.getInstance().showNetLoadingView(mContext);
        if (itemType != null) {
            getPresenter().getNetCourseLearnStatus(itemType.itemType, mUserId);
        }
        getPresenter().getList(mUserId, isSign);
    }

    /**
     * Only the status "undo" counts as not signed. Any other value, including null, shows signed
     * with the user's sign time.
     */
    private void setStateView(SignResponse item, TextView tvType, TextView tvTime) {
        String signStatus = item.getSignStatus();
        if ("undo".equals(signStatus)) {//未签到
            tvType.setText("未签到");
            tvTime.setText("您还没有签到哦！");
            tvType.setTextColor(mContext.getResources().getColor(R.color.main_color));
        } else {
            tvType.setText("已签到");
            tvTime.setText("签到时间:" + item.getUserSignTime());
            tvType.setTextColor(mContext.getResources().getColor(R.color.text_9));
        }
    }

    /**
     * Turns tvType into the leave button. The holder is kept so the click can read the row's
     * current position instead of the position at bind time.
     */
    private void goLeave(final BaseViewHolder holder, final TextView tvType, final SignResponse item) {
        tvType.setText("去请假");
        tvType.setTextColor(getResources().getColor(R.color.main_color));
        tvType.setBackgroundResource(R.drawable.leave_go_shap_bg);
        tvType.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                TongjiUtil.tongJiOnEvent(BaseApplication.getInstance().getApplicationContext(), "id_signList_sign_leave_click");
                // The position is read at click time, not bind time, so it matches the row's
                // current layout position, less the header rows.
                mCurrentPosition = holder.getLayoutPosition() - adapter.getHeaderLayoutCount();
                LogUtil.i("StudySignRecoderActivity", "StudySignRecoderActivity mCurrentPosition = " + mCurrentPosition);
                // Prefills a one-day leave: both begin and end dates are the sign date, the times
                // come from the record's begin and end times, and isSignInto is set to 1.
                LeaveBean leaveBean = new LeaveBean();
                leaveBean.setBeginDate(item.getSignDate());
                leaveBean.setEndDate(item.getSignDate());
                leaveBean.setBeginTime(item.getBeginTime());
                leaveBean.setEndTime(item.getEndTime());
                leaveBean.setIsSignInto(1);
                Bundle bundle = new Bundle();
                bundle.putSerializable("params1", leaveBean);
                // The leave screen's result returns to onActivityResult with REQUEST_CREATE.
                Router.build("createLeaveActivity").with(bundle).requestCode(REQUEST_CREATE).go(StudySignRecoderActivity.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    /**
     * Inflated without a parent because the adapter adds it as the list header. setHeadView fills
     * the views looked up here.
     */
    private void initHeadView() {
        headView = LayoutInflater.from(this).inflate(R.layout.activity_list_headview, null);
        countInfoTv = (TextView) headView.findViewById(R.id.act_count_info_tv);
        scoreTv = (TextView) headView.findViewById(R.id.act_scroe_tv);
        countInfoLabelTv = (TextView) headView.findViewById(R.id.act_count_info_label_tv);
        countInfoLine = (TextView) headView.findViewById(R.id.act_count_info_line_tv);
        countScroeLayout = (LinearLayout) headView.findViewById(R.id.act_count_scroe_layout);
    }

    /**
     * Called by the presenter when the statistics request succeeds.
     */
    public void onLearnStatusSuccessed(StudyStatisticsBean data) {
        setHeadView(data);
    }

    private void setHeadView(StudyStatisticsBean bean) {
        if (bean != null) {
            int assessFlag = bean.getAssessFlag();
            String itemName = bean.getItemName();
            // Count text is built from the finish and total counts through a format string
            // resource.
            String countInfo = getResources().getString(R.string.face_activity_task_info, bean.getFinishCount(), bean.getTotalCount());
            if (!TextUtils.isEmpty(countInfo)) {
                countInfoTv.setText(countInfo);
            }
            // When assessFlag is 1, the title gains the set grade, the earned score is filled, and
            // the score row is shown. Otherwise the title is just the item name. The setText below
            // writes whichever itemName results.
            if (assessFlag == 1) {
                itemName = getResources().getString(R.string.activity_task_list_title_text, bean.getItemName(), bean.getItemSetGrade() + "");
                titleTv.setText(itemName);
                String scroe = getResources().getString(R.string.activity_task_list_scroe_text, bean.getItemGrade() + "");
                if (!TextUtils.isEmpty(scroe)) {
                    scoreTv.setText(scroe);
                }
                countInfoLabelTv.setVisibility(View.VISIBLE);
                countInfoLine.setVisibility(View.VISIBLE);
                countScroeLayout.setVisibility(View.VISIBLE);
            }
            titleTv.setText(itemName);
        }
    }

    /**
     * Called by the presenter after a page is merged into list. It ends the pull-to-refresh
     * indicator and redraws every row.
     */
    public void updateList() {
        mPtrFrame.refreshComplete();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected boolean isFitSystemEnabled() {
        return false;
    }

    @Override
    protected boolean isBlackFontStatusEnabled() {
        return true;
    }

    private void initSystemBar() {
        mImmersionBar.titleBar(titleLayout).init();
    }

    /**
     * Holds the activity only weakly, so a pending delayed message does not keep a finished
     * activity reachable. A collected activity makes the message a no-op.
     */
    static class MyHandler extends Handler {
        WeakReference weakReference;

        public MyHandler(StudySignRecoderActivity activity) {
            weakReference = new WeakReference<StudySignRecoderActivity>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_STATUE_CHANGE:
                    StudySignRecoderActivity activity = (StudySignRecoderActivity) weakReference.get();
                    // Skips the update when the activity is gone, the list is empty, no leave
                    // button was clicked, or the stored index is past the end of the list, for
                    // example after a reload returned fewer rows.
                    if (activity != null && activity.list != null && !activity.list.isEmpty() && activity.mCurrentPosition != -1) {
                        if (activity.list.size() > activity.mCurrentPosition) {
                            int headerLayoutCount = activity.adapter.getHeaderLayoutCount();
                            SignResponse response = activity.list.get(activity.mCurrentPosition);
                            // Updates the row locally without reloading from the server.
                            response.setAskForLeaveFlag(1);
                            if (activity.mLeaveBean != null) {
                                response.setAskForLeaveStatus(activity.mLeaveBean.getAskForLeaveStatus());
                            } else {
                                response.setAskForLeaveStatus("CHECKING");
                            }
                            // List index plus header count gives the adapter position. For
                            // example, one header and index 2 refresh position 3.
                            activity.adapter.notifyItemChanged(headerLayoutCount + activity.mCurrentPosition);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private MyHandler mHandler = new MyHandler(this);

    public void updateForResult() {
        // The 100 ms delay means the row update runs after onActivityResult has returned.
        Message msg = new Message();
        msg.what = UPDATE_STATUE_CHANGE;
        mHandler.sendMessageDelayed(msg, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("StudySignRecoderActivity", "StudySignRecoderActivity onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
        // Only result code 401 from the leave screen counts as a created leave. Any other result
        // leaves the list as it is.
        if (requestCode == REQUEST_CREATE && resultCode == 401) {
            mLeaveBean = null;
            if (data != null) {
                mLeaveBean = (LeaveBean) data.getSerializableExtra("params1");
            }
            updateForResult();
        }
    }
}
