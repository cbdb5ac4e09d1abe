package com.renlarel.common.view.recyclerview.loadmore;

import android.content.Context;

/**
 * Load-more footer whose empty state shows an icon above the message.
 */
public class LoadMoreGroupRecyclerView extends LoadMoreDefaultFooterRecyclerView {

    public LoadMoreGroupRecyclerView(Context context) {
        super(context);
    }

    public void updateEmptyView(String message, int iconRes) {
        setEmptyMessage(message);
        mEmptyIcon = iconRes;
    }
}
