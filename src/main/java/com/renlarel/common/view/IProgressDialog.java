package com.renlarel.common.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renlarel.R;

/**
 * Loading dialog: a spinner and an optional hint text. A touch outside does not close it.
 */
public class IProgressDialog extends Dialog {

    private final TextView messageTv;

    public IProgressDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        setContentView(R.layout.dialog_progress);
        setCanceledOnTouchOutside(false);
        messageTv = findViewById(R.id.progress_message);
    }

    /** Shows the hint under the spinner; an empty one hides it. */
    public void setMessage(CharSequence message) {
        messageTv.setText(message);
        messageTv.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
