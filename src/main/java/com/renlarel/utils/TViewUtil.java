/*
 * Swaps a view for a centred grey text placeholder inserted right after it in the same parent, set
 * up through EmptyViewBuilder.getInstance(context).setEmptyText(...).bindView(view).
 */
package com.renlarel.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 列表为空时的占位视图
 */
public class TViewUtil {

    public static class EmptyViewBuilder {

        /**
         * Marks the inserted TextView so a later bindView finds and reuses it instead of adding
         * another.
         */
        private static final String EMPTY_TAG = "TViewUtil.empty";
        private final Context mContext;
        private String mEmptyText = "暂无数据";

        private EmptyViewBuilder(Context context) {
            this.mContext = context;
        }

        public static EmptyViewBuilder getInstance(Context context) {
            return new EmptyViewBuilder(context);
        }

        public EmptyViewBuilder setEmptyText(String text) {
            this.mEmptyText = text;
            return this;
        }

        /**
         * Hides view and shows the empty text in its place in the same parent; a view already
         * bound shows the new text.
         */
        public void bindView(View view) {
            if (view == null || !(view.getParent() instanceof ViewGroup)) {
                return;
            }
            ViewGroup parent = (ViewGroup) view.getParent();
            int index = parent.indexOfChild(view);
            // getChildAt returns null past the last child, which sends that case to the else
            // branch.
            View next = parent.getChildAt(index + 1);
            TextView empty;
            if (next instanceof TextView && EMPTY_TAG.equals(next.getTag())) {
                empty = (TextView) next;
            } else {
                empty = new TextView(mContext);
                empty.setTag(EMPTY_TAG);
                empty.setGravity(Gravity.CENTER);
                empty.setTextColor(Color.parseColor("#999999"));
                empty.setTextSize(15);
                // Inserted just after view with the same layout params object, so it takes the
                // hidden view's place and size.
                parent.addView(empty, index + 1, view.getLayoutParams());
            }
            empty.setText(mEmptyText);
            empty.setVisibility(View.VISIBLE);
            // GONE rather than INVISIBLE, so the placeholder takes over the freed space.
            view.setVisibility(View.GONE);
        }
    }
}
