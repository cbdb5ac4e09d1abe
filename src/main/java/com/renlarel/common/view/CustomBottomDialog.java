package com.renlarel.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlarel.R;

/**
 * Bottom sheet with an optional title, a list of items and a cancel button. Item clicks report
 * the id given to {@link #addBottomItemView(int, String)}; the caller dismisses.
 */
public class CustomBottomDialog extends Dialog {

    public interface OnBottomDialogClick {
        void onItemClick(View view, int position);
    }

    private final TextView titleTv;
    private final LinearLayout itemsLayout;
    private OnBottomDialogClick onBottomDialogClick;

    public CustomBottomDialog(Context context) {
        super(context, R.style.MyDialog2);
        setContentView(R.layout.dialog_custom_bottom);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.MyPopwindow_anim_style);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        titleTv = findViewById(R.id.bottom_dialog_title);
        itemsLayout = findViewById(R.id.bottom_dialog_items);
        findViewById(R.id.bottom_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** Shows a title above the items. */
    public void setBottomTitle(String title) {
        titleTv.setText(title);
        titleTv.setVisibility(View.VISIBLE);
    }

    /** Appends an item; a click on it reports {@code id} as the position. */
    public void addBottomItemView(final int id, String text) {
        TextView item = (TextView) LayoutInflater.from(getContext())
                .inflate(R.layout.item_custom_bottom, itemsLayout, false);
        item.setText(text);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBottomDialogClick != null) {
                    onBottomDialogClick.onItemClick(v, id);
                }
            }
        });
        itemsLayout.addView(item);
    }

    public void setOnBottomDialogClick(OnBottomDialogClick onBottomDialogClick) {
        this.onBottomDialogClick = onBottomDialogClick;
    }
}
