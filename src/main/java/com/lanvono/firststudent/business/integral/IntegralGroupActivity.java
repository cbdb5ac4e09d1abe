/*
 * Shows the current user's points grouped by reason in a pull-to-refresh list, and tapping a group
 * opens the detail screen for that reason. onCreate binds the views, styles the title bar, builds
 * the list and adapter, then starts the first load through the presenter. Pull-to-refresh calls
 * the same presenter method. The presenter delivers each result to updateList, which replaces the
 * adapter data, ends the refresh animation and toggles the empty view.
 */
package com.lanvono.firststudent.business.integral;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlarel.base.BaseActivity;
import com.renlarel.common.view.RecyclerViewDecoration;
import com.renlarel.common.view.recyclerview.BaseQuickAdapter;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.lanvono.face2facecommon.factory.integral.IntegralGroupBean;
import com.lanvono.face2facecommon.factory.integral.IntegralGroupInfo;
import com.lanvono.face2facecommon.integral.IntegralDetailActivity;
import com.lanvono.face2facecommon.integral.IntegralGroupAdapter;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.TApplication;

import rx.functions.Action1;

/**
 * 积分分组列表
 */
@RequiresPresenter(IntegralGroupPresenter.class)
public class IntegralGroupActivity extends BaseActivity<IntegralGroupPresenter> {

    private IntegralGroupAdapter integralGroupAdapter;
    private RecyclerView rlIntegrals;
    private LinearLayout noDataView;

    @Override
    protected boolean isFitSystemEnabled() {
        return false;
    }

    @Override
    protected boolean isBlackFontStatusEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_group);
        // initView must run before initList, because initList dereferences rlIntegrals and would
        // throw a NullPointerException if the view were not yet found.
        initView();
        setTitleLeftIcon(R.mipmap.back_arrow, new Action1<View>() {
            @Override
            public void call(View v) {
                finish();
            }
        });
        setTitleCenterTextIcon("积分详情", -1, 0, null);
        setTitleTitleBg(Color.parseColor("#3969D7"));
        // The adapter is created here, before initPtrFrameLayout fires the first request, so it
        // exists by the time any response reaches updateList.
        initList();
        initPtrFrameLayout();
    }

    private void initView() {
        rlIntegrals = findViewById(R.id.rl_integrals);
        noDataView = findViewById(R.id.no_data_view);
    }

    private void initList() {
        integralGroupAdapter = new IntegralGroupAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(IntegralGroupActivity.this);
        rlIntegrals.setLayoutManager(layoutManager);
        // Tells the RecyclerView that adapter changes never alter its own size, so data updates do
        // not force a full relayout of the list view.
        rlIntegrals.setHasFixedSize(true);
        rlIntegrals.setItemAnimator(new DefaultItemAnimator());
        rlIntegrals.addItemDecoration(new RecyclerViewDecoration());
        rlIntegrals.setAdapter(integralGroupAdapter);

        integralGroupAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The clicked group supplies the reason type and name for the detail screen. The
                // uid goes under "identification", the same key the presenter sends when loading
                // these groups.
                IntegralGroupBean item = integralGroupAdapter.getItem(position);
                Intent intent = new Intent(IntegralGroupActivity.this, IntegralDetailActivity.class);
                intent.putExtra("type", item.getIntegralReasonType());
                intent.putExtra("typeName", item.getIntegralReasonName());
                intent.putExtra("identification", TApplication.getInstance().getUid());
                startActivity(intent);
            }
        });
    }

    private void initPtrFrameLayout() {
        // Each pull-to-refresh re-requests the whole group list; the String passed to the callback
        // is ignored.
        initPtrFrameLayout(new Action1<String>() {
            @Override
            public void call(String s) {
                getPresenter().getIntegralGroupInfo();
            }
        });
        // The loading dialog is shown only for this first request, not for pull-to-refresh
        // reloads.
        DialogManager.getInstance().showNetLoadingView(mContext);
        getPresenter().getIntegralGroupInfo();
    }

    /**
     * Presenter success callback. It replaces every row with the new list and ends the refresh
     * even when the call came from the initial load. It then checks the count after the data is
     * set, so a result with 0 groups shows noDataView and any other count hides it.
     */
    public void updateList(IntegralGroupInfo models) {
        integralGroupAdapter.setAllNewData(models.getIntegralReasonVoList());
        mPtrFrame.refreshComplete();
        if (integralGroupAdapter.getItemCount() == 0) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }
    }
}
