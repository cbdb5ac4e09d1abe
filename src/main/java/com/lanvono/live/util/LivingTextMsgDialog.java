/*
 * Everything is set up in the constructor: the send view sends only non-blank text, the keyboard's
 * send action is routed into that same click, and the window is placed at the bottom with the
 * keyboard shown.
 */
package com.lanvono.live.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvono.live.R;

/**
 * Chat input at the bottom of the landscape live room: the trimmed text goes to the listener on
 * "发送" (or the keyboard's send key), then the box is cleared and the dialog closes.
 */
public class LivingTextMsgDialog extends Dialog {

    public interface OnTextSendListener {
        void onTextSend(String msg);
    }

    private final EditText input;

    public LivingTextMsgDialog(Context context, final OnTextSendListener listener) {
        super(context, R.style.fragmentDialogStyle);
        setContentView(R.layout.dialog_living_text_msg);
        input = findViewById(R.id.living_msg_input);
        final TextView send = findViewById(R.id.living_msg_send);
        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            // Blank or whitespace-only text sends nothing and keeps the dialog open.
            if (TextUtils.isEmpty(text)) {
                return;
            }
            listener.onTextSend(text);
            // Cleared before dismissing, so reopening this same dialog starts with an empty box.
            input.setText("");
            dismiss();
        });
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // Going through performClick makes the keyboard key follow the same blank check;
                // other actions return false and are left to the keyboard.
                send.performClick();
                return true;
            }
            return false;
        });
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Keyboard is asked to appear as soon as the window gets focus.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public void setInputHint(String hint) {
        // Changes only the placeholder; typed text is untouched.
        input.setHint(hint);
    }
}
