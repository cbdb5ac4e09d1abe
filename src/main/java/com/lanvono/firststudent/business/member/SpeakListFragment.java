/*
 * Shows the class's BroadSpeak posts with pull-to-refresh, paged loading, likes and a detail
 * screen, while SpeakListPresenter makes the requests. A single ArrayList is shared by the
 * adapter, the load-more container and the item click handler, and the presenter is given that
 * container. updateList only notifies the adapter, so it relies on the shared list having been
 * changed already. onViewCreated wires the views first and then starts the first request behind a
 * loading dialog.
 */
package com.lanvono.firststudent.business.member;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlarel.common.view.recyclerview.BaseQuickAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.common.view.recyclerview.loadmore.LoadMoreContainer;
import com.renlarel.common.view.recyclerview.loadmore.LoadMoreHandler;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.OpenLoadMoreDefault;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.face2facecommon.factory.group.BroadSpeak;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseFragment;
import com.lanvono.firststudent.business.group.SpeakDetailActivity;
import com.lanvono.firststudent.business.group.SpeakListAdapter;

import java.util.ArrayList;

import rx.functions.Action1;

/**
 * 学员讲坛界面
 */
@RequiresPresenter(SpeakListPresenter.class)
public class SpeakListFragment extends BaseFragment<SpeakListPresenter> {
    /**
     * Must stay the same object for the fragment's whole life, because the adapter and
     * loadMoreContainer hold it and item clicks index into it.
     */
    ArrayList<BroadSpeak> list = new ArrayList<>();
    RecyclerView rv_group;
    SpeakListAdapter adapter;
    @Override
    protected int createViewByLayoutId() {
        return R.layout.activity_speaklist;
    }

    OpenLoadMoreDefault<BroadSpeak> loadMoreContainer;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before initDate: it creates the adapter that updateList notifies and
        // sets the presenter's loadMoreDefault.
        initView();
        initDate();
    }


    /**
     * Request codes for startActivityForResult; SPEAK_DETAIL tags the detail screen opened by an
     * item click.
     */
    public final int CREATE_SPEAK = 3;
    final int SPEAK_DETAIL = 4;//讲坛详情

    private void initDate() {
        //显示加载中提示
        DialogManager.getInstance().showNetLoadingView(mContext);
        getPresenter().getSpeakList();
    }

    private void initView() {
        rv_group = (RecyclerView) findViewById(R.id.rv_group);
        rv_group.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // onConvert is extended only to hook up the like button, while the base class still fills
        // the row.
        adapter = new SpeakListAdapter(list){
            @Override
            protected void onConvert(BaseViewHolder helper, BroadSpeak broadSpeak) {
                super.onConvert(helper, broadSpeak);
                final BaseViewHolder holder = helper;
                helper.setOnClickListener(R.id.imgSupport, new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        TextView textView = (TextView) holder.getView(R.id.imgSupportText);
                        // The post and this row's count text view go to the presenter together, so
                        // the like result can be shown on the right row.
                        doLike(broadSpeak, textView);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        };
        //关闭显示 【群名】 的功能
        adapter.isNeedShowCrowdName = false;
        // init loadmore begin
        loadMoreContainer = new OpenLoadMoreDefault<BroadSpeak>(mContext, list);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                getPresenter().getSpeakList();
            }
        });

        // The presenter keeps this container to drive paging, and its onDestroy drops the
        // reference again.
        getPresenter().loadMoreDefault = loadMoreContainer;
        adapter.setLoadMoreContainer(loadMoreContainer);
        // init loadmore end
        adapter.openLoadAnimation();
        rv_group.setAdapter(adapter);
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(mContext, SpeakDetailActivity.class);
                // The clicked post is saved in currentSpeak and sent to the detail screen under
                // params1.
                currentSpeak = list.get(position);
                intent.putExtra("params1", currentSpeak);
                startActivityForResult(intent, SPEAK_DETAIL);
            }
        });

        initPtrFrameLayout(new Action1<String>() {
            @Override
            public void call(String s) {
                //检查是否有新消息
                if (!list.isEmpty()) {
                    getPresenter().getNewSpeakCount();
                }
                // The container is refreshed before getSpeakList, so the request runs against its
                // reset paging state.
                getPresenter().loadMoreDefault.refresh();
                getPresenter().getSpeakList();
            }
        });
    }

    BroadSpeak currentSpeak = null;// 当前操作的讲坛

    /**
     * 点击了点赞
     *
     * @param broadSpeak 讲坛对象
     * @param textView   TextView控件
     */
    private void doLike(BroadSpeak broadSpeak, TextView textView) {
        getPresenter().viewLike(broadSpeak, textView);
    }

    PopupWindow popupwindow;
    TextView tv_newCount;

    // 初始化新讲坛通知view
    public void initmPopupWindowView() {
        // 自定义布局
        tv_newCount = new TextView(mContext);
        tv_newCount.setPadding(0, 10, 0, 10);
        tv_newCount.setGravity(Gravity.CENTER);
        tv_newCount.setBackgroundColor(getResources().getColor(R.color.main_color));
        tv_newCount.setTextColor(Color.WHITE);
        // The popup is focusable (the last argument is true), spans the full width and is as tall
        // as its text.
        popupwindow = new PopupWindow(tv_newCount, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    public void updateList() {
        // Ends the pull-to-refresh indicator, then redraws every row from the shared list.
        mPtrFrame.refreshComplete();
        adapter.notifyDataSetChanged();
    }

    /**
     * The presenter calls this only when the count is above zero.
     */
    public void onNewCount(int count) {
        Toast.makeText(mContext, "刷新了" + count + "条新贴", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 重新加载数据
     */
    public void refresh() {
        // Uses the same reset-then-load order as a pull, but shows the loading dialog from
        // initDate.
        loadMoreContainer.refresh();
        initDate();
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
