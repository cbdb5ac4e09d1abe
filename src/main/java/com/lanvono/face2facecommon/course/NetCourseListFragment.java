/*
 * Shows a network course's resources as an expandable list, with directory entries as groups and
 * their resources as children. setCourseDataList regroups a flat list of items into
 * NetCourseParent groups, hands them to the inner adapter and, in the student app, marks and
 * remembers the item flagged as last viewed. Clicks come back through the ExpandItemClickListener
 * callbacks, which move the single selection and record the choice through saveInputInCache. They
 * then open the item through forwardCourseDetailAct. The hosting activity must be a
 * NetCourseDetailActivity, because several methods cast getActivity() to it.
 */
package com.lanvono.face2facecommon.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlarel.base.BaseApplication;
import com.renlarel.base.BaseFragment;
import com.renlarel.common.view.expandablerecyclerview.ExpandItemClickListener;
import com.renlarel.common.view.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.renlarel.factory.cache.DBManager;
import com.renlarel.utils.StrUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.course.bean.NetCourseCViewHolder;
import com.lanvono.face2facecommon.course.bean.NetCourseDetailItem;
import com.lanvono.face2facecommon.course.bean.NetCoursePViewHolder;
import com.lanvono.face2facecommon.course.bean.NetCourseParent;
import com.lanvono.face2facecommon.utils.CommonUtils;
import com.lanvono.face2facecommon.utils.LearningTimeManager;

import java.util.ArrayList;
import java.util.List;

public class NetCourseListFragment extends BaseFragment implements ExpandItemClickListener, View.OnClickListener {

    private RecyclerView recyclerView;
    private View noDataView;
    private NetCourseAdapter netCourseAdapter;
    private NetCourseDetailItem currentCourseDetail;
    /**
     * Passed as the uuid argument of saveInputInCache; with no id set, clicks are not recorded.
     */
    private String netCourseId; //作为缓存的key
    /**
     * The item flagged as last viewed in the most recent setCourseDataList call; onClick reopens
     * it and it is reset to null on each non-empty load.
     */
    private NetCourseDetailItem chCheDetailItem;
    /**
     * Read once in onActivityCreated; stays false when no AppSettingOption is available, which
     * turns off all selection marking.
     */
    private boolean isStudent;
    private BaseApplication.AppSettingOption settingOption;
    /**
     * Non-directory items whose parent id equals this value become top-level groups of their own.
     */
    private String rootTag = "00000000-0000-0000-0000-000000000000";

