/*
 * Shows one user's live courses as a pull-to-refresh list under a header of watch statistics.
 * onCreate reads the user id from the launching intent and builds the header, list and refresh
 * controls. It then asks PersonLivingListPresenter for the statistics and the first page of
 * courses. The presenter calls back onLearnStatusSuccessed to fill the header and showLivingList
 * to redraw the rows. The adapter and the presenter's OpenLoadMoreDefault are both built over
 * mLiveCourseList. Tapping a row opens CourseDetailActivity for that course.
 */
package com.lanvono.face2facecommon.live;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlarel.base.BaseActivity;
import com.renlarel.base.FrecoFactory;
import com.renlarel.common.view.recyclerview.BaseQuickAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.common.view.recyclerview.loadmore.LoadMoreContainer;
import com.renlarel.common.view.recyclerview.loadmore.LoadMoreHandler;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DateUtil;
import com.renlarel.utils.OpenLoadMoreDefault;
import com.renlarel.utils.StrUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.course.CourseDetailActivity;
import com.lanvono.face2facecommon.factory.StudyStatisticsBean;
import com.lanvono.face2facecommon.factory.studysituation.ActivityItemType;
import com.lanvono.live.base.model.StudentLiveDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @PackageName com.lanvono.face2facecommon.live
 * @Description: 课程直播详细列表
 */
@RequiresPresenter(PersonLivingListPresenter.class)
public class PersonLivingListActivity extends BaseActivity<PersonLivingListPresenter> {

    /**
     * The refresh container's own load-more listener only closes its footer animation; further
     * pages are requested through the presenter's loadMoreDefault handler.
     */
    protected SmartRefreshLayout mRefreshLayout;
    protected MaterialHeader mRefreshLayoutHeader;
    protected ClassicsFooter mRefreshLayoutFooter;
    private RecyclerView mRecyclerView;

    private ActivityItemType itemType;
    private String mUserId;

    /**
     * Renders each StudentLiveDataBean into living_course_item; it is created in initView over
     * mLiveCourseList.
     */
    private BaseQuickAdapter<StudentLiveDataBean> mAdapter;
    private List<StudentLiveDataBean> mLiveCourseList;
    /**
     * Seven cover images cycled by row position, so position 9 shows resIds[2] because 9 % 7 is 2.
     */
    private int[] resIds = {R.mipmap.bj_livelist_1,R.mipmap.bj_livelist_2,R.mipmap.bj_livelist_3,R.mipmap.bj_livelist_4,R.mipmap.bj_livelist_5,R.mipmap.bj_livelist_6,R.mipmap.bj_livelist_7};

    //标题
    private TextView titleTv;
    private RelativeLayout titleLayout;

