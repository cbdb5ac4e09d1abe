/*
 * Shows a panel on the right side of the screen that lists merge-class entries in a RecyclerView,
 * with three header tabs that re-sort that list. A list given to updateAllData is stored and, once
 * onActivityCreated has built the adapter with the center controller, it seeds the adapter and the
 * list is sorted by online rate by default. Later calls to updateAllData or either
 * updateSourceData go straight to the adapter, and they do nothing before it exists. sortList
 * marks the chosen tab's icon as selected, resets the other two, and asks the adapter to reorder.
 */
package com.lanvono.live.view.mergeclass;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlarel.utils.ScreenUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.live.R;
import com.lanvono.live.adapter.MergeClassInfoListAdapter;
import com.lanvono.live.base.LivingCenterController;
import com.lanvono.live.base.model.MergeClassBean;

import java.util.List;

public class LivingMergeClassInfoDialog extends DialogFragment {
    private RecyclerView recycleView;

    private MergeClassInfoListAdapter allManagerAdapter;
    /**
     * Last list passed to updateAllData; it is read in onActivityCreated to seed the adapter.
     */
    private List<MergeClassBean> managerList;

    private LinearLayout mOnlineRateLayout, mOnlineCountLayout, mOnlineTalkLayout;
    private LinearLayout mRootLayout;
    private ImageView mOnlineRateIcon, mOnlineCountIcon, mOnlineTalkIcon;
    /**
     * Passed to the adapter only when the adapter is created, so setCenterController must be
     * called before onActivityCreated for the adapter to receive it.
     */
    private LivingCenterController mCenterController;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog can be dismissed by back or by touching outside it. Gravity RIGHT anchors it
        // to the right edge. The window wraps its content horizontally and fills the height, so
        // its width comes from the root layout width set in onCreateView.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.RIGHT;
        window.setWindowAnimations(R.style.livingDialogAnimation);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    public void setCenterController(LivingCenterController centerController) {
        this.mCenterController = centerController;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getTheme() {
        return R.style.fragmentDialogStyle;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_living_mregeinfo, null);
        mOnlineRateIcon = (ImageView) rootView.findViewById(R.id.onlineRateIcon);
        mOnlineRateLayout = (LinearLayout) rootView.findViewById(R.id.onlineRateLayout);
        mOnlineCountIcon = (ImageView) rootView.findViewById(R.id.onlineCountIcon);
        mOnlineCountLayout = (LinearLayout) rootView.findViewById(R.id.onlineCountLayout);
        mOnlineTalkIcon = (ImageView) rootView.findViewById(R.id.onlineTalkIcon);
        mOnlineTalkLayout = (LinearLayout) rootView.findViewById(R.id.onlineTalkLayout);
        mRootLayout = (LinearLayout) rootView.findViewById(R.id.rootLayout);
        recycleView = (RecyclerView) rootView.findViewById(R.id.recycleView);
        // Keeps the panel narrower than the screen. For example, a 1080 px screen at density 3 gives
        // 1080 - 300 = 780 px.
        mRootLayout.getLayoutParams().width = ScreenUtils.getScreenWidth(getActivity()) - ScreenUtils.dip2px(getContext(), 100);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built here rather than in onCreateView, so before this point
        // updateAllData can only store its list.
        allManagerAdapter = new MergeClassInfoListAdapter(getContext(), mCenterController);
        recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        recycleView.setAdapter(allManagerAdapter);
        allManagerAdapter.setAllNewData(managerList);
        // Applies the default sort, which also highlights the online-rate icon, so the list and
        // the tab state agree when the panel first appears.
        sortList(MergeClassInfoListAdapter.TYPE_ONLINE_RATE);
        // Each header sorts by its own field first and then reports the click to the analytics
        // helper.
        mOnlineRateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                sortList(MergeClassInfoListAdapter.TYPE_ONLINE_RATE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mOnlineCountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                sortList(MergeClassInfoListAdapter.TYPE_ONLINE_COUNT);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mOnlineTalkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                sortList(MergeClassInfoListAdapter.TYPE_MSG_COUNT);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }


    /**
     * Exactly one icon gets the selected image. Any type other than online rate or online count
     * takes the message-count branch, so an unknown value highlights the third tab. For example,
     * TYPE_ONLINE_COUNT sets the middle icon to selected and the other two to normal. This needs
     * allManagerAdapter, which only exists after onActivityCreated.
     */
    private void sortList(int type) {
        if (type == MergeClassInfoListAdapter.TYPE_ONLINE_RATE) {
            mOnlineRateIcon.setImageResource(R.mipmap.img_addclass_sort_set);
            mOnlineCountIcon.setImageResource(R.mipmap.img_addclass_sort_nor);
            mOnlineTalkIcon.setImageResource(R.mipmap.img_addclass_sort_nor);
        } else if (type == MergeClassInfoListAdapter.TYPE_ONLINE_COUNT) {
            mOnlineRateIcon.setImageResource(R.mipmap.img_addclass_sort_nor);
            mOnlineCountIcon.setImageResource(R.mipmap.img_addclass_sort_set);
            mOnlineTalkIcon.setImageResource(R.mipmap.img_addclass_sort_nor);
        } else {
            mOnlineRateIcon.setImageResource(R.mipmap.img_addclass_sort_nor);
            mOnlineCountIcon.setImageResource(R.mipmap.img_addclass_sort_nor);
            mOnlineTalkIcon.setImageResource(R.mipmap.img_addclass_sort_set);
        }
        allManagerAdapter.reOrderByField(type);
    }

    /**
     * Stores the list so a panel created later starts with it, and pushes it to the adapter if the
     * adapter already exists.
     */
    public void updateAllData(List<MergeClassBean> data) {
        this.managerList = data;
        if (allManagerAdapter != null) {
            allManagerAdapter.refreshNewDataList(data);
        }
    }

    /**
     * Passes null to refreshNewDataList instead of a new list. managerList is left unchanged, and
     * nothing happens before the adapter exists.
     */
    public void updateSourceData() {
        if (allManagerAdapter != null) {
            allManagerAdapter.refreshNewDataList(null);
        }
    }

    /**
     * Hands one changed entry to the adapter without touching managerList, so a panel created
     * later still starts from the last full list.
     */
    public void updateSourceData(MergeClassBean data) {
        if (allManagerAdapter != null) {
            allManagerAdapter.updateSourceData(data);
        }
    }

    /**
     * Each of these lifecycle overrides calls super first and then reports the event to the
     * analytics helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
