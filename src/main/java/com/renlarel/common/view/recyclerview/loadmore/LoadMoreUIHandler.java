package com.renlarel.common.view.recyclerview.loadmore;

/**
 * A footer view that shows the load-more state.
 */
public interface LoadMoreUIHandler {

    void onLoading(LoadMoreContainer container);

    /**
     * @param empty   the list is empty after the load
     * @param hasMore another page can be loaded
     */
    void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore);
}
