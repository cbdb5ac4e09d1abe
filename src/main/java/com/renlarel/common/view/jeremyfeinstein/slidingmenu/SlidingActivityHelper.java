package com.renlarel.common.view.jeremyfeinstein.slidingmenu;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Does the sliding-menu work an activity forwards to it: keeps the above (content) and behind
 * (menu) views, moves them into the {@link SlidingMenu} in onPostCreate, keeps the open state
 * across recreation and closes the menu on back.
 */
public class SlidingActivityHelper {

    private static final String KEY_OPEN = "SlidingActivityHelper.open";

    private final Activity mActivity;
    private final SlidingMenu mSlidingMenu;
    private View mViewAbove;
    private View mViewBehind;
    private boolean mEnableSlide = true;
    private boolean mOnPostCreateCalled;

    public SlidingActivityHelper(Activity activity) {
        mActivity = activity;
        mSlidingMenu = new SlidingMenu(activity);
    }

    /** Attaches the menu to the activity; both views must be set by now. */
    public void onPostCreate(Bundle savedInstanceState) {
        if (mViewAbove == null || mViewBehind == null) {
            throw new IllegalStateException("Both setBehindContentView and setContentView must be called in onCreate");
        }
        mOnPostCreateCalled = true;
        mSlidingMenu.attachToActivity(mActivity, mEnableSlide);
        if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_OPEN)) {
            // after layout, so the menu width is known
            mSlidingMenu.post(new Runnable() {
                @Override
                public void run() {
                    mSlidingMenu.showMenu();
                }
            });
        }
    }

    /** Must be called before onPostCreate. */
    public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
        if (mOnPostCreateCalled) {
            throw new IllegalStateException("enableSlide must be called in onCreate");
        }
        mEnableSlide = slidingActionBarEnabled;
    }

    /** Finds a view in the menu's views (used before they join the activity's window). */
    public View findViewById(int id) {
        return mSlidingMenu.findViewById(id);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_OPEN, mSlidingMenu.isMenuShowing());
    }

    /** Records the activity's content view; the activity has already set it. */
    public void registerAboveContentView(View v, ViewGroup.LayoutParams params) {
        mViewAbove = v;
    }

    /** The menu always fills the width left of the behind offset, whatever the params say. */
    public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
        mViewBehind = view;
        mSlidingMenu.setMenu(view);
    }

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    public void toggle() {
        mSlidingMenu.toggle();
    }

    public void showContent() {
        mSlidingMenu.showContent();
    }

    public void showMenu() {
        mSlidingMenu.showMenu();
    }

    public void showSecondaryMenu() {
        mSlidingMenu.showSecondaryMenu();
    }

    /** Back closes an open menu; returns whether the key was used. */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mSlidingMenu.isMenuShowing()) {
            showContent();
            return true;
        }
        return false;
    }
}