    //完成率头布局
    private TextView countInfoTv;
    private TextView scroeTv;
    private View headView;
    private TextView countInfoLabelTv;
    private TextView countInfoLine;
    private LinearLayout countScroeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initView because the first requests sent at the end of initView use mUserId.
        getIntentData();
        setContentView(R.layout.activity_person_living_list);
        initView();
    }

    @Override
    protected boolean isBlackFontStatusEnabled() {
        return true;
    }

    @Override
    protected boolean isFitSystemEnabled() {
        return false;
    }

    public void setViewData() {
    }

    /**
     * Reads extra "params2" as the activity type and "params3" as the user id; with no extras both
     * fields stay null.
     */
    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            //活动类型
            itemType = (ActivityItemType) bundle.getSerializable("params2");
            //用户ID
            mUserId = bundle.getString("params3");
        }
    }

    private void initView() {
        // The header view must exist before addHeaderView below and before setHeadView fills its
        // text views.
        initHeadView();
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
        // The title layout must be found first, because initSystemBar hands it to the immersion
        // bar.
        initSystemBar();

        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.person_live_refreshLayout);
        mRefreshLayoutHeader = (MaterialHeader) findViewById(R.id.person_live_refreshLayout_header);
        mRefreshLayoutFooter = (ClassicsFooter) findViewById(R.id.person_live_refreshLayout_footer);
        mRecyclerView = (RecyclerView) findViewById(R.id.person_live_recyclerView);

        mLiveCourseList = new ArrayList<>();
        //线性布局模拟ListView
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        mAdapter = new BaseQuickAdapter<StudentLiveDataBean>(R.layout.living_course_item, mLiveCourseList) {

            @Override
            protected void convert(BaseViewHolder helper, StudentLiveDataBean item) {
                helper.setText(R.id.record_video_title_tv, item.getName());
                SimpleDraweeView simpleDraweeView  = (SimpleDraweeView) helper.getView(R.id.live_img);
                TextView durationTV = (TextView) helper.getView(R.id.record_video_durtion);
                TextView statusTV = (TextView) helper.getView(R.id.courses_task_child_status_tv);
                TextView peopleTV = (TextView) helper.getView(R.id.record_video_people);

                // Both values are in milliseconds and are formatted by DateUtil.msToHMS.
                long duration = item.getLiveTime();
                long lookLiveTime = item.getLookLiveTime();
                // A live time of 0 hides the duration, shows a placeholder and always marks the
                // row unfinished, whatever getFinished returns; otherwise getFinished() == 1 marks
                // it finished.
                if(duration != 0){
                    if(item.getFinished() == 1){
                        setItemStatus(true,statusTV);
                    }else{
                        setItemStatus(false,statusTV);
                    }
                    durationTV.setText("总时长:"+ DateUtil.msToHMS(duration));
                    durationTV.setVisibility(View.VISIBLE);
                    peopleTV.setText("观看时长:"+DateUtil.msToHMS(lookLiveTime));
                }else{
                    durationTV.setVisibility(View.GONE);
                    peopleTV.setText("暂无直播时长");
                    setItemStatus(false,statusTV);
                }
                // The position is used only to pick a cover, and taking it modulo 7 keeps the
                // index inside resIds.
                int i = helper.getAdapterPosition();
                FrecoFactory.getInstance().disPlay(simpleDraweeView, resIds[i % 7]);
            }

            // true shows 已完成 in item_finish_tv_color, and false shows 未完成 in main_color.
            private void setItemStatus(boolean keyValue,TextView statusTV){
                if(keyValue){
                    statusTV.setText("已完成");
                    statusTV.setTextColor(getResources().getColor(R.color.item_finish_tv_color));
                }else{
                    statusTV.setText("未完成");
                    statusTV.setTextColor(getResources().getColor(R.color.main_color));
                }

            }
        };
        //条目点击进入课程详情
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
               // The click position indexes straight into the adapter's data list.
               StudentLiveDataBean itemBean = mAdapter.getData().get(i);
                Intent intent = new Intent(PersonLivingListActivity.this,CourseDetailActivity.class);
                // The numeric course id is turned into a string by concatenating it with an empty
                // string.
                intent.putExtra("courseId", itemBean.getCourseId()+"");
                intent.putExtra("courseName", itemBean.getName());
                intent.putExtra("courseIndex", -1);
                startActivity(intent);
            }
        });
        // This must be assigned before getLivingList at the end of initView, because the presenter
        // skips the list request while loadMoreDefault is null. It wraps the same mLiveCourseList
        // the adapter renders.
        getPresenter().loadMoreDefault = new OpenLoadMoreDefault<>(getApplicationContext(), mLiveCourseList);
        getPresenter().loadMoreDefault.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Requests the next page, whose paging parameters the presenter reads from
                // loadMoreDefault.
                getLivingList();
            }
        });
        // Lets the adapter drive the paging helper's load-more callbacks.
        mAdapter.setLoadMoreContainer(getPresenter().loadMoreDefault);
        mAdapter.openLoadAnimation();
        mAdapter.addHeaderView(headView);
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayoutHeader.setColorSchemeColors(getResources().getIntArray(com.renlarel.R.array.loading_colors));
        mRefreshLayout.setEnableHeaderTranslationContent(true);
        mRefreshLayout.setEnableAutoLoadMore(true);
        //刷新事件
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //清除之前保存的数据
                if(getPresenter().loadMoreDefault != null){
                    getPresenter().loadMoreDefault.refresh();
                }
                //刷新头布局
                getPresenter().getNetCourseLearnStatus(mUserId);
                //刷新内容
                getLivingList();
                // The spinner is closed at once, without waiting for the requests, and the
                // no-more-data state is reset so the footer can load again.
                refreshLayout.finishRefresh();
                refreshLayout.resetNoMoreData();
            }
        });
        //加载事件
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Only ends the footer animation; no request is made here.
                refreshLayout.finishLoadMore();
            }
        });
        // Initial load: statistics for the header, then the first list page, both asynchronous.
        getPresenter().getNetCourseLearnStatus(mUserId);
        getLivingList();
    }

    //直播列表
    private void getLivingList(){
        getPresenter().getUserLiveCourseList(mUserId);
    }

    private void initHeadView(){
        headView = LayoutInflater.from(PersonLivingListActivity.this).inflate(R.layout.activity_list_headview,null);
        countInfoTv =  (TextView)headView.findViewById(R.id.act_count_info_tv);
        scroeTv =  (TextView)headView.findViewById(R.id.act_scroe_tv);
        countInfoLabelTv =  (TextView)headView.findViewById(R.id.act_count_info_label_tv);
        countInfoLine =  (TextView)headView.findViewById(R.id.act_count_info_line_tv);
        countScroeLayout =  (LinearLayout)headView.findViewById(R.id.act_count_scroe_layout);
    }

    /**
     * Presenter callback for a successful statistics request.
     */
    public void onLearnStatusSuccessed(StudyStatisticsBean studyStatisticsBean){
        setHeadView(studyStatisticsBean);
    }

    //设置头布局
    private void setHeadView(StudyStatisticsBean studyStatisticsBean){
        // A null bean leaves the header as it is.
        if(studyStatisticsBean != null){
            countInfoLabelTv.setText("完成情况");
            int itemGradeFlag = studyStatisticsBean.getAssessFlag();
            studyStatisticsBean.getLiveCourseViewRate();
            int finishCount = studyStatisticsBean.getFinishCount();
            int totalCount = studyStatisticsBean.getTotalCount();
            String titleStr = "观看率";
            // For example, 3 finished out of 7 shows "3/7".
            String countStr = finishCount+"/"+totalCount;
            countInfoTv.setText(countStr);
            // An assessment flag of 1 formats the title from a string resource with the item's set
            // grade, fills the score view and makes the label, line and score layout visible;
            // other values leave those views as the layout set them.
            if(itemGradeFlag == 1){
                String titlePreStr = getResources().getString(R.string.activity_task_list_title_text,titleStr,studyStatisticsBean.getItemSetGrade()+"");
                titleStr = titlePreStr;
                titleTv.setText(titleStr);
                String scroePreStr = getResources().getString(R.string.activity_task_list_scroe_text,studyStatisticsBean.getItemGrade()+"");
                if(!TextUtils.isEmpty(scroePreStr)){
                    scroeTv.setText(StrUtils.setSpannaalTextColor(scroePreStr,0,scroePreStr.length()-1, R.color.course_compelete_rate_color));
                }
                countInfoLabelTv.setVisibility(View.VISIBLE);
                countInfoLine.setVisibility(View.VISIBLE);
                countScroeLayout.setVisibility(View.VISIBLE);
            }
            // The final title is either the plain 观看率 or the formatted text built above.
            titleTv.setText(titleStr);
        }
    }

    /**
     * Presenter callback after each list page, which the presenter has already passed to
     * loadMoreDefault; this stops the refresh indicator and redraws the rows.
     */
    public void showLivingList(List<StudentLiveDataBean> dataList){
        this.mLiveCourseList = dataList;
        mRefreshLayout.finishRefresh();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * mImmersionBar is inherited from BaseActivity; titleLayout is registered as its title bar
     * before init.
     */
    private void initSystemBar() {
        mImmersionBar
                .titleBar(titleLayout)
                .init();
    }
}
