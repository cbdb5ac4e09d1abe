package com.renlarel.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.renlarel.base.BaseApplication;

import rx.functions.Action1;

/**
 * TextView 的富文本与图标
 */
public class TextViewUtils {

    /**
     * Colour of the label part of getLabelSpan.
     */
    private static final int LABEL_COLOR = Color.parseColor("#999999");

    private static int color(int colorRes) {
        return BaseApplication.getInstance().getResources().getColor(colorRes);
    }

    private static void colorPart(SpannableString span, int color, int start, int end) {
        if (start >= 0 && end > start && end <= span.length()) {
            span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Shows text in the view as one clickable link in color; a tap calls action with the text.
     */
    public static void setSpan(TextView textView, final String text, final int color, final Action1 action) {
        if (textView == null || text == null) {
            return;
        }
        SpannableString span = new SpannableString(text);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (action != null) {
                    action.call(text);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Puts the drawable resId at the left of the text, keeping the other sides; 0 removes it.
     */
    public static void setDrawablesLeft(TextView textView, int resId) {
        Drawable[] drawables = textView.getCompoundDrawables();
        Drawable left = null;
        if (resId != 0) {
            left = textView.getResources().getDrawable(resId);
            left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
        }
        textView.setCompoundDrawables(left, drawables[1], drawables[2], drawables[3]);
    }

    /**
     * text with [start, end) in the colour resource colorRes.
     */
    public static SpannableString getColorSpannable(String text, int start, int end, int colorRes) {
        SpannableString span = new SpannableString(text);
        colorPart(span, color(colorRes), start, end);
        return span;
    }

    /**
     * "label: value" text: the value [start, end) in colorRes, the label [labelStart, labelEnd)
     * in grey.
     */
    public static SpannableString getLabelSpan(String text, int start, int end, int colorRes, int labelStart, int labelEnd) {
        SpannableString span = getColorSpannable(text, start, end, colorRes);
        colorPart(span, LABEL_COLOR, labelStart, labelEnd);
        return span;
    }
}
