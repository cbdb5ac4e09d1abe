/*
 * Builds a three-column single-choice grid from dictionary beans, keeping the checked item both as
 * a child index and as that child's selected flag. Cells are at most 80 dp wide; onLayout spreads
 * the leftover width as equal gaps before, between and after the columns and reports the resulting
 * left margin to an OnNotifyViewListener, so the caller can line other views up with the first
 * column. createOption is shared with LiveMultiLineRadioGroup and colours an option by its
 * selected state.
 */
package com.renlarel.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlarel.factory.bean.DictionaryBean;

import java.util.List;

/**
 * Single-choice group laid out in rows of three equal items, spaced evenly. Beans without a value
 * are blank slots that fill a row and cannot be checked.
 */
public class MultiLineRadioGroup extends ViewGroup {

    /**
     * Fired only when a tap checks a different item, so isChecked is always true; clearChecked
     * fires nothing.
     */
    public interface OnCheckedChangedListener {
        void onItemChecked(MultiLineRadioGroup group, int position, boolean isChecked);
    }

    /** Told the left margin of the first column whenever it changes. */
    public interface OnNotifyViewListener {
        void onNotifyView(int margin);
    }

    private static final int COLUMNS = 3;
    private final int itemWidth;
    private final int itemHeight;
    private final int rowSpacing;
    /**
     * A child index, or -1 for none; addAllMarkReasonsScoreValue resets it together with the
     * children so it never points at a removed view.
     */
    private int checkedPosition = -1;
    /**
     * -1 means no margin has been reported yet, so the first layout with a listener always
     * reports.
     */
    private int lastMargin = -1;
    private OnCheckedChangedListener onCheckedChangedListener;
    private OnNotifyViewListener onNotifyViewListener;

    public MultiLineRadioGroup(Context context) {
        this(context, null);
    }

    public MultiLineRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemWidth = (int) (80 * density);
        itemHeight = (int) (32 * density);
        rowSpacing = (int) (10 * density);
    }

    /** Replaces the items with one per bean, showing its value; nothing is checked. */
    public void addAllMarkReasonsScoreValue(List<DictionaryBean> beans) {
        removeAllViews();
        checkedPosition = -1;
        if (beans == null) {
            return;
        }
        for (int i = 0; i < beans.size(); i++) {
            // A final copy of the loop index, so each click listener checks its own position.
            final int position = i;
            String value = beans.get(i).getValue();
            TextView item = createOption(getContext(), value, 13, Color.parseColor("#666666"));
            // A blank value is hidden and has no listener, so it can never be checked, yet it
            // still fills a cell of its row.
            if (TextUtils.isEmpty(value)) {
                item.setVisibility(INVISIBLE);
            } else {
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        check(position);
                    }
                });
            }
            addView(item);
        }
    }

    /**
     * 一个选项：圆角边框，选中时蓝底白字
     */
    static TextView createOption(Context context, String value, float textSizeSp, int textColor) {
        float radius = 4 * context.getResources().getDisplayMetrics().density;
        TextView item = new TextView(context);
        item.setGravity(Gravity.CENTER);
        item.setSingleLine(true);
        item.setEllipsize(TextUtils.TruncateAt.END);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        item.setText(value);
        // A state list takes the first entry that matches; the empty set matches every state, so
        // it must stay last or selected items would never turn white.
        item.setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{Color.WHITE, textColor}));
        GradientDrawable checked = new GradientDrawable();
        checked.setCornerRadius(radius);
        checked.setColor(Color.parseColor("#2A7DF6"));
        GradientDrawable unchecked = new GradientDrawable();
        unchecked.setCornerRadius(radius);
        unchecked.setColor(Color.WHITE);
        // The border is 1 px wide, not 1 dp.
        unchecked.setStroke(1, Color.parseColor("#CCCCCC"));
        StateListDrawable background = new StateListDrawable();
        // As with the text colours, the selected entry must come before the catch-all empty state.
        background.addState(new int[]{android.R.attr.state_selected}, checked);
        background.addState(new int[]{}, unchecked);
        item.setBackground(background);
        return item;
    }

    private void check(int position) {
        // Re-tapping the checked item changes nothing and sends no callback.
        if (position == checkedPosition) {
            return;
        }
        // The old item is cleared before the new one is selected, so at most one child shows as
        // checked.
        if (checkedPosition >= 0) {
            getChildAt(checkedPosition).setSelected(false);
        }
        checkedPosition = position;
        getChildAt(position).setSelected(true);
        if (onCheckedChangedListener != null) {
            onCheckedChangedListener.onItemChecked(this, position, true);
        }
    }

    public void clearChecked() {
        if (checkedPosition >= 0) {
            getChildAt(checkedPosition).setSelected(false);
        }
        checkedPosition = -1;
    }

    /** The checked position as a one-element array, or null when nothing is checked. */
    public int[] getCheckedItems() {
        // A new array is built on each call, so callers may keep or change it.
        return checkedPosition < 0 ? null : new int[]{checkedPosition};
    }

    /** Width of one item in px. */
    public int getItemWidch() {
        return itemWidth;
    }

    public void setOnCheckChangedListener(OnCheckedChangedListener listener) {
        this.onCheckedChangedListener = listener;
    }

    public void setOnNotifyViewListener(OnNotifyViewListener listener) {
        this.onNotifyViewListener = listener;
    }

    private int columnWidth(int width) {
        // Caps a cell at 80 dp, shrinking to a third of the inner width when that is smaller; at
        // density 2, a 600 px width gives min(160, 200) = 160 and 360 px gives min(160, 120) =
        // 120.
        return Math.min(itemWidth, (width - getPaddingLeft() - getPaddingRight()) / COLUMNS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit it asks for exactly three full cells plus padding.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? itemWidth * COLUMNS + getPaddingLeft() + getPaddingRight()
                : MeasureSpec.getSize(widthMeasureSpec);
        int w = columnWidth(width);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
        }
        int rows = (count + COLUMNS - 1) / COLUMNS;
        int height = rows == 0 ? 0 : rows * itemHeight + (rows - 1) * rowSpacing;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int w = columnWidth(width);
        // Shares the leftover width among four gaps; at 600 px with 160 px cells the gap is (600 -
        // 480) / 4 = 30, placing columns at 30, 220 and 410. When cells are a third of the width
        // the gap is zero apart from the remainder of the integer division.
        int gap = (width - getPaddingLeft() - getPaddingRight() - w * COLUMNS) / (COLUMNS + 1);
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + gap + (i % COLUMNS) * (w + gap);
            int top = getPaddingTop() + (i / COLUMNS) * (itemHeight + rowSpacing);
            getChildAt(i).layout(left, top, left + w, top + itemHeight);
        }
        int margin = getPaddingLeft() + gap;
        // The lastMargin check keeps the posted requestLayout from looping, since the next pass
        // gives the same margin and reports nothing; lastMargin only changes while a listener is
        // set.
        if (margin != lastMargin && onNotifyViewListener != null) {
            lastMargin = margin;
            onNotifyViewListener.onNotifyView(margin);
            // let the parent place its other children with the new margin
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }
}
