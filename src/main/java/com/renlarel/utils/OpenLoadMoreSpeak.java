package com.renlarel.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renlarel.common.view.recyclerview.loadmore.LoadMoreContainer;
import com.renlarel.factory.bean.OrderList;
import com.renlarel.factory.bean.TwoFrontPagerAble;

import java.util.List;

/**
 * Two-way paging of a reply list by order value, for lists opened at a given reply. pagerAble
 * holds the next request: its direction (DOWN: after the anchor, UP: before it) and its anchor
 * (null: from the start). Scrolling to the end loads DOWN from the last item; the "see more" view
 * in the header loads UP from the first one and shows while earlier items may exist. Items give
 * their order through OrderList. A presenter answering calls fixNumAndClear() and then
 * loadMoreFinish(page); after an UP load updateSize tells how many items went on top.
 */
public class OpenLoadMoreSpeak<T> extends LoadMoreContainer {

    public TwoFrontPagerAble pagerAble = new TwoFrontPagerAble();
    public int updateSize;
    private final List<T> mList;
    private final TextView mSeeMoreUp;

    /**
     * @param orderId order value to open the list at, 0 for the start
     */
    public OpenLoadMoreSpeak(Context context, List<T> list, TextView tvSeeMoreUp, long orderId) {
        super(context);
        mList = list;
        mSeeMoreUp = tvSeeMoreUp;
        pagerAble.direction = TwoFrontPagerAble.Direction.DOWN;
        pagerAble.anchor = orderId > 0 ? Long.valueOf(orderId) : null;
        mSeeMoreUp.setVisibility(orderId > 0 ? View.VISIBLE : View.GONE);
        mSeeMoreUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUp();
            }
        });
    }

    private void loadUp() {
        if (mLoading || mList.isEmpty() || mLoadMoreHandler == null) {
            return;
        }
        pagerAble.direction = TwoFrontPagerAble.Direction.UP;
        pagerAble.anchor = orderOf(mList.get(0));
        mLoading = true;
        mLoadMoreHandler.onLoadMore(this);
    }

    @Override
    protected void prepareLoadMore() {
        pagerAble.direction = TwoFrontPagerAble.Direction.DOWN;
        pagerAble.anchor = orderOf(mList.get(mList.size() - 1));
    }

    private static Long orderOf(Object item) {
        return item instanceof OrderList ? Long.valueOf(((OrderList) item).getOrderList()) : null;
    }

    /**
     * Clears the list when the answer is a load from the start.
     */
    public void fixNumAndClear() {
        if (pagerAble.direction == TwoFrontPagerAble.Direction.DOWN && pagerAble.anchor == null) {
            mList.clear();
            mSeeMoreUp.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the answered items on top (UP) or at the end (DOWN). An empty answer ends paging that
     * way.
     */
    public void loadMoreFinish(List<T> data) {
        int size = data == null ? 0 : data.size();
        if (pagerAble.direction == TwoFrontPagerAble.Direction.UP) {
            if (size > 0) {
                mList.addAll(0, data);
            }
            updateSize = size;
            mSeeMoreUp.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
            finishLoad(mList.isEmpty(), mHasMore);
        } else {
            if (size > 0) {
                mList.addAll(data);
            }
            finishLoad(mList.isEmpty(), size > 0);
        }
    }

    @Override
    protected boolean isEmpty() {
        return mList.isEmpty();
    }
}
