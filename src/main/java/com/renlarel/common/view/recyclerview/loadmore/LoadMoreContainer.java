package com.renlarel.common.view.recyclerview.loadmore;

import android.content.Context;
import android.view.View;

/**
 * Load-more state of a list: the footer view an adapter shows after the rows (see
 * BaseQuickAdapter.setLoadMoreContainer), and the handler asked for the next page when that footer
 * comes into view while the list has rows, more pages and no load running.
 */
public abstract class LoadMoreContainer {

    protected final Context mContext;
    protected LoadMoreHandler mLoadMoreHandler;
    protected boolean mLoading;
    protected boolean mHasMore = true;
    private View mFooterView;
    private LoadMoreUIHandler mLoadMoreUIHandler;

    protected LoadMoreContainer(Context context) {
        mContext = context;
        useDefaultFooter();
    }

    /**
     * Sets the footer: a LoadMoreDefaultFooterRecyclerView. Override to use another.
     */
    public void useDefaultFooter() {
        LoadMoreDefaultFooterRecyclerView footer = new LoadMoreDefaultFooterRecyclerView(mContext);
        setLoadMoreView(footer);
        setLoadMoreUIHandler(footer);
    }

    public void setLoadMoreView(View view) {
        mFooterView = view;
    }

    public void setLoadMoreUIHandler(LoadMoreUIHandler handler) {
        mLoadMoreUIHandler = handler;
    }

    public void setLoadMoreHandler(LoadMoreHandler handler) {
        mLoadMoreHandler = handler;
    }

    public View getFooterView() {
        return mFooterView;
    }

    /**
     * Marks a load as running and shows it in the footer.
     */
    public void onLoading() {
        mLoading = true;
        if (mLoadMoreUIHandler != null) {
            mLoadMoreUIHandler.onLoading(this);
        }
    }

    /**
     * Called by the adapter when the footer comes into view.
     */
    public void onReachEnd() {
        if (mLoading || !mHasMore || isEmpty() || mLoadMoreHandler == null) {
            return;
        }
        prepareLoadMore();
        onLoading();
        mLoadMoreHandler.onLoadMore(this);
    }

    /**
     * Drops the handlers, so a page answered after the screen is gone asks for nothing more.
     */
    public void recycle() {
        mLoadMoreHandler = null;
        mLoadMoreUIHandler = null;
    }

    /**
     * Sets the paging parameters of the next page before the handler is asked for it.
     */
    protected void prepareLoadMore() {
    }

    protected abstract boolean isEmpty();

    protected void finishLoad(boolean empty, boolean hasMore) {
        mLoading = false;
        mHasMore = hasMore;
        if (mLoadMoreUIHandler != null) {
            mLoadMoreUIHandler.onLoadFinish(this, empty, hasMore);
        }
    }
}
