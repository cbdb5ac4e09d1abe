package com.renlarel.common.view.jeremyfeinstein.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

/**
 * What an activity hosting a {@link SlidingMenu} offers: the menu's content and the moves
 * between menu and content.
 */
public interface SlidingActivityBase {

    void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

    void setBehindContentView(View view);

    void setBehindContentView(int layoutResID);

    SlidingMenu getSlidingMenu();

    void toggle();

    void showContent();

    void showMenu();

    void showSecondaryMenu();

    /** Whether the title bar slides with the content; set before onPostCreate. */
    void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);
}
