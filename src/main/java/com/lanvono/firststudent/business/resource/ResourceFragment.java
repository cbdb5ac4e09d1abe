/*
 * Shows a pull-to-refresh, load-more list of resources under one parent id. The list can carry a
 * header that sums up the student's learning statistics and counts down to a deadline once per
 * second. A refresh resets paging and asks the presenter for the list and the statistics; the
 * presenter answers through updateList and setStatisticsData. A tap on an item builds an
 * ActivityBean, using the local file when the download has finished, and passes it to
 * ActivitysForwardListener. initView registers the fragment with TasksManager for download
 * notifications, which redraw the list on the UI thread, and onDestroy calls
 * TasksManager.onDestroy.
 */
package com.lanvono.firststudent.business.resource;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renlarel.adapter.OnionRecycleAdapter;
import com.renlarel.common.view.recyclerview.BaseQuickAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.common.view.recyclerview.loadmore.LoadMoreContainer;
import com.renlarel.common.view.recyclerview.loadmore.LoadMoreHandler;
import com.renlarel.factory.bean.ActivityBean;
import com.renlarel.factory.bean.ResDownloadEntity;
import com.renlarel.factory.bean.ResourceBean;
import com.renlarel.helper.SpannableHelper;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.Config;
import com.renlarel.utils.DateUtil;
import com.renlarel.utils.LogUtil;
import com.renlarel.utils.OpenLoadMoreDefault;
import com.facebook.drawee.view.SimpleDraweeView;
import com.liulishuo.filedownloader.FileDownloader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.face2facecommon.factory.StudyStatisticsBean;
import com.lanvono.face2facecommon.factory.downloadmanager.DownloadNotifyListener;
import com.lanvono.face2facecommon.factory.downloadmanager.TasksManager;
import com.lanvono.face2facecommon.utils.ResourceShareHelper;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseFragment;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.business.courses.ActivitysForwardListener;
import com.lanvono.firststudent.business.main.MainActivity;
import com.lanvono.face2facecommon.studysituation.StudentLearnSituationActivity;
import com.umeng.socialize.UMShareAPI;

import java.lang.ref.WeakReference;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Action2;

/**
 * 资源列表
 */

@RequiresPresenter(ResourcePresenter.class)
public class ResourceFragment extends BaseFragment<ResourcePresenter> implements DownloadNotifyListener {

    @BindView(R.id.rl_headtop)
    View mTitleLayout;
    @BindView(R.id.toggle_iv)
    SimpleDraweeView mTitleLeft;
    @BindView(R.id.title_tv)
    TextView mTitle;
    @BindView(R.id.res_recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.toggle_layout)
    FrameLayout toggleLayout;
    /**
     * Sent as parentId with every list request, both on refresh and on load-more. It is empty by
     * default.
     */
    protected String mParentId = "";
    protected OnionRecycleAdapter<ResourceBean> mAdapter;
    protected ResourceShareHelper resourceShareHelper;
    /**
     * Posts the countdown runnable. It takes the looper of the thread that constructs the
     * fragment.
     */
    private Handler handler = new Handler() ;
    /**
     * DateUtil.msToDHMSMS fills this array. Index 0 is appended to the remaining-time label, and
     * index 1 is the substring that partLastTextViewColor colours.
     */
    private String[] strings = new String[2];
    SpannableHelper spannableHelper = null;
    private int topColor = Color.parseColor("#cc3300");
    /**
     * Each tick takes 1000 ms off and redraws while the value stays at or above zero, then posts
     * itself again. With 2500 ms left, initHeadView shows 2500, the ticks show 1500 and 500, and
     * the next tick reaches -500 and stops the loop.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public  void run(){
            remainingScend -=1000;
            if(remainingScend >=0) {
                setTargetColor();
                handler.postDelayed(this,1000);
            }else
            {
                LogUtil.e("及时完成");
                handler.removeCallbacks(runnable);
            }
        }
    };
    /**
     * Stores parentId in the arguments under the key "parentId".
     */
    public static ResourceFragment newInstance(String parentId) {
        ResourceFragment fragment = new ResourceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("parentId", parentId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be bound before initView touches them. The share helper must exist first
        // because the adapter receives it.
        ButterKnife.bind(this, getView());
        // FileDownloader is set up before initView registers with TasksManager.
        FileDownloader.setup(getContext());
        UMShareAPI api = UMShareAPI.get(getActivity());
        resourceShareHelper = new ResourceShareHelper(getActivity(), api);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        //刷新下载列表
        if (mAdapter != null && Config.REFRESH_DOWNLOAD_LIST) {
            List<ResourceBean> list = mAdapter.getData();
            getPresenter().bindTaskBean(list);
            mAdapter.notifyDataSetChanged();
            Config.REFRESH_DOWNLOAD_LIST = false;
        }

    }


    protected void initView() {
        mTitleLayout.setVisibility(View.GONE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new ResourceAdapter(getContext(), resourceShareHelper);
        // Built over the adapter's data list and also handed to the presenter, whose list callback
        // feeds each page into it.
        OpenLoadMoreDefault<ResourceBean> loadMoreDefault = new OpenLoadMoreDefault(getContext(), mAdapter.getData());
        loadMoreDefault.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Load-more requests the next page for the same parent id.
                getPresenter().getResList(mParentId);
            }
        });

