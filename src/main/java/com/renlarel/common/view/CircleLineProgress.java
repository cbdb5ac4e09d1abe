/*
 * Draws a square ring in the padded area, centred on the longer side: a full grey circle first,
 * then a blue arc over it whose sweep is progress out of max. Both setters redraw.
 */
package com.renlarel.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin ring showing progress of max: a grey track with a blue arc from the top, clockwise.
 */
public class CircleLineProgress extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mMax = 100;
    private float mProgress;

    public CircleLineProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        // The stroke is two density-independent pixels. For example, density 3 gives 6px.
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setMax(int max) {
        // Max is at least 1, so onDraw never divides by zero.
        mMax = Math.max(max, 1);
        invalidate();
    }

    /** Clamped to 0..max. */
    public void setProgress(float progress) {
        // For example, with max 100, setProgress(150) stores 100 and setProgress(-5) stores 0.
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by half the stroke, so the stroke's outer edge stays inside the view.
        float half = mPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        mOval.set(left + half, top + half, left + size - half, top + size - half);
        mPaint.setColor(0xFFE5E5E5);
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(0xFF2A7DF6);
        // The arc starts at -90 degrees, which is the top. For example, progress 25 of 100 sweeps
        // 90 degrees clockwise.
        canvas.drawArc(mOval, -90, 360 * mProgress / mMax, false, mPaint);
    }
}
