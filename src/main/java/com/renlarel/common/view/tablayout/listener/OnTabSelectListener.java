package com.renlarel.common.view.tablayout.listener;

/**
 * Tab clicks of the tab layouts: a tap on another tab, or on the tab already selected.
 */
public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
