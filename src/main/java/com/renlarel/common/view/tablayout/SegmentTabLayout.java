/*
 * Shows a row of equal-width text tabs inside a rounded frame and marks one as selected.
 * mCurrentTab is the single piece of selection state: setTabData and setCurrentTab change it,
 * updateTabStyles recolours the TextViews from it, and dispatchDraw fills a rounded rectangle
 * behind that tab before drawing the frame and the children. Colour setters for drawn shapes only
 * invalidate, while text settings go through updateTabStyles.
 */
package com.renlarel.common.view.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlarel.common.view.tablayout.listener.OnTabSelectListener;

/**
 * Segmented tab bar: equal tabs in one rounded frame (the bar stroke), the selected tab filled with
 * the indicator colour. A tap selects the tab and tells the listener.
 */
public class SegmentTabLayout extends LinearLayout {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mCorner;
    private final float mStroke;
    private int mIndicatorColor = Color.parseColor("#2A7DF6");
    private int mBarStrokeColor = Color.parseColor("#2A7DF6");
    private int mTextSelectColor = Color.WHITE;
    private int mTextUnselectColor = Color.parseColor("#2A7DF6");
    private float mTextsize = 14;
    private int mCurrentTab;
    private OnTabSelectListener mListener;

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        float density = context.getResources().getDisplayMetrics().density;
        mCorner = 4 * density;
        // The corner radius is 4 dp, and the stroke follows density but never drops below 1 px: at
        // density 2 they are 8 px and 2 px, and at 0.75 the stroke stays 1 px.
        mStroke = Math.max(1, density);
    }

    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
        invalidate();
    }

    public void setBarStrokeColor(int color) {
        mBarStrokeColor = color;
        invalidate();
    }

    public void setTextSelectColor(int color) {
        mTextSelectColor = color;
        updateTabStyles();
    }

    public void setTextUnselectColor(int color) {
        mTextUnselectColor = color;
        updateTabStyles();
    }

    /**
     * @param textsize in sp
     */
    public void setTextsize(float textsize) {
        mTextsize = textsize;
        updateTabStyles();
    }

    /**
     * Builds one tab per title (a null title shows empty) and selects the first.
     */
    public void setTabData(String[] titles) {
        removeAllViews();
        int count = titles == null ? 0 : titles.length;
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setText(titles[i]);
            // Copied into a final local so each click listener keeps its own index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setCurrentTab runs before the listener, so the listener already sees the new
                    // selection.
                    if (mCurrentTab != position) {
                        setCurrentTab(position);
                        if (mListener != null) {
                            mListener.onTabSelect(position);
                        }
                    } else if (mListener != null) {
                        mListener.onTabReselect(position);
                    }
                }
            });
            // Width 0 with weight 1 splits the width equally: three tabs in 300 px get 100 px
            // each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Reset so an index from an earlier, longer tab set doesn't carry over; with no titles it
        // stays 0 and the bound check in dispatchDraw skips the fill.
        mCurrentTab = 0;
        updateTabStyles();
    }

    /**
     * Renames the tabs in place; extra titles are ignored.
     */
    public void updateTabText(String[] titles) {
        // Stops at the shorter of the tab count and the title count; a null array changes nothing.
        for (int i = 0; i < getChildCount() && titles != null && i < titles.length; i++) {
            ((TextView) getChildAt(i)).setText(titles[i]);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    /**
     * Selects a tab without telling the listener (for a pager that was swiped).
     */
    public void setCurrentTab(int position) {
        // An out-of-range index leaves the selection and the styles as they are.
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        mCurrentTab = position;
        updateTabStyles();
    }

    public int getTabCount() {
        return getChildCount();
    }

    private void updateTabStyles() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            // Size and both colours are reapplied to every tab, so one call serves each of the
            // text setters.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextsize);
            tab.setTextColor(i == mCurrentTab ? mTextSelectColor : mTextUnselectColor);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Shapes are inset by half the stroke so the full stroke width stays inside the view: with
        // a 2 px stroke the frame's line covers 0 to 2 px.
        float half = mStroke / 2;
        // Guards an empty bar, where mCurrentTab is 0 but there is no child.
        if (mCurrentTab < getChildCount()) {
            View tab = getChildAt(mCurrentTab);
            mRect.set(tab.getLeft() + half, tab.getTop() + half, tab.getRight() - half, tab.getBottom() - half);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mIndicatorColor);
            canvas.drawRoundRect(mRect, mCorner, mCorner, mPaint);
        }
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStroke);
        mPaint.setColor(mBarStrokeColor);
        canvas.drawRoundRect(mRect, mCorner, mCorner, mPaint);
        // Children are drawn last, so the tab text lies over the fill and the frame.
        super.dispatchDraw(canvas);
    }
}
