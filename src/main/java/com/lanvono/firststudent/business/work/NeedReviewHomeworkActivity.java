/*
 * Lists the homework waiting for my review. onCreate builds the adapter and calls loadList, which
 * shows the loading view and asks NeedReviewHomeworkPresenter for the list; the list comes back
 * through setList. A tap opens WorkDetailActivity for that work with startActivityForResult.
 * onActivityResult reloads the list only when the detail screen returns RESULT_OK.
 */
package com.lanvono.firststudent.business.work;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlarel.common.view.recyclerview.BaseQuickAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.factory.bean.HomeworkBean;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.TViewUtil;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;
import com.lanvono.firststudent.business.baseandcommon.TApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Classmates' homework I am asked to review (from the home screen). A tap opens the work, where
 * I grade it; the list reloads when I come back after grading.
 */
@RequiresPresenter(NeedReviewHomeworkPresenter.class)
public class NeedReviewHomeworkActivity extends BaseActivity<NeedReviewHomeworkPresenter> {

    /**
     * Request code that ties the detail screen's result to the reload in onActivityResult.
     */
    private static final int REQUEST_REVIEW = 1;
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter<HomeworkBean> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);
        initTitleText("待评阅作业");
        mRecyclerView = findViewById(R.id.rv_record_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BaseQuickAdapter<HomeworkBean>(R.layout.item_record, new ArrayList<HomeworkBean>()) {
            @Override
            protected void convert(BaseViewHolder helper, HomeworkBean item) {
                // The author prefix appears only when the work has a user: author A and title T
                // read "A：T". Without a user the row shows just the title.
                String author = item.getUser() == null ? "" : item.getUserName() + "：";
                helper.setText(R.id.tv_record_name, author + item.getTitle());
                // The review end time, prefixed with "评阅截止：", or an empty line when there is none.
                String end = item.getReviewHomeWorkEndTime();
                helper.setText(R.id.tv_record_time, TextUtils.isEmpty(end) ? "" : "评阅截止：" + end);
                helper.setText(R.id.tv_record_value, "去评阅");
            }
        };
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                HomeworkBean item = mAdapter.getItem(position);
                Intent intent = new Intent(NeedReviewHomeworkActivity.this, WorkDetailActivity.class);
                // All extras go as strings: the activity id, the author's user id (or "" when the
                // work has no user), and in params3 my own id.
                intent.putExtra("params1", item.getActivityId() + "");
                intent.putExtra("params2", item.getUser() == null ? "" : item.getUserId());
                // I grade it.
                intent.putExtra("params3", TApplication.getInstance().getUserId_2() + "");
                startActivityForResult(intent, REQUEST_REVIEW);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        loadList();
    }

    private void loadList() {
        DialogManager.getInstance().showNetLoadingView(this);
        getPresenter().getList();
    }

    public void setList(List<HomeworkBean> list) {
        // A null or empty result binds the "没有待评阅的作业" empty view. setNewData then runs in both
        // cases with whatever came back.
        if (list == null || list.isEmpty()) {
            TViewUtil.EmptyViewBuilder.getInstance(this).setEmptyText("没有待评阅的作业").bindView(mRecyclerView);
        }
        mAdapter.setNewData(list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A detail screen that is cancelled or closed with back leaves the list as it is; only
        // RESULT_OK triggers a reload.
        if (requestCode == REQUEST_REVIEW && resultCode == RESULT_OK) {
            loadList();
        }
    }
}
