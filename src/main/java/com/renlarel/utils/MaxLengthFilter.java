/*
 * Input filter that caps the field at mMax chars: it trims typed or pasted text to what fits and
 * toasts mToast whenever anything is cut.
 */
package com.renlarel.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

/**
 * 限制输入长度，超出时截断并提示
 */
public class MaxLengthFilter implements InputFilter {

    private final int mMax;
    private final Context mContext;
    private final String mToast;

    public MaxLengthFilter(int max, Context context, String toast) {
        this.mMax = max;
        this.mContext = context;
        this.mToast = toast;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room left once the replaced range is gone: with max 10, 8 chars in the field, nothing
        // selected and 3 typed, keep is 2.
        int keep = mMax - (dest.length() - (dend - dstart));
        if (keep >= end - start) {
            return null;
        }
        ToastUtils.show(mContext, mToast);
        if (keep <= 0) {
            return "";
        }
        // keep now becomes an end index into source.
        keep += start;
        // do not split a surrogate pair
        if (Character.isHighSurrogate(source.charAt(keep - 1))) {
            keep--;
            // When the only char that fits is half of a pair, nothing is inserted.
            if (keep == start) {
                return "";
            }
        }
        return source.subSequence(start, keep);
    }
}
