package com.lanvono.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Message list that knows whether a finger is on it and whether its end is in view, so new
 * messages scroll it only while the reader is at the bottom. Needs a LinearLayoutManager.
 */
public class LivingRecyclerView extends RecyclerView {
    private boolean mTouching;

    public LivingRecyclerView(Context context) {
        super(context);
    }

    public LivingRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mTouching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mTouching = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean isTouching() {
        return mTouching;
    }

    /**
     * Whether the last item is in view.
     */
    public boolean isLastPosition() {
        return isLastPosition(false);
    }

    /**
     * @param newItemAdded true right after an item was appended and not laid out yet: then the
     *                     item before it counts as the last
     */
    public boolean isLastPosition(boolean newItemAdded) {
        if (getAdapter() == null || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return true;
        }
        int last = getAdapter().getItemCount() - (newItemAdded ? 2 : 1);
        if (last < 0) {
            return true;
        }
        return ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition() >= last;
    }

    public void toToLastItem() {
        if (getAdapter() != null && getAdapter().getItemCount() > 0) {
            smoothScrollToPosition(getAdapter().getItemCount() - 1);
        }
    }

    public void toToLastItemNoAnim() {
        if (getAdapter() != null && getAdapter().getItemCount() > 0) {
            scrollToPosition(getAdapter().getItemCount() - 1);
        }
    }
}
