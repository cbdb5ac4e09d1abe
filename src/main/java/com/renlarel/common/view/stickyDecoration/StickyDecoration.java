/*
 * GroupListener alone decides grouping. getItemOffsets leaves mGroupHeight above the first row of
 * each group and mDivideHeight above the other grouped rows. onDrawOver paints the bars and
 * dividers into those gaps, over the children. Rows whose group name is null get neither space nor
 * drawing. Style is set through Builder, which edits the instance it later returns.
 */
package com.renlarel.common.view.stickyDecoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Group headers for a vertical list: a title bar above the first row of each group, the one of
 * the top group staying pinned at the top until the next group's bar pushes it away, and a divider
 * between the rows of a group. Made with {@link Builder#init(GroupListener)}.
 */
public class StickyDecoration extends RecyclerView.ItemDecoration {

    private final GroupListener mGroupListener;
    private CustomStickyListener mCustomListener;
    private final Paint mGroupPaint = new Paint();
    private final Paint mDividePaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mGroupHeight = 120;
    private int mDivideHeight;
    private int mTextSideMargin = 30;
    private boolean mAlignLeft = true;

    private StickyDecoration(GroupListener groupListener) {
        mGroupListener = groupListener;
        mGroupPaint.setColor(0xFFF5F5F5);
        mDividePaint.setColor(0xFFEEEEEE);
        mTextPaint.setColor(0xFF333333);
        mTextPaint.setTextSize(42);
    }

    /**
     * Negative positions count as ungrouped, so the listener only sees positions from 0 up.
     */
    private String groupName(int position) {
        return position < 0 ? null : mGroupListener.getGroupName(position);
    }

    /**
     * With names A, A, B, positions 0 and 2 start groups. A null name never starts one, and a
     * named row after a null row does, since its name differs.
     */
    private boolean isFirstInGroup(int position) {
        String name = groupName(position);
        return name != null && (position == 0 || !name.equals(groupName(position - 1)));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // These heights must match what onDrawOver paints, or bars overlap rows or leave gaps.
        if (isFirstInGroup(position)) {
            outRect.top = mGroupHeight;
        } else if (groupName(position) != null) {
            outRect.top = mDivideHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Children without an adapter position, such as rows being removed, are skipped.
            String name = position == RecyclerView.NO_POSITION ? null : groupName(position);
            if (name == null) {
                continue;
            }
            boolean first = isFirstInGroup(position);
            int bottom;
            // The topmost visible child carries the pinned bar, whether or not it starts its
            // group.
            if (i == 0) {
                // the pinned bar, pushed up by the next group's bar
                bottom = parent.getPaddingTop() + mGroupHeight;
                if (first) {
                    // When this child starts its group and sits lower than the pinned spot, the
                    // bar follows it down.
                    bottom = Math.max(bottom, child.getTop());
                }
                // When the next row starts a new group, the bar's bottom is capped at this child's
                // bottom so the next bar pushes it up. With a group height of 120, top padding 0
                // and the child's bottom at 80, the bar spans -40 to 80.
                if (position + 1 < state.getItemCount() && isFirstInGroup(position + 1)) {
                    bottom = Math.min(bottom, child.getBottom());
                }
            } else if (first) {
                bottom = child.getTop();
            } else {
                if (mDivideHeight > 0) {
                    // The divider fills the mDivideHeight gap reserved above a non-first row of a
                    // group.
                    c.drawRect(left, child.getTop() - mDivideHeight, right, child.getTop(), mDividePaint);
                }
                continue;
            }
            // Every bar is mGroupHeight tall, measured up from the bottom chosen above.
            drawGroup(c, position, name, left, bottom - mGroupHeight, right, bottom);
        }
    }

    private void drawGroup(Canvas c, int position, String name, int left, int top, int right, int bottom) {
        c.drawRect(left, top, right, bottom, mGroupPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting their mean from the bar's middle
        // centres the glyphs vertically.
        float baseline = (top + bottom) / 2f - (fm.ascent + fm.descent) / 2;
        float start = left + mTextSideMargin;
        float end = right - mTextSideMargin;
        // The alignment is set on every draw because the extra text below switches it on the
        // shared paint.
        mTextPaint.setTextAlign(mAlignLeft ? Paint.Align.LEFT : Paint.Align.RIGHT);
        c.drawText(name, mAlignLeft ? start : end, baseline, mTextPaint);
        if (mCustomListener != null) {
            // the extra texts go to the other side
            String sub = mCustomListener.getSubGroupName(position);
            String total = mCustomListener.getLowTotalSum(position);
            // Both texts are joined with two spaces; either one alone is drawn as it is; with both
            // null nothing is drawn.
            String text = sub == null ? total : total == null ? sub : sub + "  " + total;
            if (text != null) {
                mTextPaint.setTextAlign(mAlignLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
                c.drawText(text, mAlignLeft ? end : start, baseline, mTextPaint);
            }
        }
    }

    /** Extra texts for a group's bar, shown on the side opposite the title; null shows none. */
    public interface CustomStickyListener {
        String getSubGroupName(int position);

        String getLowTotalSum(int position);
    }

    public static class Builder {

        private final StickyDecoration mDecoration;

        private Builder(GroupListener groupListener) {
            mDecoration = new StickyDecoration(groupListener);
        }

        public static Builder init(GroupListener groupListener) {
            return new Builder(groupListener);
        }

        public Builder setGroupBackground(int color) {
            mDecoration.mGroupPaint.setColor(color);
            return this;
        }

        /** In px. */
        public Builder setGroupHeight(int height) {
            mDecoration.mGroupHeight = height;
            return this;
        }

        public Builder setDivideColor(int color) {
            mDecoration.mDividePaint.setColor(color);
            return this;
        }

        /** In px. */
        public Builder setDivideHeight(int height) {
            mDecoration.mDivideHeight = height;
            return this;
        }

        public Builder setGroupTextColor(int color) {
            mDecoration.mTextPaint.setColor(color);
            return this;
        }

        /** In px. */
        public Builder setGroupTextSize(int size) {
            mDecoration.mTextPaint.setTextSize(size);
            return this;
        }

        public Builder setGroupTextBold(boolean bold) {
            mDecoration.mTextPaint.setFakeBoldText(bold);
            return this;
        }

        /** Distance of the texts from the list's sides, in px. */
        public Builder setTextSideMargin(int margin) {
            mDecoration.mTextSideMargin = margin;
            return this;
        }

        /** Title on the left (true) or on the right. */
        public Builder isAlignLeft(boolean alignLeft) {
            mDecoration.mAlignLeft = alignLeft;
            return this;
        }

        public Builder setCustomStickyListener(CustomStickyListener listener) {
            mDecoration.mCustomListener = listener;
            return this;
        }

        /**
         * Hands back the builder's own instance, so setters called on the builder afterwards still
         * change the built decoration.
         */
        public StickyDecoration build() {
            return mDecoration;
        }
    }
}
