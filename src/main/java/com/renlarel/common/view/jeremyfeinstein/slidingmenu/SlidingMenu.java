package com.renlarel.common.view.jeremyfeinstein.slidingmenu;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A content view laid over a menu (behind) view on the left. Showing the menu slides the content
 * to the right until only the behind offset of it stays visible; a horizontal drag opens or
 * closes it, except when it starts on an ignored view, and a tap on the shifted content closes it.
 */
public class SlidingMenu extends FrameLayout {

    private static final int DURATION = 250;

    private final List<View> mIgnoredViews = new ArrayList<>();
    private final int mTouchSlop;
    /** Width of the content left visible while the menu shows, in px. */
    private final int mBehindOffset;
    private View mContent;
    private View mMenu;
    private boolean mShowing;
    private ValueAnimator mAnimator;
    private float mDownX, mDownY, mStartOffset;
    private boolean mDragging, mIgnoring;

    public SlidingMenu(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mBehindOffset = (int) (60 * getResources().getDisplayMetrics().density);
    }

    /** Sets the view that slides aside (the above view). */
    public void setContent(View view) {
        if (mContent != null) {
            removeView(mContent);
        }
        mContent = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOffset(mShowing ? menuWidth() : 0);
    }

    /** Sets the menu shown behind the content. */
    public void setMenu(View view) {
        if (mMenu != null) {
            removeView(mMenu);
        }
        mMenu = view;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.rightMargin = mBehindOffset;
        addView(view, 0, lp);
        setOffset(mShowing ? menuWidth() : 0);
    }

    /**
     * Moves the activity's views into this menu as its content: the whole window (title bar
     * included) when {@code slideWindow}, else only the content frame.
     */
    public void attachToActivity(Activity activity, boolean slideWindow) {
        ViewGroup host = slideWindow ? (ViewGroup) activity.getWindow().getDecorView()
                : (ViewGroup) activity.findViewById(android.R.id.content);
        View above = host.getChildAt(0);
        host.removeView(above);
        if (above.getBackground() == null) {
            // an opaque content hides the menu while they overlap
            TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            above.setBackgroundResource(a.getResourceId(0, 0));
            a.recycle();
        }
        setContent(above);
        host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isMenuShowing() {
        return mShowing;
    }

    public void showMenu() {
        mShowing = true;
        smoothTo(menuWidth());
    }

    public void showContent() {
        mShowing = false;
        smoothTo(0);
    }

    /** There is only one (left) menu, so the secondary menu is that menu. */
    public void showSecondaryMenu() {
        showMenu();
    }

    public void toggle() {
        if (mShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    /** A drag that starts on an ignored view (e.g. a ViewPager) is left to that view; null is skipped. */
    public void addIgnoredView(View v) {
        if (v != null && !mIgnoredViews.contains(v)) {
            mIgnoredViews.add(v);
        }
    }

    public void removeIgnoredView(View v) {
        mIgnoredViews.remove(v);
    }

    private int menuWidth() {
        return Math.max(0, getWidth() - mBehindOffset);
    }

    private float getOffset() {
        return mContent == null ? 0 : mContent.getTranslationX();
    }

    private void setOffset(float x) {
        if (mContent != null) {
            mContent.setTranslationX(x);
        }
        if (mMenu != null) {
            mMenu.setVisibility(x > 0 ? VISIBLE : INVISIBLE);
        }
    }

    private void smoothTo(float x) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(getOffset(), x).setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        setOffset(mShowing ? menuWidth() : 0);
    }

    private boolean inIgnoredView(MotionEvent ev) {
        Rect rect = new Rect();
        for (View v : mIgnoredViews) {
            if (v.getGlobalVisibleRect(rect) && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                return true;
            }
        }
        return false;
    }

    /** Starts a drag once the finger moved far enough sideways in the direction that can move. */
    private boolean checkDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (!mDragging && !mIgnoring && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)
                && (mShowing ? dx < 0 : dx > 0)) {
            mDragging = true;
            mDownX = ev.getX();
            mStartOffset = getOffset();
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mDragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                mIgnoring = inIgnoredView(ev);
                // while the menu shows, the shifted content takes no touches of its own
                return mShowing && ev.getX() >= getOffset();
            case MotionEvent.ACTION_MOVE:
                return checkDrag(ev);
            default:
                return mDragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (checkDrag(ev)) {
                    float x = mStartOffset + ev.getX() - mDownX;
                    setOffset(Math.max(0, Math.min(menuWidth(), x)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    if (getOffset() > menuWidth() / 2f) {
                        showMenu();
                    } else {
                        showContent();
                    }
                } else if (mShowing) {
                    showContent();
                }
                mDragging = false;
                return true;
            default:
                return true;
        }
    }
}
