package com.renlarel.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose drawables (left, top, right, bottom from the XML) are sized to its line
 * height, keeping their aspect ratio, so icons match the text whatever the art's size.
 */
public class TextViewDrawable extends TextView {

    public TextViewDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = getLineHeight();
        Drawable[] ds = getCompoundDrawables();
        for (Drawable d : ds) {
            if (d != null) {
                int w = d.getIntrinsicWidth();
                int h = d.getIntrinsicHeight();
                d.setBounds(0, 0, w > 0 && h > 0 ? size * w / h : size, size);
            }
        }
        setCompoundDrawables(ds[0], ds[1], ds[2], ds[3]);
    }
}
