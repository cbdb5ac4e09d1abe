package com.renlarel.utils;

import android.content.Context;

import com.renlarel.common.view.recyclerview.loadmore.LoadMoreContainer;

import java.util.HashMap;
import java.util.List;

/**
 * Page-number paging over a list shared with the adapter. pagerAble holds the paging parameters
 * of the next request ("page", from 1, and "size"); requests add their own parameters to it.
 * A presenter answering a page calls fixNumAndClear() and then loadMoreFinish(page).
 */
public class OpenLoadMoreDefault<T> extends LoadMoreContainer {

    private static final int PAGE_SIZE = 10;

    public HashMap<String, String> pagerAble = new HashMap<>();
    private final List<T> mList;
    private int mPage;

    public OpenLoadMoreDefault(Context context, List<T> list) {
        super(context);
        mList = list;
        setPage(1);
    }

    private void setPage(int page) {
        mPage = page;
        pagerAble.put("page", String.valueOf(page));
        pagerAble.put("size", String.valueOf(PAGE_SIZE));
    }

    /**
     * Starts over at the first page; the caller sends that request next.
     */
    public void refresh() {
        setPage(1);
        mHasMore = true;
        mLoading = true;
    }

    /**
     * Clears the list when the answered page is the first, so it replaces the old rows.
     */
    public void fixNumAndClear() {
        if (mPage == 1) {
            mList.clear();
        }
    }

    /**
     * Appends the answered page; a full page means another may follow, which the next request asks
     * for.
     */
    public void loadMoreFinish(List<T> data) {
        if (data != null) {
            mList.addAll(data);
        }
        boolean hasMore = data != null && data.size() >= PAGE_SIZE;
        if (hasMore) {
            setPage(mPage + 1);
        }
        finishLoad(mList.isEmpty(), hasMore);
    }

    @Override
    protected boolean isEmpty() {
        return mList.isEmpty();
    }
}
