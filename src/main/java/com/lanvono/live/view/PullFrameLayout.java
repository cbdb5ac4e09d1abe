/*
 * Keeps two states: mOpen, the settled position, and mDragging, whether the current gesture is a
 * pull. Both touch methods compare the vertical distance from mDownY with the touch slop. During a
 * pull, every child moves down by the distance pulled, clamped to 0 through mOpenDistance. On
 * release the layer either settles through setOpen or snaps back. setOpen is the only place that
 * changes mOpen and tells the listener. Touches that are not pulls go to the GestureDetector,
 * which reports confirmed single taps and double taps.
 */
package com.lanvono.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Full-screen layer whose content can be pulled down to uncover what lies behind its top edge
 * (open) and pushed back up (closed). While enabled it also reports taps and double taps on it;
 * disabled, it is a plain FrameLayout.
 */
public class PullFrameLayout extends FrameLayout {
    private final int mTouchSlop;
    /**
     * 60 dp in pixels; at density 3 this is 180 px.
     */
    private final int mOpenDistance;
    private final GestureDetector mDetector;
    private boolean mEnable = true;
    private boolean mOpen;
    private boolean mDragging;
    /**
     * Y of the last ACTION_DOWN. Every move and release is measured from it.
     */
    private float mDownY;
    private OnPullStatusListener mListener;

    public PullFrameLayout(Context context) {
        this(context, null);
    }

    public PullFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mOpenDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mListener != null) {
                    mListener.onSingleTapUp(e);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mListener != null) {
                    mListener.onDoubleTap();
                }
                return true;
            }
        });
    }

    /**
     * Disabling closes the layer first.
     */
    public void setEnable(boolean enable) {
        mEnable = enable;
        // Only an open layer is closed, so the listener hears of a close only when the state
        // really changes.
        if (!enable && mOpen) {
            setOpen(false);
        }
    }

    public void setOnPullStatusListener(OnPullStatusListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnable) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // When a child is under the finger, the down event arrives here before the child
                // sees it, so the start point and the drag flag are reset here.
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // a child keeps taps; a vertical drag becomes a pull
                if (Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                    // Returning true takes the rest of the gesture from the child, which receives
                    // ACTION_CANCEL; the following events come to onTouchEvent.
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mEnable) {
            return super.onTouchEvent(ev);
        }
        // On ACTION_DOWN this uses the old mDownY, but that value is not read in that case.
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down event reaches this point only when no child took it, so the reset is
                // repeated here.
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The slop check is repeated here because a gesture that no child took never
                // passes through the intercept check.
                if (!mDragging && Math.abs(dy) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // The drag starts from the settled position. Open, with 180 px and dy of −50,
                    // the children sit at 130 px.
                    float start = mOpen ? mOpenDistance : 0;
                    translateContent(Math.max(0, Math.min(mOpenDistance, start + dy)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // half the open distance decides which way it settles
                    if (!mOpen && dy > mOpenDistance / 2f) {
                        setOpen(true);
                    } else if (mOpen && dy < -mOpenDistance / 2f) {
                        setOpen(false);
                    } else {
                        translateContent(mOpen ? mOpenDistance : 0);
                    }
                    // The release that ends a pull is consumed here and never reaches the
                    // GestureDetector.
                    return true;
                }
                break;
        }
        // Only touches that are not pulls reach the detector, so a drag is never reported as a
        // tap.
        if (!mDragging) {
            mDetector.onTouchEvent(ev);
        }
        return true;
    }

    private void setOpen(boolean open) {
        mOpen = open;
        // The content moves before the listener is called, so the listener sees the settled
        // position.
        translateContent(open ? mOpenDistance : 0);
        if (mListener != null) {
            mListener.onStatusListener(open);
        }
    }

    private void translateContent(float y) {
        // Every child moves by the same amount.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setTranslationY(y);
        }
    }

    public interface OnPullStatusListener {

        /**
         * @param isOpen true once pulled open, false once pushed closed
         */
        void onStatusListener(boolean isOpen);

        void onSingleTapUp(MotionEvent event);

        void onDoubleTap();
    }
}
