package com.renlarel.common.view.headviewpager;

import android.view.View;

/**
 * Scroll hand-over between a collapsing header and the list under it.
 */
public class HeaderScrollHelper {

    /** A page that holds the scrolling view the header hands its scroll to. */
    public interface ScrollableContainer {
        View getScrollableView();
    }
}
