package com.renlarel.common.view.expandablerecyclerview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of a parent row. A click on the row expands or collapses its children, then goes to the
 * click listener with the parent's index.
 */
public class ParentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    ExpandableRecyclerAdapter mAdapter;
    private final ExpandItemClickListener mItemClickListener;
    private boolean mExpanded;

    public ParentViewHolder(@NonNull View itemView, ExpandItemClickListener itemClickListener) {
        super(itemView);
        mItemClickListener = itemClickListener;
        itemView.setOnClickListener(this);
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    /** Sets the state without animation (on bind and on each toggle). */
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    /**
     * Called after a click toggled the row, for animations.
     *
     * @param expanded the state before the toggle
     */
    public void onExpansionToggled(boolean expanded) {
    }

    /** Index of the parent in the parent list, or NO_POSITION when not bound. */
    public int getParentAdapterPosition() {
        int flat = getBindingAdapterPosition();
        return mAdapter == null || flat == RecyclerView.NO_POSITION ? RecyclerView.NO_POSITION : mAdapter.getParentIndex(flat);
    }

    @Override
    public void onClick(View v) {
        int parentPosition = getParentAdapterPosition();
        if (parentPosition == RecyclerView.NO_POSITION) {
            return;
        }
        boolean was = mExpanded;
        mAdapter.setParentExpanded(parentPosition, !was);
        setExpanded(!was);
        onExpansionToggled(was);
        if (mItemClickListener != null) {
            mItemClickListener.onParentItemClickListener(parentPosition);
        }
    }
}
