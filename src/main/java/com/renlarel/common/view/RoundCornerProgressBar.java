package com.renlarel.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal bar with fully rounded ends: a light track, filled from the left by progress / max.
 */
public class RoundCornerProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mMax = 100;
    private float mProgress;
    private int mBackgroundColor = Color.parseColor("#EEEEEE");
    private int mProgressColor = Color.parseColor("#2A7DF6");

    public RoundCornerProgressBar(Context context) {
        super(context);
    }

    public RoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A max of 0 or less draws an empty bar.
     */
    public void setMax(float max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public void setProgressColor(int color) {
        mProgressColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = height / 2;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        mRect.set(left, top, left + width, top + height);
        mPaint.setColor(mBackgroundColor);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        if (mMax <= 0 || mProgress <= 0) {
            return;
        }
        float ratio = Math.min(1f, mProgress / mMax);
        // The fill is never narrower than the bar is high, so a small share still shows round.
        float fill = Math.max(height, width * ratio);
        mRect.set(left, top, left + fill, top + height);
        mPaint.setColor(mProgressColor);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
    }
}
