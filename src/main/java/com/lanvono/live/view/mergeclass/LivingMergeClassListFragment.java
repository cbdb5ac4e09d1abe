/*
 * Shows a list of classes, one row per class with its name and two icons. Tapping an icon sends a
 * switch request through the activity-scoped LivingMergeViewModel, and the hosting dialog observes
 * that request and changes the visible screen. The class list must be set through setClassListData
 * before onActivityCreated, because it is handed to the adapter only there.
 */
package com.lanvono.live.view.mergeclass;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlarel.base.BaseFragment;
import com.renlarel.common.view.recyclerview.BaseQuickAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.live.R;
import com.lanvono.live.base.LivingCenterController;
import com.lanvono.live.base.model.LivingClassBean;
import com.lanvono.live.view.viewmodel.LivingMergeViewModel;

import java.util.List;

public class LivingMergeClassListFragment extends BaseFragment {
    private List<LivingClassBean> classListData;
    private RecyclerView mRecyclerView;
    private ClassListAdapter classListAdapter;
    private LivingMergeViewModel livingMergeViewModel;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created with no data so the adapter exists before the view does. It is filled in
        // onActivityCreated.
        classListAdapter = new ClassListAdapter();
        // Scoped to the activity, so this is the same instance the hosting dialog gets from the
        // same activity and observes.
        livingMergeViewModel = ViewModelProviders.of(getActivity()).get(LivingMergeViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        return contentView;
    }

    @Override
    protected int createViewByLayoutId() {
        return R.layout.layout_merge_classlist;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view is looked up here, after BaseFragment has created it, instead of in
        // onCreateView.
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(classListAdapter);
        // Later calls to setClassListData only change the field, so they do not reach the adapter.
        classListAdapter.setAllNewData(classListData);
    }

    public void setClassListData(List<LivingClassBean> classListData) {
        this.classListData = classListData;
    }

    private class ClassListAdapter extends BaseQuickAdapter<LivingClassBean> {

        public ClassListAdapter() {
            super(R.layout.item_class, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, final LivingClassBean item) {
            TextView className = (TextView) helper.getView(R.id.className);
            ImageView classTalk = (ImageView) helper.getView(R.id.classTalk);
            ImageView classMember = (ImageView) helper.getView(R.id.classMember);

            className.setText(item.getName());
            classTalk.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Code 1 asks the host to open the conversation screen for this class.
                    livingMergeViewModel.switchFragment(1, item.getId(), item.getName());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            classMember.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Code 2 asks the host to load and show this class's member list.
                    livingMergeViewModel.switchFragment(2, item.getId(), item.getName());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    public void refresh() {

    }

    public void setCenterController(LivingCenterController centerController) {

    }
}
