/*
 * Keeps a clear icon in the right compound-drawable slot only while the field has focus and text.
 * Text and focus changes re-evaluate the slot, and a lift of the finger over the icon's width at
 * the right edge empties the field.
 */
package com.renlarel.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An input with a clear icon at its right end, shown while it has focus and text; tapping the icon
 * empties it. The icon is the XML's drawableRight, or the system's clear icon when none is set.
 */
public class ClearEditText extends EditText {

    private Drawable mClear;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 2 is the right compound drawable.
        Drawable clear = getCompoundDrawables()[2];
        if (clear == null) {
            clear = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // The icon is a square at 1.2 times the text size. For example, 40px text gives a 48px
        // icon.
        int size = (int) (getTextSize() * 1.2f);
        clear.setBounds(0, 0, size, size);
        mClear = clear;
        updateClearIcon();
    }

    private void updateClearIcon() {
        // The superclass constructor can already trigger onTextChanged, before mClear is assigned.
        if (mClear == null) {
            return;
        }
        Drawable[] ds = getCompoundDrawables();
        boolean show = hasFocus() && getText() != null && getText().length() > 0;
        // The other three compound drawables are passed back unchanged.
        setCompoundDrawables(ds[0], ds[1], show ? mClear : null, ds[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the x position is tested, from the padded right edge inward by the icon's width.
        // Returning true consumes the lift, so the tap does not also move the cursor.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - mClear.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
