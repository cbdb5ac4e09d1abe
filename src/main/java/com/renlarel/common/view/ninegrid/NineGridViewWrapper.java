/*
 * A SimpleDraweeView cell that shows its picture centre-cropped over a flat placeholder colour.
 * When setMoreNum gives a positive count, it draws a translucent mask and a centred "+N" label on
 * top of the picture.
 */
package com.renlarel.common.view.ninegrid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A nine-grid cell: the picture, centre-cropped, and on the last cell a dimmed "+N" for the
 * pictures that do not fit.
 */
public class NineGridViewWrapper extends SimpleDraweeView {

    private int moreNum;
    private final Paint maskPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NineGridViewWrapper(Context context) {
        super(context);
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        getHierarchy().setPlaceholderImage(new ColorDrawable(Color.parseColor("#EEEEEE")));
        maskPaint.setColor(Color.parseColor("#88000000"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The text size uses scaledDensity, so the label follows the user's font-size setting as
        // well as the screen density.
        textPaint.setTextSize(35 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** Number of hidden pictures; 0 shows none. */
    public void setMoreNum(int moreNum) {
        this.moreNum = moreNum;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A count of zero or below draws only the picture, with no mask or label.
        if (moreNum > 0) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
            // Ascent is negative and descent positive, so this places the baseline so the glyphs
            // sit centred. With ascent -30 and descent 8 the sum is -22, so the baseline lands 11
            // px below the middle.
            float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText("+" + moreNum, getWidth() / 2f, y, textPaint);
        }
    }
}
