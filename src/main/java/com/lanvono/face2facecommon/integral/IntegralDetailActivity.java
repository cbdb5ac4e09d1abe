/*
 * Lists a user's points records for one reason: onCreate titles the screen from the "typeName"
 * extra, builds the list with an empty adapter and asks IntegralDetailPresenter for the records of
 * the "identification" user and "type" reason. setIntegralList then either fills the adapter or
 * binds an empty hint.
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
import com.lanvono.face2facecommon.factory.integral.IntegralDetailBean;
import com.lanvono.face2facecommon.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's points records of one reason: extras "type" (reason type), "typeName" (title) and
 * "identification" (user id).
 */
@RequiresPresenter(IntegralDetailPresenter.class)
public class IntegralDetailActivity extends BaseActivity<IntegralDetailPresenter> {

    private RecyclerView mRecyclerView;
    private BaseQuickAdapter<IntegralDetailBean> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);
        initTitleText(getIntent().getStringExtra("typeName"));
        mRecyclerView = findViewById(R.id.rv_record_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BaseQuickAdapter<IntegralDetailBean>(R.layout.item_record, new ArrayList<IntegralDetailBean>()) {
            @Override
            protected void convert(BaseViewHolder helper, IntegralDetailBean item) {
                helper.setText(R.id.tv_record_name, item.getName());
                // The time column shows the record's creation date exactly as the data gives it.
                helper.setText(R.id.tv_record_time, item.getCreateDate());
                // Only non-negative points get a leading +, so 0 shows as a gain and a negative
                // keeps floatHandler's own sign; unlike the grade screen, no 分 unit follows.
                helper.setText(R.id.tv_record_value, (item.getIntegral() >= 0 ? "+" : "")
                        + CommonUtils.floatHandler((float) item.getIntegral()));
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        // Runs after mAdapter is set because setIntegralList writes into it; a missing extra
        // passes null for that argument.
        getPresenter().getIntegralList(getIntent().getStringExtra("identification"), getIntent().getStringExtra("type"));
    }

    public void setIntegralList(List<IntegralDetailBean> list) {
        // Null and empty lists both bind the hint, and the adapter keeps any earlier rows because
        // setNewData is skipped.
        if (list == null || list.isEmpty()) {
            TViewUtil.EmptyViewBuilder.getInstance(this).setEmptyText("暂无积分记录").bindView(mRecyclerView);
        } else {
            mAdapter.setNewData(list);
        }
    }
}