        getPresenter().loadMoreDefault = loadMoreDefault;
        mAdapter.setLoadMoreContainer(loadMoreDefault);
        mAdapter.setCallBack(new Action2<BaseViewHolder, ResourceBean>() {
            @Override
            public void call(BaseViewHolder baseViewHolder, ResourceBean integer) {
            }
        });
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ResourceBean bean = mAdapter.getItem(position);
                ActivityBean activityBean = new ActivityBean();
                activityBean.setBeanType(120);
                activityBean.setResourceId(bean.getIdentification());
                activityBean.setResourceType(bean.getType());
                activityBean.setName(bean.getName());
                activityBean.setLinkUrl(bean.getLinkUrl());
                activityBean.setClazzId(bean.getClazzId());

                //已下载的资源使用本地文件
                ResDownloadEntity resDownloadEntity = bean.getResDownloadEntity();
                if( resDownloadEntity!=null && TasksManager.getImpl().fileDownloaded(resDownloadEntity)) {
                    activityBean.setLocalPath(resDownloadEntity.localPath);
                }

                ActivitysForwardListener activitysForwardListener = new ActivitysForwardListener();
                activitysForwardListener.onViewClick(ResourceFragment.this.getActivity(), view, activityBean);
            }
        });
        mAdapter.openLoadAnimation();
        mRecyclerView.setAdapter(mAdapter);

        //注册下载服务
        TasksManager.getImpl().onCreate(new WeakReference<DownloadNotifyListener>(this));

        mAdapter.openLoadAnimation();
        // The refresh does nothing until the presenter holds loadMoreDefault. Paging is reset
        // first, then the first page and the current user's statistics are requested.
        initPtrFrameLayout(new Action1<String>() {
            @Override
            public void call(String o) {
                if (getPresenter().loadMoreDefault != null) {
                    getPresenter().loadMoreDefault.refresh();
                    getPresenter().getResList(mParentId);
                    getPresenter().userLearnStatistics(TApplication.getInstance().getUid());
                }
            }
        });
        // Starts the first load as soon as the view is set up.
        mPtrFrame.autoRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 100 from a started activity reloads the list for the current parent id.
        if (resultCode == 100) {
            getPresenter().getResList(mParentId);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes any open share UI when the configuration changes.
        resourceShareHelper.shareClose();
    }

    @Override
    protected int createViewByLayoutId() {
        return R.layout.fragment_resource;
    }

    @OnClick(R.id.toggle_iv)
    public void doBack(View view) {
        switch (view.getId()) {
            case R.id.toggle_iv:
                ((MainActivity) getActivity()).toggle();
                break;

        }
    }

    @Override
    public void loadData() {
        // Does nothing until mPtrFrame exists.
        if (mPtrFrame != null) {
            mPtrFrame.autoRefresh();
        }
    }

    /**
     * Called by the presenter after a page arrives. It ends the refresh indicator, redraws the
     * list, then asks the parent ResourceTabFragment, if the fragment is nested in one, to check
     * its tabs.
     */
    public void updateList() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        ResourceTabFragment resourceTabFragment = (ResourceTabFragment) getParentFragment();
        if (resourceTabFragment != null)
            resourceTabFragment.checkTabAndRefresh();
    }

        /**
         * Inflated once and reused on later statistics updates while the adapter still has a
         * header.
         */
        View headView;
        TextView study_remaining_tv;
        /**
         * Milliseconds left until the deadline. initHeadView sets it and the runnable decrements
         * it.
         */
        long remainingScend;
    /**
     * A null bean is ignored. A zero view count together with zero learning time removes the
     * header. Otherwise the running countdown is stopped before the header is filled again, so two
     * ticks are never posted at once.
     */
    public void setStatisticsData(StudyStatisticsBean bean) {
        if(bean ==null)
            return;

        if(bean.getTotalResourceViewCount() == 0 && bean.getTotalResourceLeanTime() == 0) {
            mAdapter.remoteHeadView();
            return;
        }

        handler.removeCallbacks(runnable);
        // Adds the header only if none exists yet, so repeated refreshes do not stack headers.
        if(mAdapter.getHeaderViewsCount() ==0) {
            headView = LayoutInflater.from(mContext).inflate(R.layout.resource_studysituation, null);
            mAdapter.addHeaderView(headView);
            mRecyclerView.setAdapter(mAdapter);
        }

        initHeadView(headView ,bean);
    }
    private void initHeadView(View headView ,StudyStatisticsBean bean)
    {
        if(headView ==null)
            return;
        // Reset before a new deadline is read, so a stale value cannot leak into the countdown.
        remainingScend= 0 ;
        TextView study_count_tv = (TextView) headView.findViewById(R.id.study_count_tv);
        TextView study_time_tv = (TextView) headView.findViewById(R.id.study_time_tv);
        study_remaining_tv = (TextView) headView.findViewById(R.id.study_remaining_tv);
        TextView status = (TextView) headView.findViewById(R.id.study_status);
        TextView study_grade_tv = (TextView) headView.findViewById(R.id.study_grade_tv);

        if (bean.getTotalResourceViewCount()!=0) {
            study_count_tv.setVisibility(View.VISIBLE);
            String leanCount = "学习数量：" + bean.getTotalResourceViewCount();
            SpannableHelper spannableHelper = new SpannableHelper(leanCount);
            // Colours only the number inside the label text.
            spannableHelper.partTextViewColor(bean.getTotalResourceViewCount() + "", mContext.getResources().getColor(R.color.source_top_color));
            study_count_tv.setText(spannableHelper);
        } else {
            study_count_tv.setVisibility(View.GONE);
        }

        study_time_tv.setVisibility(View.VISIBLE);
        // Integer division by 3600 drops partial hours. For example, 5400 gives 1.
        long timer = bean.getTotalResourceLeanTime() / 60 / 60;
        String leanTime = "学时：" + timer + "时";
        SpannableHelper spannableHelper1 = new SpannableHelper(leanTime);
        spannableHelper1.partTextViewColor(timer + "", mContext.getResources().getColor(R.color.source_top_color));
        study_time_tv.setText(spannableHelper1);

        // The score line is shown only when assessFlag is 1.
        if (bean.getAssessFlag() == 1) {
            study_grade_tv.setVisibility(View.VISIBLE);
            String score = "得分：" + bean.getItemGrade() + "分";
            SpannableHelper spannableHelper2 = new SpannableHelper(score);
            spannableHelper2.partTextViewColor(bean.getItemGrade() + "", mContext.getResources().getColor(R.color.source_top_color));
            study_grade_tv.setText(spannableHelper2);
        } else {
            study_grade_tv.setVisibility(View.GONE);
        }

        // Both values come from the bean, so the countdown does not depend on the device clock.
        // For example, an end time of 10000 and a system time of 7000 give 3000 ms.
        remainingScend = bean.getEndTime()-bean.getSystemTime();
        if(remainingScend >0) {
            setTargetColor();
            handler.postDelayed(runnable ,1000);
        }else{
            study_remaining_tv.setText("剩余时间：0时0分0秒");
            handler.removeCallbacks(runnable);
        }

        // Any other status leaves the view's text and background as they were.
        switch (bean.getStatus()) {
            case "finished":
                status.setText("已完成");
                status.setBackgroundResource(R.drawable.shap_status_finish_bg);
                break;
            case "unfinished":
                status.setText("未完成");
                status.setBackgroundResource(R.drawable.shap_status_unfinish_bg);
                break;
            case "expired":
                status.setText("已截止");
                status.setBackgroundResource(R.drawable.shap_status_expired_bg);
                break;
        }

        // Tapping the header opens StudentLearnSituationActivity. The click is then reported to
        // the tracking helper.
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent= new Intent(mContext , StudentLearnSituationActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void setTargetColor() {
        // Formats the remaining milliseconds into the two-element array before the label is built.
        DateUtil.msToDHMSMS(remainingScend, strings);
        String leftTime = "剩余时间：" + strings[0];
        spannableHelper = new SpannableHelper(leftTime);
        spannableHelper.partLastTextViewColor(strings[1], topColor);
        study_remaining_tv.setText(spannableHelper);
        // The field holds the helper only while the label is being built.
        spannableHelper = null;
    }

        @Override
    public void onDestroy() {
        super.onDestroy();
            // Stops the countdown so the handler stops posting ticks once the fragment is
            // destroyed.
            handler.removeCallbacks(runnable);
            TasksManager.getImpl().onDestroy();

    }

    @Override
    public void postNotifyDataChanged() {
        // Download notifications may arrive off the main thread, so the redraw is moved onto the
        // UI thread.
        getActivity().runOnUiThread( new Runnable() {
            @Override
            public void run() {
                if(mAdapter !=null)
                    mAdapter.notifyDataSetChanged();
            }
        });
    }
}