    @Override
    protected int createViewByLayoutId() {
        return R.layout.fragment_netcourse_list;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before any click, because gotoDetail returns early while settingOption is null.
        settingOption = BaseApplication.getInstance().getAppSettingOption();
        if(settingOption!=null){
            isStudent = settingOption.isStudentApp();
        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        noDataView = findViewById(R.id.no_data_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        List<NetCourseParent> dataList = new ArrayList<>();
        // The adapter starts empty; a setCourseDataList call made before this point finds
        // netCourseAdapter null and shows nothing.
        netCourseAdapter = new NetCourseAdapter(getContext(), dataList);
        recyclerView.setAdapter(netCourseAdapter);
    }

    public void setNetCourseId(String netCourseId) {
        this.netCourseId = netCourseId;
    }

    /**
     * 设置数据
     *
     * @param courseDataList
     */
    public void setCourseDataList(List<NetCourseDetailItem> courseDataList) {
        // Items are grouped by scanning the whole list once for each directory. For example, [D
        // (directory, id A), V1 (parent A), V2 (parent A), F (parent rootTag)] gives two groups: D
        // with children V1 and V2, and F with an empty child list. A non-directory item whose
        // parent id matches neither a directory nor rootTag appears nowhere.
        List<NetCourseParent> parentList = new ArrayList<>();
        if (courseDataList != null && (!courseDataList.isEmpty())) {
            if (noDataView != null) {
                noDataView.setVisibility(View.GONE);
            }
            // Cleared first so that only an item from this list can be remembered; if several
            // items are flagged, the last one scanned wins.
            chCheDetailItem = null;
            for (NetCourseDetailItem subItem : courseDataList) {
                //重新组合数据
                if (subItem.getDirectory() == 1) {
                    //节点
                    NetCourseParent coursePItem = new NetCourseParent();
                    coursePItem.setParentData(subItem);
                    parentList.add(coursePItem);
                    for (NetCourseDetailItem item : courseDataList) {
                        // Calls equals on the directory's own itemId, so a directory with a null
                        // itemId throws here.
                        if (subItem.getItemId().equals(item.getParentItemId())) {
                            if (coursePItem.getChildList() == null) {
                                List<NetCourseDetailItem> childList = new ArrayList<>();
                                coursePItem.setChildListData(childList);
                            }
                            setSelectCache(item);
                            coursePItem.getChildList().add(item);
                        }
                    }
                    //设置子节点数目
                    if (coursePItem.getChildList() != null) {
                        for (NetCourseDetailItem child : coursePItem.getChildList()) {
                            // Each child stores its group's size, so in the example above V1 and
                            // V2 both get 2.
                            child.setChildSize(coursePItem.getChildList().size());
                        }
                    }

                } else {
                    //单独的资源
                    if (rootTag.equals(subItem.getParentItemId())) {
                        NetCourseParent coursePItem = new NetCourseParent();
                        //记录上次学习的记录
                        setSelectCache(subItem);
                        List<NetCourseDetailItem> childList = new ArrayList<>();
                        coursePItem.setChildListData(childList);
                        coursePItem.setParentData(subItem);
                        parentList.add(coursePItem);
                    }
                }
            }
            if (netCourseAdapter != null)
                netCourseAdapter.setParentList(parentList, true);

            // Shows the resume-last-viewed prompt on the host only when a flagged item was found.
            if (chCheDetailItem != null) {
                ((NetCourseDetailActivity) getActivity()).showPreRecord(chCheDetailItem);
            }

        } else {
            // An empty or null list only reveals the no-data view; the adapter keeps its previous
            // groups.
            if (noDataView != null) {
                noDataView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Reopens the item remembered as last viewed, with the same routing as a list click.
        if (chCheDetailItem != null) {
            forwardCourseDetailAct(chCheDetailItem);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Copies progress for the opened item back from LearningTimeManager, but only when both refer
     * to the same resource id. For VIDEO items, finished only goes from 0 to 1, never back, and
     * the break point is always copied. Any other type is marked finished as soon as it was
     * opened.
     */
    public void refreshClickNetCourse() {
        if (currentCourseDetail != null) {
            NetCourseDetailItem globalNetCourseDetailItem = LearningTimeManager.getInstance().getCurrentNetCourseStatus();
            if (globalNetCourseDetailItem != null && globalNetCourseDetailItem.getResourceId() != null && TextUtils.equals(globalNetCourseDetailItem.getResourceId(), currentCourseDetail.getResourceId())) {
                if ("VIDEO".equals(currentCourseDetail.getResourceType())) {
                    if (currentCourseDetail.getFinished() == 0 && globalNetCourseDetailItem.getFinished() == 1) {
                        currentCourseDetail.setFinished(1);
                    }
                    currentCourseDetail.setBreakPoint(globalNetCourseDetailItem.getBreakPoint());
                } else {
                    currentCourseDetail.setFinished(1);
                }
                netCourseAdapter.notifyDataSetChanged();
            }
        }
    }

    private void setSelectCache(NetCourseDetailItem item) {
        // Only the student app marks and remembers the last-viewed item.
        if (isStudent && (1 == item.getLastTimeView())) {
            item.setSelect(true);
            chCheDetailItem = item;
        }
    }

    /**
     * Acts only on groups that are not directories; a directory group triggers nothing here.
     */
    @Override
    public void onParentItemClickListener(int parentPosition) {
        CommonUtils.systemOut("父类点击:" + parentPosition);
        List<NetCourseParent> parentList = netCourseAdapter.getParentList();
        if (parentPosition < parentList.size()) {
            NetCourseDetailItem target = parentList.get(parentPosition).getParentData();
            if (target != null && target.getDirectory() != 1) {
                //没有子目录，单独的资源处理
                //存储点击数据
                if (isStudent && !target.isSelect()) {
                    // Clearing every group first keeps exactly one item selected across the whole
                    // list.
                    cleanDataSelect(parentList);
                    target.setSelect(true);
                    netCourseAdapter.notifyDataSetChanged();
                    if (!TextUtils.isEmpty(netCourseId) && !TextUtils.isEmpty(target.getResourceId()))
                        saveInputInCache(target.getResourceId() + "", netCourseId);
                }
                forwardCourseDetailAct(target);
            }
        }
    }

    @Override
    public void onChildItemClickListener(int parentPosition, int childPosition) {
        CommonUtils.systemOut("子类点击parentPosition:" + parentPosition + "，childPosition=" + childPosition);
        List<NetCourseParent> parentList = netCourseAdapter.getParentList();
        // Both indexes are bounds-checked against the adapter's current groups, so a stale
        // position from a view holder is ignored.
        if (parentPosition < parentList.size() && parentPosition >= 0) {
            List<NetCourseDetailItem> childList = parentList.get(parentPosition).getChildList();
            if (childList != null) {
                if (childPosition < childList.size()) {
                    NetCourseDetailItem childItem = childList.get(childPosition);
                    //存储点击数据
                    if (isStudent && !childItem.isSelect()) {
                        cleanDataSelect(parentList);
                        childItem.setSelect(true);
                        netCourseAdapter.notifyDataSetChanged();
                        if (!TextUtils.isEmpty(netCourseId) && !TextUtils.isEmpty(childItem.getResourceId())) {
                            saveInputInCache(childItem.getResourceId(), netCourseId);
                        }
                    }
                    forwardCourseDetailAct(childItem);
                }
            }
        }
    }

    /**
     * currentCourseDetail must be set first, because checkLinkUrl and gotoDetail read it rather
     * than a parameter. URL resources are first passed to the activity's URL check; all other
     * types open at once.
     */
    private void forwardCourseDetailAct(NetCourseDetailItem item) {
        currentCourseDetail = item;
        ((NetCourseDetailActivity) getActivity()).hidePreRecord();
        if ("URL".equals(item.getResourceType())) {
            ((NetCourseDetailActivity) getActivity()).requestCheckurl(item.getResourceUrl());
        } else {
            gotoDetail();
        }
    }

    /**
     * A check result of "1" opens NetCourseNoSupportActivity with the report flag, course id and
     * resource id as extras. Any other value opens the resource normally. Does nothing if no item
     * was opened yet.
     */
    public void checkLinkUrl(String checkResult) {
        if (currentCourseDetail != null) {
            if ("1".equals(checkResult)) {
                Intent intent = new Intent(getContext(), NetCourseNoSupportActivity.class);
                NetCourseDetailActivity detailActivity = (NetCourseDetailActivity) getActivity();
                currentCourseDetail.setNetCourseId(detailActivity.getNetCourseId());
                currentCourseDetail.setReportStatus(detailActivity.getReportStatus());
                // Both routes stamp the course id and report status on the item and ask the
                // activity to refresh.
                detailActivity.setNeedRefresh(true);
                intent.putExtra("report", detailActivity.getReportStatus());
                intent.putExtra("netCourseId", detailActivity.getNetCourseId());
                intent.putExtra("resourceId", currentCourseDetail.getResourceId());
                startActivity(intent);
            } else {
                gotoDetail();
            }
        }
    }

    private void gotoDetail() {
        if (settingOption == null || currentCourseDetail == null) {
            return;
        }
        NetCourseDetailActivity detailActivity = (NetCourseDetailActivity) getActivity();
        currentCourseDetail.setNetCourseId(detailActivity.getNetCourseId());
        currentCourseDetail.setReportStatus(detailActivity.getReportStatus());
        detailActivity.setNeedRefresh(true);
        // The actual opening of the resource is left to the app's setting option.
        settingOption.onViewClick(getActivity(), null, currentCourseDetail);
    }

    /**********************
     * 适配器
     *************************/
    private class NetCourseAdapter extends ExpandableRecyclerAdapter<NetCourseParent, NetCourseDetailItem, NetCoursePViewHolder, NetCourseCViewHolder> {

        /**
         * A single parent type and a single child type; isParentViewType tells them apart by
         * matching PARENT_NORMAL only.
         */
        private static final int PARENT_NORMAL = 1; //父类
        private static final int CHILD_NORMAL = 3; //子类
        private LayoutInflater mInflater;
        //我们需要在外面保存一份mRecipeList的引用，否者拿不到里面的数据
        private List<NetCourseParent> mRecipeList;

        /**
         * Constructor for adapter.
         *
         * @param parentItemList List of top level items for this adapter.
         */
        public NetCourseAdapter(Context context, @NonNull List<NetCourseParent> parentItemList) {
            super(parentItemList);
            // Keeps the same list object that was passed to the superclass, so getDataList returns
            // the groups the adapter started with.
            mRecipeList = parentItemList;
            mInflater = LayoutInflater.from(context);
        }

        @UiThread
        @NonNull
        @Override
        public NetCoursePViewHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
            View view = mInflater.inflate(R.layout.item_netcourse_parent_layout, parentViewGroup, false);
            // The fragment itself is passed to each holder; it implements ExpandItemClickListener,
            // whose callbacks handle the clicks.
            return new NetCoursePViewHolder(view, NetCourseListFragment.this);
        }

        @UiThread
        @NonNull
        @Override
        public NetCourseCViewHolder onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType) {
            View view = mInflater.inflate(R.layout.item_netcourse_child_layout, childViewGroup, false);
            return new NetCourseCViewHolder(view, NetCourseListFragment.this);
        }

        @UiThread
        @Override
        public void onBindParentViewHolder(@NonNull NetCoursePViewHolder parentViewHolder, int parentPosition, @NonNull NetCourseParent parentListItem) {
            // isStudent is passed on so that holders can render the selection state only in the
            // student app.
            parentViewHolder.bind(parentListItem, isStudent);
        }

        @UiThread
        @Override
        public void onBindChildViewHolder(@NonNull NetCourseCViewHolder childViewHolder, int parentPosition, int childPosition, @NonNull NetCourseDetailItem childListItem) {
            childViewHolder.bind(parentPosition, childPosition, childListItem, isStudent);
        }

        @Override
        public int getParentViewType(int parentPosition) {
            return PARENT_NORMAL;
        }

        @Override
        public int getChildViewType(int parentPosition, int childPosition) {
            return CHILD_NORMAL;
        }

        @Override
        public boolean isParentViewType(int viewType) {
            return viewType == PARENT_NORMAL;
        }

        public List<NetCourseParent> getDataList() {
            if (mRecipeList == null) {
                mRecipeList = new ArrayList<>();
            }
            return mRecipeList;
        }

    }

    /**
     * Clears the flag on non-directory groups and on every child. Directory groups are left as
     * they are, since they are never selected.
     */
    private void cleanDataSelect(List<NetCourseParent> data) {
        if (data != null) {
            for (NetCourseParent parts : data) {
                NetCourseDetailItem parent = parts.getParentData();
                if (parent != null && parent.getDirectory() != 1) {
                    parent.setSelect(false);
                }
                List<NetCourseDetailItem> childData = parts.getChildList();
                if (childData != null)
                    for (NetCourseDetailItem child : childData) {
                        child.setSelect(false);
                    }
            }
        }
    }

    public void deleteCache(String resourceId) {
        // The key hashes the runtime class name plus the resource id, so a subclass gets keys that
        // differ from this class's keys for the same resource.
        DBManager.deleteCache(StrUtils.string2md5(getClass().getName() + resourceId));
    }

    /**
     * 保存录入的数据，由子类实现
     *
     * @param id   存储的ID
     * @param uuid 存储数据Data唯一标识
     */
    protected void saveInputInCache(String id, String uuid) {
    }
}
