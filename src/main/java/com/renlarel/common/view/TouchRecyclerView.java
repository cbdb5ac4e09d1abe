package com.renlarel.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that tells whether the finger is dragging it sideways, so that a parent
 * (pull-to-refresh, side menu) can leave the gesture to it.
 */
public class TouchRecyclerView extends RecyclerView {

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mMoveH;

    public TouchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** True from the moment a touch moves more sideways than up or down until it ends. */
    public boolean viewPagerMoveH() {
        return mMoveH;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mMoveH = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                if (!mMoveH && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    mMoveH = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMoveH = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
