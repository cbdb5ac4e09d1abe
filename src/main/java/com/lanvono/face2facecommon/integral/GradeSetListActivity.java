/*
 * Shows the grade changes made by hand for one student: onCreate builds the list with an empty
 * adapter, then asks GradeSetListPresenter for the grades of the "userId" extra. The presenter
 * answers through setGrades, which either fills the adapter or binds an empty hint, so the adapter
 * has to exist before the request starts.
 */
package com.lanvono.face2facecommon.integral;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlarel.base.BaseActivity;
import com.renlarel.common.view.recyclerview.BaseQuickAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.TViewUtil;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.factory.studysituation.ActivityItemType;
import com.lanvono.face2facecommon.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The grade changes made by hand for the student of the "userId" extra: reason and points.
 */
@RequiresPresenter(GradeSetListPresenter.class)
public class GradeSetListActivity extends BaseActivity<GradeSetListPresenter> {

    private RecyclerView mRecyclerView;
    private BaseQuickAdapter<ActivityItemType> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);
        initTitleText("成绩调整");
        mRecyclerView = findViewById(R.id.rv_record_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BaseQuickAdapter<ActivityItemType>(R.layout.item_record, new ArrayList<ActivityItemType>()) {
            @Override
            protected void convert(BaseViewHolder helper, ActivityItemType item) {
                // Zero counts as an addition, so a change of 0 reads 加分 with a leading +; a
                // negative value such as -2 reads 减分 and gets no +, keeping whatever sign
                // floatHandler writes.
                boolean add = item.itemGrade >= 0;
                helper.setText(R.id.tv_record_name, item.itemName);
                // The time column of the shared record row is reused here for the direction of the
                // change.
                helper.setText(R.id.tv_record_time, add ? "加分" : "减分");
                helper.setText(R.id.tv_record_value, (add ? "+" : "") + CommonUtils.floatHandler(item.itemGrade) + "分");
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        // Started only after mAdapter is set, because setGrades writes into it; a missing extra
        // passes a null userId on.
        getPresenter().getManuallyGrades(getIntent().getStringExtra("userId"));
    }

    public void setGrades(List<ActivityItemType> list) {
        // Null and empty lists both show the hint, and the adapter then keeps its earlier rows
        // because setNewData is skipped.
        if (list == null || list.isEmpty()) {
            TViewUtil.EmptyViewBuilder.getInstance(this).setEmptyText("暂无成绩调整").bindView(mRecyclerView);
        } else {
            mAdapter.setNewData(list);
        }
    }
}
