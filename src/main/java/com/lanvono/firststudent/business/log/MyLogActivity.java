/*
 * Shows the signed-in user's learning logs as a paged list under a header that summarises the log
 * rule. When started with a nonzero "params1" extra, it also shows an activity-statistics block
 * and a colored title bar. The activity builds its views and adapter, then hands the load-more
 * helper to MyLogPresenter. The presenter fetches the list, the rule, share results and learning
 * statistics, and calls back into updateList, setLogRule, shareSuccess and onLearnStatusSuccessed.
 * Pull-to-refresh, load-more and onResume each start presenter requests again, and the static
 * refreshList flag lets other screens ask for a list reload on the next resume.
 */
package com.lanvono.firststudent.business.log;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlarel.adapter.OnionRecycleAdapter;
import com.renlarel.base.FrecoFactory;
import com.renlarel.common.view.CustomDialog;
import com.renlarel.common.view.recyclerview.BaseQuickAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.common.view.recyclerview.loadmore.LoadMoreContainer;
import com.renlarel.common.view.recyclerview.loadmore.LoadMoreHandler;
import com.renlarel.helper.SpannableHelper;
import com.chenenyu.router.annotation.Route;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DateUtil;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.OpenLoadMoreDefault;
import com.renlarel.utils.StrUtils;
import com.renlarel.utils.ToastUtils;
import com.renlarel.utils.TongjiUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.face2facecommon.factory.StudyStatisticsBean;
import com.lanvono.face2facecommon.factory.log.LogDetailResult;
import com.lanvono.face2facecommon.factory.log.LogRuleBean;
import com.lanvono.face2facecommon.log.LogDetailActivity;
import com.lanvono.face2facecommon.utils.WorkMorePopLedgeUtil;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

@Route("MyLogActivity")
@RequiresPresenter(MyLogPresenter.class)
public class MyLogActivity extends BaseActivity<MyLogPresenter> implements View.OnClickListener {
    /**
     * Header views filled by setLogRule from the rule response.
     */
    private TextView mLogCountTv, mTextCountTv, mLastTimeTv, mFinishCountTv, mEndTv;
    private RecyclerView mLogRecyclerView;
    /**
     * The same instance is handed to both the adapter and the load-more helper, so they work on
     * one shared list.
     */
    private List<LogDetailResult> list = new ArrayList<>();
    private OnionRecycleAdapter onionBaseAdapter;
    /**
     * Public and static, so other classes can set it; when it is true, the next onResume resets
     * paging, reloads the list and clears the flag, so the reload happens once per request.
     */
    public static boolean refreshList;
    private int isStudy;//不为0时显示活动统计头部
    private TextView countInfoTv,scroeTv,countInfoLabelTv,countInfoLine,titleTv;
    private LinearLayout countScroeLayout,time_layout;
    private RelativeLayout mWriteLog;
    /**
     * Null until the first rule response arrives; onClick checks it to decide whether to prefill
     * the editor.
     */
    private LogRuleBean logRuleBean;
    /**
     * The row whose share dialog was opened last; shareSuccess marks this object as shared.
     */
    private LogDetailResult currentLogDetail;
    private WorkMorePopLedgeUtil workMorePopLedgeUtil;

    @Override
    protected boolean isBlackFontStatusEnabled() {
        // Dark status-bar text only in plain mode; study mode gives the title bar a colored
        // drawable and a white title at the end of initView.
        if(isStudy == 0){
            return true;
        }
        return false;
    }

