// Stand-in for SmartRefreshLayout 1.x (not served here): the refresh container's interface.
package com.scwang.smartrefresh.layout.api;

/**
 * What listeners get back to end a refresh or a load-more.
 */
public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    /** Allows loading more again. */
    RefreshLayout resetNoMoreData();
}
