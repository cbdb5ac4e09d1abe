/*
 * Shows one kind of class activity as a list. onCreate reads the kind from "params1" and an
 * optional ActivityItemType from "params2", sets the title, builds the adapter and asks
 * StudyListPresenter for the list, which comes back through setList. Each row shows the title, the
 * course and end time, and a status label picked by getStatusText. Taps go to the application's
 * AppSettingOption, which decides what to open; when the app has no option set, a tap does
 * nothing.
 */
package com.lanvono.firststudent.business.studysituation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chenenyu.router.annotation.Route;
import com.renlarel.base.BaseApplication;
import com.renlarel.common.view.recyclerview.BaseQuickAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.factory.bean.ActivityBean;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.TViewUtil;
import com.lanvono.face2facecommon.factory.studysituation.ActivityItemType;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The class's activities of one kind for me ("params1": HOMEWORK, EVALUATION, VOTE,
 * REVIEWHOMEWORK, INTROSPECTION, QUESTIONNAIRE ...; "params2" optionally the learning-situation
 * row it was opened from, whose name becomes the title). A tap opens the activity.
 */
@Route("studylistactivity")
@RequiresPresenter(StudyListPresenter.class)
public class StudyListActivity extends BaseActivity<StudyListPresenter> {

    private RecyclerView mRecyclerView;
    /**
     * Starts empty; rows arrive only through setList.
     */
    private BaseQuickAdapter<ActivityBean> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);
        String type = getIntent().getStringExtra("params1");
        ActivityItemType itemType = (ActivityItemType) getIntent().getSerializableExtra("params2");
        // The row's itemName wins when present, otherwise the kind's label is used: params2 null
        // with params1 "VOTE" gives "投票", and an unknown or missing kind gives "任务列表".
        initTitleText(itemType != null && !TextUtils.isEmpty(itemType.itemName) ? itemType.itemName : getTypeName(type));
        mRecyclerView = findViewById(R.id.rv_record_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BaseQuickAdapter<ActivityBean>(R.layout.item_record, new ArrayList<ActivityBean>()) {
            @Override
            protected void convert(BaseViewHolder helper, ActivityBean item) {
                // Falls back to the name when the title is empty.
                helper.setText(R.id.tv_record_name, TextUtils.isEmpty(item.getTitle()) ? item.getName() : item.getTitle());
                String course = TextUtils.isEmpty(item.getCourseName()) ? "" : item.getCourseName() + "  ";
                String end = TextUtils.isEmpty(item.getEndTime()) ? "" : "截止：" + item.getEndTime();
                // Course and end time are each dropped when empty: course C with end time E reads
                // "C  截止：E", only E reads "截止：E", and neither leaves the line blank.
                helper.setText(R.id.tv_record_time, course + end);
                helper.setText(R.id.tv_record_value, getStatusText(item));
            }
        };
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                BaseApplication.AppSettingOption option = BaseApplication.getInstance().getAppSettingOption();
                if (option != null) {
                    option.onViewClick(StudyListActivity.this, view, mAdapter.getItem(position));
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // The loading view goes up before the request; on failure the presenter's error path
        // dismisses it.
        DialogManager.getInstance().showNetLoadingView(this);
        getPresenter().getList(type);
    }

    private static String getTypeName(String type) {
        if ("HOMEWORK".equals(type)) {
            return "作业";
        } else if ("REVIEWHOMEWORK".equals(type)) {
            return "复习作业";
        } else if ("EVALUATION".equals(type)) {
            return "评价";
        } else if ("VOTE".equals(type)) {
            return "投票";
        } else if ("INTROSPECTION".equals(type)) {
            return "反思";
        } else if ("QUESTIONNAIRE".equals(type)) {
            return "问卷";
        }
        return "任务列表";
    }

    /**
     * The checks run in order, so a finished item reads "已完成" even when its status is END. WAITING
     * and NOTSTARTE both read "未开始", and any other status, null included, falls through to "去完成".
     */
    private static String getStatusText(ActivityBean item) {
        if (item.getIsFinish() == 1) {
            return "已完成";
        } else if ("END".equals(item.getStatus())) {
            return "已结束";
        } else if ("WAITING".equals(item.getStatus()) || "NOTSTARTE".equals(item.getStatus())) {
            return "未开始";
        }
        return "去完成";
    }

    public void setList(List<ActivityBean> list) {
        // A null or empty result binds the "暂无任务" empty view and leaves the adapter untouched;
        // otherwise the rows are replaced by the new list.
        if (list == null || list.isEmpty()) {
            TViewUtil.EmptyViewBuilder.getInstance(this).setEmptyText("暂无任务").bindView(mRecyclerView);
        } else {
            mAdapter.setNewData(list);
        }
    }
}
