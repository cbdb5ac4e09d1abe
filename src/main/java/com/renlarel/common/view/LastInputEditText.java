/*
 * Keeps the caret at the end of the text: whenever a collapsed selection lands anywhere else it
 * moves it back, while a selected range is left alone.
 */
package com.renlarel.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A {@link NoWatchEditText} whose cursor always stays after the last character.
 */
public class LastInputEditText extends NoWatchEditText {

    public LastInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        CharSequence text = getText();
        // Calling setSelection fires this method again, but then selEnd equals the length, so the
        // check stops the recursion.
        if (text != null && selStart == selEnd && selEnd != text.length()) {
            setSelection(text.length());
        }
    }
}
