/*
 * Holds per-class statistics rows kept in descending order by the column in mSortType.
 * reOrderByField, refreshNewDataList and updateSourceData each end in sort, so later updates keep
 * the last picked order. updateSourceData edits a copy of the rows and goes through
 * refreshNewDataList. convert formats each row and colors the name when its class id equals the
 * presenter's current class.
 */
package com.lanvono.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.renlarel.common.view.recyclerview.BaseQuickAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.lanvono.live.R;
import com.lanvono.live.base.LivingCenterController;
import com.lanvono.live.base.model.MergeClassBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Figures of the merged classes, one row per class, sorted (largest first) by the column picked
 * last. The viewer's own class is marked.
 */
public class MergeClassInfoListAdapter extends BaseQuickAdapter<MergeClassBean> {
    public static final int TYPE_ONLINE_RATE = 1;
    public static final int TYPE_ONLINE_COUNT = 2;
    public static final int TYPE_MSG_COUNT = 3;

    private final LivingCenterController mCenterController;
    /**
     * Starts on online rate, so rows sort by rate until another column is picked.
     */
    private int mSortType = TYPE_ONLINE_RATE;

    public MergeClassInfoListAdapter(Context context, LivingCenterController centerController) {
        super(R.layout.item_merge_class_info, null);
        mContext = context;
        mCenterController = centerController;
    }

    /**
     * Sorts by the column (TYPE_*; anything else counts as message count) and keeps that order for
     * later updates.
     */
    public void reOrderByField(int type) {
        mSortType = type;
        // Sorts mData in place, then redraws every row.
        sort(mData);
        notifyDataSetChanged();
    }

    /**
     * Shows a copy of the list in the current order; null re-sorts the rows shown.
     */
    public void refreshNewDataList(List<MergeClassBean> list) {
        // A null list re-sorts the current rows instead of replacing them.
        if (list == null) {
            reOrderByField(mSortType);
            return;
        }
        List<MergeClassBean> rows = new ArrayList<>(list);
        sort(rows);
        setNewData(rows);
    }

    /**
     * Replaces the row of the same class (or adds it) and re-sorts.
     */
    public void updateSourceData(MergeClassBean bean) {
        if (bean == null) {
            return;
        }
        List<MergeClassBean> rows = new ArrayList<>(mData);
        boolean found = false;
        // The loop does not stop at the first match, so every row with that class id is replaced.
        for (int i = 0; i < rows.size(); i++) {
            if (TextUtils.equals(rows.get(i).getClazzId(), bean.getClazzId())) {
                rows.set(i, bean);
                found = true;
            }
        }
        if (!found) {
            rows.add(bean);
        }
        refreshNewDataList(rows);
    }

    private void sort(List<MergeClassBean> rows) {
        Collections.sort(rows, new Comparator<MergeClassBean>() {
            @Override
            public int compare(MergeClassBean o1, MergeClassBean o2) {
                // Float.compare with o2 first puts the largest first; rates 0.8 and 0.5 list 0.8
                // on top.
                if (mSortType == TYPE_ONLINE_RATE) {
                    return Float.compare(o2.getOnlineRate(), o1.getOnlineRate());
                } else if (mSortType == TYPE_ONLINE_COUNT) {
                    // o2 minus o1 gives descending order; compare(30, 12) is 12 - 30 = -18, so 30
                    // comes first.
                    return o2.getOnlineCount() - o1.getOnlineCount();
                }
                return o2.getMsgCount() - o1.getMsgCount();
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, MergeClassBean item) {
        TextView name = helper.getView(R.id.mergeClassName);
        name.setText(item.getClazzName());
        // The mark needs both controller and presenter; with either null no row is marked.
        boolean ownClass = mCenterController != null && mCenterController.getLiPresenter() != null
                && TextUtils.equals(item.getClazzId(), mCenterController.getLiPresenter().getCurrentClassId());
        name.setTextColor(ownClass ? Color.parseColor("#2A7DF6") : Color.parseColor("#333333"));
        // The rate is a fraction shown as a rounded percent; 0.876 becomes 88%.
        helper.setText(R.id.mergeOnlineRate, Math.round(item.getOnlineRate() * 100) + "%");
        // Online over total, such as 12/30.
        helper.setText(R.id.mergeOnlineCount, item.getOnlineCount() + "/" + item.getTotalCount());
        helper.setText(R.id.mergeMsgCount, String.valueOf(item.getMsgCount()));
    }
}
