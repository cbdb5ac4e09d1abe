/*
 * Lays out option views in a four-column grid with a fixed row height and equal spacing, and keeps
 * the checked state only in each child's selected flag rather than in an index. addAll builds
 * options through MultiLineRadioGroup.createOption, whose colours follow that flag; a tap goes to
 * onItemClick, which applies the single- or multiple-choice rule and then notifies the listener.
 * setChoiceMode and getCheckedValues read the same flags.
 */
package com.renlarel.common.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer options of a live question laid out in rows of four equal items. In single-choice mode
 * one option is checked at a time; in multiple-choice mode each tap toggles an option. Empty
 * options are blank slots that fill a row and cannot be checked.
 */
public class LiveMultiLineRadioGroup extends ViewGroup {

    /**
     * Called after a tap changes an option; in single-choice mode isChecked is always true and the
     * option that lost its check is not reported.
     */
    public interface OnCheckedChangedListener {
        void onItemChecked(LiveMultiLineRadioGroup group, int index, boolean isChecked);
    }

    private static final int COLUMNS = 4;
    private final int itemHeight;
    private final int spacing;
    private boolean singleChoice = true;
    private OnCheckedChangedListener onCheckedChangedListener;

    public LiveMultiLineRadioGroup(Context context) {
        this(context, null);
    }

    public LiveMultiLineRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Both sizes are dp scaled to px; at density 2 that is 80 px rows and 20 px gaps.
        itemHeight = (int) (40 * density);
        spacing = (int) (10 * density);
    }

    /**
     * true: single choice, false: multiple choice. Switching to single choice keeps only the
     * first checked option.
     */
    public void setChoiceMode(boolean singleChoice) {
        this.singleChoice = singleChoice;
        if (singleChoice) {
            boolean found = false;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // The first selected child meets found == false and keeps its flag; every later
                // selected child is cleared, and no listener call is made.
                if (child.isSelected()) {
                    child.setSelected(!found);
                    found = true;
                }
            }
        }
    }

    /** Adds one option per string, unchecked. */
    public void addAll(List<String> values) {
        if (values == null) {
            return;
        }
        for (String value : values) {
            final TextView item = MultiLineRadioGroup.createOption(getContext(), value, 15, Color.parseColor("#333333"));
            // An empty value is hidden and gets no click listener, yet it is still a child, so it
            // takes a grid cell in onMeasure and onLayout.
            if (TextUtils.isEmpty(value)) {
                item.setVisibility(INVISIBLE);
            } else {
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is looked up at tap time, so it matches the child order when
                        // the tap happens.
                        onItemClick(indexOfChild(v));
                    }
                });
            }
            addView(item);
        }
    }

    private void onItemClick(int index) {
        View item = getChildAt(index);
        boolean checked;
        if (singleChoice) {
            // Tapping the checked option in single-choice mode does nothing and notifies no one,
            // so an option cannot be unchecked by tapping it.
            if (item.isSelected()) {
                return;
            }
            // Selecting by comparison clears every other child in one pass, keeping at most one
            // selected.
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(i == index);
            }
            checked = true;
        } else {
            checked = !item.isSelected();
            item.setSelected(checked);
        }
        if (onCheckedChangedListener != null) {
            onCheckedChangedListener.onItemChecked(this, index, checked);
        }
    }

    /** Texts of the checked options, in option order; empty when none. */
    public List<String> getCheckedValues() {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.isSelected()) {
                values.add(((TextView) child).getText().toString());
            }
        }
        return values;
    }

    public void setOnCheckChangedListener(OnCheckedChangedListener listener) {
        this.onCheckedChangedListener = listener;
    }

    private int columnWidth(int width) {
        // Splits the inner width into four after removing the three gaps; with width 1080, no
        // padding and 20 px spacing that is (1080 - 60) / 4 = 255. Math.max keeps a too-narrow
        // width from giving a negative size.
        return Math.max(0, (width - getPaddingLeft() - getPaddingRight() - spacing * (COLUMNS - 1)) / COLUMNS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit it asks for 60 dp per column; at density 2 that is 120 * 4 + 20 * 3
        // = 540 px plus padding. The height spec is ignored and the height comes from the rows
        // alone.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (60 * getResources().getDisplayMetrics().density) * COLUMNS
                + spacing * (COLUMNS - 1) + getPaddingLeft() + getPaddingRight()
                : MeasureSpec.getSize(widthMeasureSpec);
        int w = columnWidth(width);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Every child, hidden ones too, is forced to exactly one cell.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
        }
        // Rounds the row count up: 5 options give (5 + 3) / 4 = 2 rows, so at density 2 the height
        // is 2 * 80 + 20 = 180 px plus padding.
        int rows = (count + COLUMNS - 1) / COLUMNS;
        int height = rows == 0 ? 0 : rows * itemHeight + (rows - 1) * spacing;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = columnWidth(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            // Child 5 sits in column 1 of row 1; with 255 px cells and 20 px gaps its left is
            // padding + 275 and its top padding + 100.
            int left = getPaddingLeft() + (i % COLUMNS) * (w + spacing);
            int top = getPaddingTop() + (i / COLUMNS) * (itemHeight + spacing);
            getChildAt(i).layout(left, top, left + w, top + itemHeight);
        }
    }
}
