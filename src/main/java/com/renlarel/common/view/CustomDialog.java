package com.renlarel.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.renlarel.R;

/**
 * 通用提示框: title, message and one or two buttons.
 * Model 0 shows the buttons whose listener was set, 1 only the right button, 2 both buttons.
 * Every button click runs its listener and then dismisses the dialog.
 */
public class CustomDialog extends Dialog {

    /** Called when a button is clicked, before the dialog dismisses. */
    public interface DialogListener {
        void doClickButton(Button btn, CustomDialog dialog);
    }

    private final TextView titleTv;
    private final View titleLine;
    private final TextView messageTv;
    private final Button leftBtn;
    private final Button rightBtn;
    private final View btnLine;
    private int model;
    private boolean leftSet, rightSet;
    private int dialogWidth;
    private boolean landAuto;
    private boolean lineGone;

    public CustomDialog(Context context) {
        this(context, 0);
    }

    /**
     * @param model the initial button model, see {@link #setModel(int)}
     */
    public CustomDialog(Context context, int model) {
        super(context, R.style.MyDialog2);
        setContentView(R.layout.dialog_custom);
        titleTv = findViewById(R.id.custom_dialog_title);
        titleLine = findViewById(R.id.custom_dialog_title_line);
        messageTv = findViewById(R.id.custom_dialog_message);
        leftBtn = findViewById(R.id.custom_dialog_left);
        rightBtn = findViewById(R.id.custom_dialog_right);
        btnLine = findViewById(R.id.custom_dialog_btn_line);
        setLeftBtnListener(null, null);
        setRightBtnListener(null, null);
        leftSet = rightSet = false;
        this.model = model;
    }

    /** 0: buttons whose listener was set; 1: right button only; 2: left and right buttons. */
    public CustomDialog setModel(int model) {
        this.model = model;
        return this;
    }

    @Override
    public void setTitle(CharSequence title) {
        titleTv.setText(title);
        titleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleLine.setVisibility(TextUtils.isEmpty(title) || lineGone ? View.GONE : View.VISIBLE);
    }

    public void setTitleColor(int color) {
        titleTv.setTextColor(color);
    }

    public void setMessage(CharSequence message) {
        messageTv.setText(message);
        messageTv.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /** Message with extra line spacing in px. */
    public void setMessage(CharSequence message, int lineSpacingExtra) {
        setMessage(message);
        messageTv.setLineSpacing(lineSpacingExtra, 1f);
    }

    public String getMessage() {
        return messageTv.getText().toString();
    }

    /** Left-aligns the message (centred by default). */
    public void setContextGravityLeft() {
        messageTv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    /** Hides the line under the title. */
    public void setLineGONE() {
        lineGone = true;
        titleLine.setVisibility(View.GONE);
    }

    public void setLeftBtnColor(int color) {
        leftBtn.setTextColor(color);
    }

    public void setRightBtnColor(int color) {
        rightBtn.setTextColor(color);
    }

    /** A null text keeps "取消"; a null listener only dismisses. */
    public CustomDialog setLeftBtnListener(String text, DialogListener listener) {
        leftSet = true;
        bindButton(leftBtn, text == null ? "取消" : text, listener);
        return this;
    }

    /** A null text keeps "确定"; a null listener only dismisses. */
    public CustomDialog setRightBtnListener(String text, DialogListener listener) {
        rightSet = true;
        bindButton(rightBtn, text == null ? "确定" : text, listener);
        return this;
    }

    private void bindButton(final Button button, String text, final DialogListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.doClickButton(button, CustomDialog.this);
                }
                dismiss();
            }
        });
    }

    /** Window width in px. */
    public CustomDialog setDialogWidth(int width) {
        dialogWidth = width;
        return this;
    }

    /** In landscape the dialog takes the width it would have in portrait. */
    public CustomDialog setOrientationLandAuto() {
        landAuto = true;
        return this;
    }

    @Override
    public void show() {
        boolean showLeft = model == 2 || (model == 0 && leftSet);
        boolean showRight = model == 1 || model == 2 || (model == 0 && rightSet);
        leftBtn.setVisibility(showLeft ? View.VISIBLE : View.GONE);
        rightBtn.setVisibility(showRight ? View.VISIBLE : View.GONE);
        btnLine.setVisibility(showLeft && showRight ? View.VISIBLE : View.GONE);

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int width = dialogWidth;
        if (width <= 0) {
            int base = dm.widthPixels;
            if (landAuto && getContext().getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {
                base = Math.min(dm.widthPixels, dm.heightPixels);
            }
            width = base * 4 / 5;
        }
        getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        super.show();
    }
}
