/*
 * Draws a yellow square outline 60 dp wide; onMeasure ignores the parent's specs, so the view
 * always takes that size wherever it is placed.
 */
package com.lanvono.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 点击对焦时显示的对焦框
 */
public class FoucsView extends View {
    private final int size;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FoucsView(Context context) {
        super(context);
        size = (int) (60 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#FFCC00"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by half the stroke so the whole line stays inside the view: at density 2 the size
        // is 120 px, the stroke 4 px, and the square runs from 2 to 118.
        float half = paint.getStrokeWidth() / 2;
        canvas.drawRect(half, half, size - half, size - half, paint);
    }
}
