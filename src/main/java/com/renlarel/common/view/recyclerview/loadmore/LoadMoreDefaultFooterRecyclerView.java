package com.renlarel.common.view.recyclerview.loadmore;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Load-more footer row of a RecyclerView: a line of text telling that a page is loading, that more
 * can be loaded, that all is loaded, or the empty message (with an icon, if set) for an empty list.
 * Hidden until the first load.
 */
public class LoadMoreDefaultFooterRecyclerView extends LinearLayout implements LoadMoreUIHandler {

    private final ImageView mIconView;
    private final TextView mTextView;
    private String mEmptyMessage = "暂时没有数据哦~";
    protected int mEmptyIcon;

    public LoadMoreDefaultFooterRecyclerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mIconView = new ImageView(context);
        mIconView.setVisibility(GONE);
        addView(mIconView);
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.parseColor("#999999"));
        mTextView.setTextSize(14);
        addView(mTextView);
        setVisibility(GONE);
    }

    public void setEmptyMessage(String message) {
        mEmptyMessage = message;
    }

    @Override
    public void onLoading(LoadMoreContainer container) {
        show("加载中...", 0);
    }

    @Override
    public void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore) {
        if (empty) {
            show(mEmptyMessage, mEmptyIcon);
        } else {
            show(hasMore ? "上拉加载更多" : "没有更多了", 0);
        }
    }

    private void show(String text, int iconRes) {
        setVisibility(VISIBLE);
        mTextView.setText(text);
        mIconView.setVisibility(iconRes == 0 ? GONE : VISIBLE);
        if (iconRes != 0) {
            mIconView.setImageResource(iconRes);
        }
    }
}
