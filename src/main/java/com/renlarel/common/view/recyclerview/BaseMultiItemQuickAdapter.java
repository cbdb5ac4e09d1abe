package com.renlarel.common.view.recyclerview;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renlarel.common.view.recyclerview.entity.MultiItemEntity;

import java.util.List;

/**
 * Adapter whose rows take their layout from the item's type: each data row's view type is
 * item.getItemType(), mapped to a layout by addItemType. A type with no layout gets an empty row.
 */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity> extends BaseQuickAdapter<T> {

    private final SparseIntArray mLayouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter() {
        this(null);
    }

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(0, data);
    }

    protected void addItemType(int type, int layoutResId) {
        mLayouts.put(type, layoutResId);
    }

    /**
     * Hook for binding a row known only as a holder and a typed item (callers pass the item as a
     * MultiItemEntity); binds nothing here. Typed as RecyclerView.ViewHolder so it stays apart
     * from convert(BaseViewHolder, T).
     */
    protected void convert(RecyclerView.ViewHolder helper, MultiItemEntity item) {
    }

    @Override
    protected int getDefItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(ViewGroup parent, int viewType) {
        int layoutResId = mLayouts.get(viewType);
        return new BaseViewHolder(layoutResId == 0 ? new View(parent.getContext()) : getItemView(layoutResId, parent));
    }
}
