/*
 * Shows and hides the soft keyboard through InputMethodManager; every method returns quietly on a
 * null argument or when the service is unavailable.
 */
package com.renlarel.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘的打开与关闭
 */
public class KeyBoardUtils {

    /**
     * Focuses the field and shows the soft keyboard for it.
     */
    public static void openKeybord(EditText editText, Context context) {
        if (editText == null || context == null) {
            return;
        }
        // Making the field focusable first, including in touch mode, lets requestFocus succeed
        // even on a field that was not focusable.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT marks the request as not made explicitly by the user.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void closeKeybord(EditText editText, Context context) {
        if (editText == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding goes by the field's window token, so it acts on whichever window the field is
            // attached to.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Hides the keyboard of whatever view holds the focus in the activity.
     */
    public static void closeKeybord(Activity activity) {
        if (activity == null) {
            return;
        }
        // With no focused view, the decor view's token still names the activity's window, so the
        // keyboard can still be hidden.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
