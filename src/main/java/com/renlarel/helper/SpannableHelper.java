package com.renlarel.helper;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * 给一段文字中的部分设置颜色或字号，可直接作为 CharSequence 显示
 */
public class SpannableHelper extends SpannableString {

    private final String mTargetStr;

    public SpannableHelper(CharSequence text) {
        super(text == null ? "" : text);
        this.mTargetStr = text == null ? "" : text.toString();
    }

    /**
     * The whole text, to look positions up in.
     */
    public String getTargetStr() {
        return mTargetStr;
    }

    private SpannableHelper span(Object what, String part, int index) {
        if (!TextUtils.isEmpty(part) && index >= 0) {
            setSpan(what, index, index + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /**
     * Colours the first occurrence of part.
     */
    public SpannableHelper partTextViewColor(String part, int color) {
        return span(new ForegroundColorSpan(color), part, part == null ? -1 : mTargetStr.indexOf(part));
    }

    /**
     * Colours the first occurrence of part at or after fromIndex.
     */
    public SpannableHelper partFromindexTextViewColor(String part, int color, int fromIndex) {
        return span(new ForegroundColorSpan(color), part, part == null ? -1 : mTargetStr.indexOf(part, Math.max(fromIndex, 0)));
    }

    /**
     * Colours the last occurrence of part.
     */
    public SpannableHelper partLastTextViewColor(String part, int color) {
        return span(new ForegroundColorSpan(color), part, part == null ? -1 : mTargetStr.lastIndexOf(part));
    }

    /**
     * Sets the first occurrence of part to size pixels.
     */
    public SpannableHelper partTextSize(String part, int size) {
        return span(new AbsoluteSizeSpan(size), part, part == null ? -1 : mTargetStr.indexOf(part));
    }
}
