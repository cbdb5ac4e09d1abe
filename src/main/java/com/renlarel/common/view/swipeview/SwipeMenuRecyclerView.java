/*
 * Closes open swipe menus in every row except the one a new touch lands on, before normal
 * interception runs. findMenu searches a row's view tree depth-first and returns the first
 * SwipeMenuLayout, or null for rows without one.
 */
package com.renlarel.common.view.swipeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView of rows that may hold a {@link SwipeMenuLayout}: touching a row closes the menu
 * open in any other row, so one menu at most is open.
 */
public class SwipeMenuRecyclerView extends RecyclerView {

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Null when the touch falls between rows; then every open menu is closed.
            View touched = findChildViewUnder(e.getX(), e.getY());
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                SwipeMenuLayout menu = findMenu(child);
                if (child != touched && menu != null && menu.isMenuOpen()) {
                    menu.smoothCloseMenu();
                }
            }
        }
        // Closing never consumes the event, so list scrolling and the touched row's own handling
        // go on as usual.
        return super.onInterceptTouchEvent(e);
    }

    private static SwipeMenuLayout findMenu(View view) {
        if (view instanceof SwipeMenuLayout) {
            return (SwipeMenuLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SwipeMenuLayout menu = findMenu(group.getChildAt(i));
                if (menu != null) {
                    return menu;
                }
            }
        }
        return null;
    }
}
