/*
 * Slides a row sideways by scrolling its own content. scrollX runs from 0 (closed) to the summed
 * width of the visible menu children (fully open), and onLayout places those children past the
 * right edge. Touch handling decides between a tap and a horizontal drag. mDownX, mDownY, mLastX
 * and mDragging are shared by onInterceptTouchEvent, startDrag and onTouchEvent, and each
 * ACTION_DOWN resets them. Releasing a drag, or closing the menu, starts an OverScroller animation
 * through smoothScrollTo, and computeScroll then advances it frame by frame.
 */
package com.renlarel.common.view.swipeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * A row with a menu behind its right end: the first child is the content, the other children are
 * the menu buttons, laid out in a row to the right of it. A drag to the left slides the menu in,
 * a drag to the right or a tap on the content slides it out.
 */
public class SwipeMenuLayout extends FrameLayout {

    private final int mTouchSlop;
    private final OverScroller mScroller;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mDragging;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new OverScroller(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The first child gets the whole inner width and each later child its measured width,
            // placed one after another, so the menu starts off screen: with width 400 and buttons
            // 80 and 120 wide, the buttons sit at 400–480 and 480–600.
            int width = i == 0 ? right - left - getPaddingLeft() - getPaddingRight() : child.getMeasuredWidth();
            child.layout(x, getPaddingTop(), x + width, bottom - top - getPaddingBottom());
            x += width;
        }
    }

    private int menuWidth() {
        int width = 0;
        // Starting at index 1 skips the content; the sum, 200 in the example above, is the largest
        // scrollX a drag can reach.
        for (int i = 1; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                width += getChildAt(i).getMeasuredWidth();
            }
        }
        return width;
    }

    public boolean isMenuOpen() {
        return getScrollX() > 0;
    }

    public void smoothCloseMenu() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        // Aborting first makes the new 200 ms animation start from the current scrollX instead of
        // the old animation's end.
        mScroller.abortAnimation();
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // Content that is still visible spans x below width minus scrollX: at width 400 and
            // scrollX 200, a down at x 150 is intercepted, while one at x 300 reaches a button.
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                // with the menu open, a touch on the content only closes it
                return isMenuOpen() && ev.getX() < getWidth() - getScrollX();
            case MotionEvent.ACTION_MOVE:
                return startDrag(ev);
            default:
                return false;
        }
    }

    private boolean startDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        // Only a move past the slop that is more horizontal than vertical starts a drag. mLastX is
        // reset so the slop distance is not applied as a jump, and the parent is asked not to
        // intercept the rest of the gesture.
        if (!mDragging && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
            mDragging = true;
            mLastX = ev.getX();
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                // super still sees the down for press and click handling; returning true keeps the
                // rest of the gesture coming here.
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && startDrag(ev)) {
                    // a drag is no click
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mDragging) {
                    // Moving the finger left lowers ev.getX and so raises scrollX; the result is
                    // clamped to 0..menuWidth.
                    int x = getScrollX() + (int) (mLastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(x, menuWidth())), 0);
                    mLastX = ev.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // Settles at the nearer end: with menuWidth 200, a release at 120 opens the
                    // menu fully, and one at 90 closes it.
                    smoothScrollTo(getScrollX() > menuWidth() / 2 ? menuWidth() : 0);
                    return true;
                }
                // A tap while the menu is open only closes it; the cancel sent to super keeps it
                // from firing a click.
                if (isMenuOpen()) {
                    smoothCloseMenu();
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
