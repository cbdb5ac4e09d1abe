package com.renlarel.common.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Lays the items out as a stack of cards at the right edge: the current card in front, the cards
 * of lower positions behind it to the left, each level smaller by scale. A drag to the left brings
 * the next card in from the right; a drag to the right sends the front card out. When the cards
 * rest they snap to a whole card. The first layout shows the last item in front.
 */
public class SkidRightLayoutManager extends RecyclerView.LayoutManager {

    /** Cards drawn behind the front one. */
    private static final int MAX_BEHIND = 3;

    private final float mItemHeightWidthRatio;
    private final float mScale;
    private int mItemWidth;
    private int mItemHeight;
    /** Scrolled distance; the front card is mOffset / mItemWidth. */
    private int mOffset;
    private int mPendingPosition = RecyclerView.NO_POSITION;
    private boolean mLaidOut;
    private RecyclerView mRecyclerView;
    private OnRightLayoutListener mListener;

    /**
     * @param itemHeightWidthRatio card height divided by card width
     * @param scale                size of each card relative to the one in front of it
     */
    public SkidRightLayoutManager(float itemHeightWidthRatio, float scale) {
        mItemHeightWidthRatio = itemHeightWidthRatio;
        mScale = scale;
    }

    public void setOnRightLayoutListener(OnRightLayoutListener listener) {
        mListener = listener;
    }

    /** Position of the front card. */
    public int getCurrentPosition() {
        if (mPendingPosition != RecyclerView.NO_POSITION) {
            return mPendingPosition;
        }
        return mItemWidth == 0 ? 0 : Math.round(mOffset / (float) mItemWidth);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void scrollToPosition(int position) {
        mPendingPosition = position;
        requestLayout();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        if (count == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        mItemHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        mItemWidth = (int) (mItemHeight / mItemHeightWidthRatio);
        if (mItemWidth <= 0) {
            return;
        }
        if (mPendingPosition != RecyclerView.NO_POSITION) {
            mOffset = mPendingPosition * mItemWidth;
            mPendingPosition = RecyclerView.NO_POSITION;
        } else if (!mLaidOut) {
            mOffset = (count - 1) * mItemWidth;
        }
        mLaidOut = true;
        mOffset = Math.max(0, Math.min(mOffset, (count - 1) * mItemWidth));
        fill(recycler);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || mItemWidth == 0) {
            return 0;
        }
        int offset = Math.max(0, Math.min(mOffset + dx, (getItemCount() - 1) * mItemWidth));
        int consumed = offset - mOffset;
        mOffset = offset;
        fill(recycler);
        return consumed;
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE && mItemWidth > 0 && mRecyclerView != null) {
            int dx = Math.round(mOffset / (float) mItemWidth) * mItemWidth - mOffset;
            if (dx != 0) {
                // snap first; the listener hears of the rest once the snap ends
                mRecyclerView.smoothScrollBy(dx, 0);
                return;
            }
        }
        if (mListener != null) {
            mListener.scrollCurrentPosition(getCurrentPosition(), state);
        }
    }

    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        float front = mOffset / (float) mItemWidth;
        int first = Math.max(0, (int) front - MAX_BEHIND);
        int last = Math.min(getItemCount() - 1, (int) Math.ceil(front));
        int frontLeft = getWidth() - getPaddingRight() - mItemWidth;
        float peek = mItemWidth * (1 - mScale) / 2;
        // lower positions first, so the cards nearer the front are drawn over them
        for (int i = first; i <= last; i++) {
            float depth = front - i;
            View view = recycler.getViewForPosition(i);
            addView(view);
            view.measure(View.MeasureSpec.makeMeasureSpec(mItemWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(mItemHeight, View.MeasureSpec.EXACTLY));
            int left;
            float scale;
            if (depth <= 0) {
                // leaving (or coming in) to the right, full size
                left = frontLeft + (int) (-depth * mItemWidth);
                scale = 1f;
            } else {
                left = frontLeft - (int) (depth * peek);
                scale = (float) Math.pow(mScale, depth);
            }
            layoutDecorated(view, left, getPaddingTop(), left + mItemWidth, getPaddingTop() + mItemHeight);
            view.setPivotX(0);
            view.setPivotY(mItemHeight / 2f);
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    public interface OnRightLayoutListener {
        /**
         * @param currentPosition position of the front card
         * @param direction       0 once the cards rest, otherwise the list's scroll state while
         *                        they move
         */
        void scrollCurrentPosition(int currentPosition, int direction);
    }
}
