/*
 * Reserves one pixel below each row except the last adapter item in getItemOffsets, then paints
 * that pixel in onDraw across the list width inside its padding.
 */
package com.renlarel.common.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A 1 px light grey line under every row of a vertical list but the last.
 */
public class RecyclerViewDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();

    public RecyclerViewDecoration() {
        mPaint.setColor(0xFFEEEEEE);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views with no adapter position get no offset, and comparing with getItemCount() - 1
        // leaves the last item without a line.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.bottom = 1;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
                // Adding translationY keeps the line under a row while it moves in an animation.
                int top = child.getBottom() + (int) child.getTranslationY();
                c.drawRect(left, top, right, top + 1, mPaint);
            }
        }
    }
}
