/*
 * The theme's listDivider drawable is read once; getItemOffsets reserves size() pixels after each
 * child and onDraw paints the drawable into exactly that gap, so both rely on the same size(). Any
 * orientation other than VERTICAL_LIST is handled as horizontal. Without a divider in the theme,
 * offsets are 0 and nothing is drawn.
 */
package com.renlarel.common.view.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the theme's list divider between the rows of a linear list: under each row of a vertical
 * list, right of each item of a horizontal one.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;

    private final Drawable mDivider;
    private final int mOrientation;

    /**
     * @param orientation LinearLayoutManager.VERTICAL (VERTICAL_LIST) or HORIZONTAL
     */
    public DividerItemDecoration(Context context, int orientation) {
        // The array holds only the one requested attribute, so index 0 is listDivider; the
        // TypedArray must be recycled once read.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
        mOrientation = orientation;
    }

    private int size() {
        if (mDivider == null) {
            return 0;
        }
        // Drawables without an intrinsic size report -1 (a ColorDrawable does), so the max() keeps
        // the strip at least 1px; a size of -1 gives a 1px divider.
        int size = mOrientation == VERTICAL_LIST ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth();
        return Math.max(size, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == VERTICAL_LIST) {
                // The strip starts past the child's bottom margin, inside the space getItemOffsets
                // added, and spans the list's padded width.
                int top = child.getBottom() + lp.bottomMargin;
                mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size());
            } else {
                // Horizontal lists mirror the vertical case: the strip starts past the right
                // margin and spans the padded height.
                int left = child.getRight() + lp.rightMargin;
                mDivider.setBounds(left, parent.getPaddingTop(), left + size(), parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == VERTICAL_LIST) {
            outRect.set(0, 0, 0, size());
        } else {
            outRect.set(0, 0, size(), 0);
        }
    }
}
