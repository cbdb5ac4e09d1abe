package com.renlarel.common.view.expandablerecyclerview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of a child row; knows its parent's index and its own index under that parent.
 */
public class ChildViewHolder extends RecyclerView.ViewHolder {

    ExpandableRecyclerAdapter mAdapter;

    public ChildViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /** Index of the parent in the parent list, or NO_POSITION when not bound. */
    public int getParentAdapterPosition() {
        int flat = getBindingAdapterPosition();
        return mAdapter == null || flat == RecyclerView.NO_POSITION ? RecyclerView.NO_POSITION : mAdapter.getParentIndex(flat);
    }

    /** Index of this child under its parent, or NO_POSITION when not bound. */
    public int getChildAdapterPosition() {
        int flat = getBindingAdapterPosition();
        return mAdapter == null || flat == RecyclerView.NO_POSITION ? RecyclerView.NO_POSITION : mAdapter.getChildIndex(flat);
    }
}
