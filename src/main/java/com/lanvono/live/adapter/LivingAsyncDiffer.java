/*
 * Wraps AsyncListDiffer for the student list. AllStudentListAdapter.resetDataSource builds the new
 * rows, then the differ compares them off the main thread and notifies only changed rows. The
 * differ keeps its own list, so setDataSource copies that list back into the adapter's data once
 * the diff is applied.
 */
package com.lanvono.live.adapter;

import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvono.live.base.model.LivingUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 学员列表的异步差分刷新：新列表在后台与旧列表比较，只通知有变化的行
 */
public class LivingAsyncDiffer<T> {
    private final AsyncListDiffer<T> differ;

    public LivingAsyncDiffer(RecyclerView.Adapter adapter, DiffUtil.ItemCallback<T> callback) {
        differ = new AsyncListDiffer<>(adapter, callback);
    }

    /**
     * 按适配器的规则重建列表后差分刷新，完成后执行 done
     */
    @SuppressWarnings("unchecked")
    public void asyncUpdateList(AllStudentListAdapter adapter, List<T> currentList, LivingUserInfo selfInfo, Runnable done) {
        // The unchecked casts assume T is LivingUserInfo.
        differ.submitList((List<T>) adapter.resetDataSource((List<LivingUserInfo>) currentList, selfInfo), done);
    }

    /**
     * 换成新的数据源，完成后适配器的数据即为新列表
     */
    @SuppressWarnings("unchecked")
    public void setDataSource(final AllStudentListAdapter adapter, List<T> list) {
        differ.submitList(list, new Runnable() {
            @Override
            public void run() {
                // Runs after the differ commits, so the adapter's list is cleared and refilled in
                // place from a copy of the new list.
                List<LivingUserInfo> data = adapter.getData();
                data.clear();
                data.addAll((List<LivingUserInfo>) getCurrentList());
            }
        });
    }

    /**
     * 用当前数据重新套用黑名单、禁言、连线状态后刷新
     */
    @SuppressWarnings("unchecked")
    public void refreshDataList(AllStudentListAdapter adapter, Runnable done) {
        // The adapter's own data is the source here, with no self info passed.
        asyncUpdateList(adapter, (List<T>) adapter.getData(), null, done);
    }

    /**
     * @return 当前列表的可修改副本
     */
    public List<T> getCurrentList() {
        return new ArrayList<>(differ.getCurrentList());
    }
}