    @Override
    protected boolean isFitSystemEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initView, which branches on it; a missing extra yields 0, the plain mode.
        isStudy = getIntent().getIntExtra("params1", 0);
        setContentView(R.layout.activity_mylog);
        initTitleText("日志");
        initView();
    }

    private void initView() {
        titleTv = (TextView)findViewById(R.id.title_title_tv);
        workMorePopLedgeUtil = new WorkMorePopLedgeUtil(mContext);
        workMorePopLedgeUtil.xiugai_tv.setVisibility(View.VISIBLE);
        workMorePopLedgeUtil.fenxiang_tv.setVisibility(View.VISIBLE);
        mLogRecyclerView = (RecyclerView) findViewById(R.id.log_recyclerView);
        mWriteLog = (RelativeLayout) findViewById(R.id.write_log);
        mWriteLog.setOnClickListener(this);
        // Inflated without a parent and attached to the adapter further down as its header row.
        View headView = LayoutInflater.from(this).inflate(R.layout.head_view_mylog, null);
        // The study-mode header fields are bound only here, so in plain mode they stay null;
        // setHeadView reaches them only through getNetCourseLearnStatus, which this class requests
        // only when isStudy is nonzero.
        if(isStudy!=0){
            LinearLayout actHeadView = (LinearLayout) headView.findViewById(R.id.act_list_headview);
            actHeadView.setVisibility(View.VISIBLE);
            countInfoTv = (TextView) headView.findViewById(R.id.act_count_info_tv);
            scroeTv = (TextView) headView.findViewById(R.id.act_scroe_tv);
            countInfoLabelTv = (TextView) headView.findViewById(R.id.act_count_info_label_tv);
            countInfoLine = (TextView) headView.findViewById(R.id.act_count_info_line_tv);
            countScroeLayout = (LinearLayout) headView.findViewById(R.id.act_count_scroe_layout);
        }
        mLogCountTv = (TextView) headView.findViewById(R.id.log_count_tv);
        mTextCountTv = (TextView) headView.findViewById(R.id.text_count_tv);
        mLastTimeTv = (TextView) headView.findViewById(R.id.last_time_tv);
        mFinishCountTv = (TextView) headView.findViewById(R.id.finish_count_tv);
        mEndTv = (TextView) headView.findViewById(R.id.end_tv);
        time_layout = (LinearLayout) headView.findViewById(R.id.time_layout);
        onionBaseAdapter = new OnionRecycleAdapter<LogDetailResult>(R.layout.item_mylog, list) {
            @Override
            protected void convert(BaseViewHolder helper, final LogDetailResult item) {
                super.convert(helper, item);
                    helper.setText(R.id.textSpeakTime, DateUtil.getLiveStrTime(item.getCommitTime()));
                helper.setText(R.id.log_content_tv, item.getSummary());
                SimpleDraweeView cover = (SimpleDraweeView) helper.getView(R.id.log_img);
                // The item reports pictures but has no first image yet, so it is asked to parse
                // one; the return value is discarded and the check below reads getFirstImg again.
                if (item.getPictureCount() > 0 && TextUtils.isEmpty(item.getFirstImg())) {
                    item.getParseFirstImg();
                }
                // Rows are recycled, so visibility is set in both branches to undo whatever the
                // previous item bound to this holder left behind.
                if (TextUtils.isEmpty(item.getFirstImg())) {
                    cover.setVisibility(View.GONE);
                } else {
                    cover.setVisibility(View.VISIBLE);
                    FrecoFactory.getInstance().disPlay(cover,item.getFirstImg());
                }
                // Edit opens LogEditActivity with the log's content, word minimum and id; the
                // write-log button in onClick starts the same editor without an id.
                helper.getView(R.id.btn_xiugai).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Intent xiugaiIntent = new Intent(mContext, LogEditActivity.class);
                        xiugaiIntent.putExtra("initcontext",item.getContent());
                        xiugaiIntent.putExtra("minWordLimit",item.getMinWordLimit());
                        xiugaiIntent.putExtra("logId",item.getIdentification());
                        startActivity(xiugaiIntent);
                        TongjiUtil.tongJiOnEvent(mContext, "id_mylog_more_modify");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                // Share goes through toShare, which asks for confirmation before any request is
                // sent.
                helper.getView(R.id.btn_operate).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        toShare(item);
                        TongjiUtil.tongJiOnEvent(mContext, "id_mylog_more_share");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        };
        mLogRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        onionBaseAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                TongjiUtil.tongJiOnEvent(mContext, "id_mylog_read");
                LogDetailResult logDetailResult = (LogDetailResult) onionBaseAdapter.getItem(position);
                Intent intent = new Intent(mContext, LogDetailActivity.class);
                intent.putExtra("logId", logDetailResult.getIdentification());
                intent.putExtra("logName", logDetailResult.getTitle());
                intent.putExtra("logUserId", logDetailResult.getUserId());
                startActivity(intent);
            }
        });
        // The helper carries the paging map (pagerAble) that getLogList signs and sends; the
        // presenter keeps the same instance so its list callback can update paging and rows.
        OpenLoadMoreDefault loadMoreDefault = new OpenLoadMoreDefault<LogDetailResult>(this, list);
        loadMoreDefault.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                getPresenter().getLogRule();
                getPresenter().getLogList();
            }
        });
        // Must happen before any getLogList call, because getLogList reads
        // loadMoreDefault.pagerAble without a null check and the first call comes at the end of
        // this method.
        getPresenter().loadMoreDefault = loadMoreDefault;
        onionBaseAdapter.setLoadMoreContainer(loadMoreDefault);
        onionBaseAdapter.openLoadAnimation();
        mLogRecyclerView.setAdapter(onionBaseAdapter);
        onionBaseAdapter.addHeaderView(headView);
        // Pull-to-refresh resets paging first, so the following list request starts from the reset
        // paging state, then reloads the rule and, in study mode, the statistics.
        initPtrFrameLayout(new Action1<String>() {
            @Override
            public void call(String s) {
                if (getPresenter().loadMoreDefault != null) {
                    getPresenter().loadMoreDefault.refresh();
                }
                getPresenter().getLogRule();
                getPresenter().getLogList();
                if(isStudy!=0){
                    getPresenter().getNetCourseLearnStatus();
                }
            }
        });
        DialogManager.getInstance().showNetLoadingView(MyLogActivity.this);
        // Only the list is requested here; onResume, which runs right after onCreate, requests the
        // rule and, in study mode, the statistics.
        getPresenter().getLogList();
        // Study mode restyles the title bar: the divider is hidden, a shaped background is set and
        // the title and back arrow are drawn light.
        if(isStudy!=0){
            FrameLayout rootLayout = (FrameLayout)findViewById(R.id.title_root_layout);
            ImageView titleLeftIv = (ImageView)findViewById(R.id.title_left_iv);
            findViewById(R.id.bottom_line).setVisibility(View.GONE);
            ((RelativeLayout)findViewById(R.id.title_bar)).setBackground(getResources().getDrawable(R.drawable.student_top_shap_bg));
            rootLayout.setBackground(getResources().getDrawable(R.drawable.student_top_shap_bg));
            titleTv.setTextColor(getResources().getColor(R.color.white));
            titleLeftIv.setImageResource(R.mipmap.back_arrow);
        }
    }

    /**
     * 获取进度后刷新
     * @param statusBean
     */
    public void onLearnStatusSuccessed(StudyStatisticsBean statusBean) {
        setHeadView(statusBean);
    }

    /**
     * With assessFlag 1, the title includes the set grade, the part of the count text before "/"
     * is colored, and the score block is shown. Any other flag colors only the span between ":"
     * and "/". For a text such as "x:3/5", sPos is 2 and ePos is 3, covering the "3". A null bean
     * changes nothing.
     */
    private void setHeadView(StudyStatisticsBean statusBean){
        if(statusBean != null){
            int assessFlag = statusBean.getAssessFlag();
            String itemName = statusBean.getItemName();
            if(assessFlag == 1){
                // itemName is replaced by the formatted title with the set grade, so the title set
                // after the branch shows the same text; in the other branch the raw item name is
                // used.
                itemName = getResources().getString(R.string.activity_task_list_title_text,itemName,""+statusBean.getItemSetGrade());
                titleTv.setText(itemName);
                String countInfoStr = getResources().getString(R.string.face_activity_task_info,statusBean.getFinishCount(),statusBean.getTotalCount());
                if(!TextUtils.isEmpty(countInfoStr)){
                    int sPos = countInfoStr.indexOf("/");
                    countInfoTv.setText(StrUtils.setSpannaalTextColor(countInfoStr,0,sPos,R.color.course_compelete_rate_color));
                }
                String gradeInfoStr = getResources().getString(R.string.activity_task_list_scroe_text,""+statusBean.getItemGrade());
                if(!TextUtils.isEmpty(gradeInfoStr)){
                    // Colors every character of the score text except the last one.
                    scroeTv.setText(StrUtils.setSpannaalTextColor(gradeInfoStr,0,gradeInfoStr.length()-1,R.color.course_compelete_rate_color));
                }
                countInfoLabelTv.setVisibility(View.VISIBLE);
                countInfoLine.setVisibility(View.VISIBLE);
                countScroeLayout.setVisibility(View.VISIBLE);
            }else{
                String countInfoStr = getResources().getString(R.string.face_activity_task_unassess_info,statusBean.getFinishCount(),statusBean.getTotalCount());
                if(!TextUtils.isEmpty(countInfoStr)){
                    int sPos = countInfoStr.indexOf(":")+1;
                    int ePos = countInfoStr.indexOf("/");
                    countInfoTv.setText(StrUtils.setSpannaalTextColor(countInfoStr,sPos,ePos,R.color.course_compelete_rate_color));
                }
            }
            titleTv.setText(itemName);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A reload requested through the static flag resets paging before fetching the list and
        // then clears the flag.
        if (refreshList) {
            getPresenter().loadMoreDefault.refresh();
            getPresenter().getLogList();
            refreshList = false;
        }
        // The rule is refetched on every resume, so the finished count and write button reflect
        // logs saved in the editor.
        getPresenter().getLogRule();
        if(isStudy!=0){
            getPresenter().getNetCourseLearnStatus();
        }
    }

    /**
     * Remembers the row for shareSuccess, then opens a two-button dialog. Confirming shows a
     * loading view and asks the presenter to share by the log's id; cancelling only records an
     * event.
     */
    private void toShare(final LogDetailResult logDetailResult) {
        currentLogDetail = logDetailResult;
        CustomDialog.DialogListener cancelListener = new CustomDialog.DialogListener() {
            @Override
            public void doClickButton(Button button, CustomDialog dialog) {
                TongjiUtil.tongJiOnEvent(mContext,"id_logshare_cancel");
            }
        };
        CustomDialog.DialogListener saveListener = new CustomDialog.DialogListener() {
            @Override
            public void doClickButton(Button button, CustomDialog dialog) {
                DialogManager.getInstance().showNetLoadingView(mContext,"正在分享日志...");
                getPresenter().shareLog(logDetailResult.getIdentification());
                TongjiUtil.tongJiOnEvent(mContext,"id_logshare_sure");
            }
        };
        CustomDialog dialog = new CustomDialog(mContext);
        dialog.setModel(2);
        dialog.setTitle("提示");
        dialog.setContextGravityLeft();
        if(logDetailResult.getShared()==0){
            dialog.setMessage("分享到师训宝同学圈，其他学员也能看到这篇日志");
        }else{
            dialog.setMessage("分享到师训宝同学圈，其他学员也能看到这篇日志");
        }

        dialog.setLeftBtnListener("取消", cancelListener);
        dialog.setRightBtnListener("分享", saveListener);
        dialog.show();
        TongjiUtil.tongJiOnEvent(mContext, "id_log_share");
    }

    /**
     * Called by the presenter after each list response: it ends the pull-to-refresh indicator and
     * redraws rows from the shared list.
     */
    public void updateList() {
        mPtrFrame.refreshComplete();
        onionBaseAdapter.notifyDataSetChanged();
    }

    /**
     * The rule counts as met when the finished count is at least the minimum. With 5 finished out
     * of a minimum of 5, the text reads "已完成：5/5" in the open color; with 3 out of 5 it reads
     * "未完成：3/5" in red.
     */
    public void setLogRule(LogRuleBean logRuleBean) {
        this.logRuleBean = logRuleBean;
        if (logRuleBean.getFinishedLogCount() >= logRuleBean.getMinCountLimit()) {
            mFinishCountTv.setTextColor(getResources().getColor(R.color.open_color));
            mFinishCountTv.setText("已完成：" + logRuleBean.getFinishedLogCount() + "/" + logRuleBean.getMinCountLimit());
        } else {
            mFinishCountTv.setTextColor(getResources().getColor(R.color.holo_red_light));
            mFinishCountTv.setText("未完成：" + logRuleBean.getFinishedLogCount() + "/" + logRuleBean.getMinCountLimit());
        }

        // An empty end date hides the whole deadline row instead of showing an empty value.
        if (TextUtils.isEmpty(logRuleBean.getEndDate())) {
            time_layout.setVisibility(View.GONE);
        } else {
            time_layout.setVisibility(View.VISIBLE);
            mLastTimeTv.setText(logRuleBean.getEndDate());
        }
        // Only the count part is highlighted: with a minimum of 5, "5篇" is colored inside
        // "至少完成5篇日志".
        String main_color = logRuleBean.getMinCountLimit() + "篇";
        String mLogCountText = "至少完成" + main_color + "日志";
        SpannableHelper spanner = new SpannableHelper(mLogCountText);
        spanner.partTextViewColor(main_color, getResources().getColor(R.color.main_color));

        mLogCountTv.setText(spanner);
        mTextCountTv.setText("最低" + logRuleBean.getMinWordLimit() + "字");
        // The ended marker shows only for the exact status "END".
        if (logRuleBean.getTaskStatus().equals("END")) {
            mEndTv.setVisibility(View.VISIBLE);
        } else {
            mEndTv.setVisibility(View.GONE);
        }
        // The write button is shown once a rule has been applied.
        if(logRuleBean!=null){
            mWriteLog.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the write button is handled here. With a rule, the editor is prefilled with the
        // rule's outline and word minimum; otherwise it opens blank.
        if (v.getId() == R.id.write_log) {
            if(logRuleBean!=null){//已获取到规则
                Intent editIntent = new Intent(this,LogEditActivity.class);
                editIntent.putExtra("initcontext",logRuleBean.getOutline());
                editIntent.putExtra("minWordLimit",logRuleBean.getMinWordLimit());
                startActivity(editIntent);
            }else{//没有获取到规则
                startActivity(new Intent(this, LogEditActivity.class));
            }
            TongjiUtil.tongJiOnEvent(mContext, "id_write_log");
        }
        // Click tracking runs for every click routed here, whatever the view.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Marks the remembered row as shared in memory only; the list is not reloaded.
     */
    public void shareSuccess(LogDetailResult data) {
        ToastUtils.show(mContext,"日志分享成功");
        if(currentLogDetail!=null){
            currentLogDetail.setShared(1);
        }
    }
}
