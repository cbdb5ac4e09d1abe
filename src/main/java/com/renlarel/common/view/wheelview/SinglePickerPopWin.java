package com.renlarel.common.view.wheelview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.renlarel.R;
import com.renlarel.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup at the bottom of the screen with one wheel over a list of texts; "确定" hands the
 * chosen text to the listener, "取消" or a tap outside closes it. Made with {@link Builder}.
 */
public class SinglePickerPopWin extends PopupWindow implements View.OnClickListener {

    private final View mContentView;
    private final NumberPicker mWheel;
    private final List<String> mDataList;
    private final OnDatePickedListener mListener;

    private SinglePickerPopWin(Builder builder) {
        mListener = builder.listener;
        mDataList = builder.dataList;
        mContentView = LayoutInflater.from(builder.context).inflate(R.layout.layout_picker_pop, null);
        mContentView.findViewById(R.id.picker_centre).setVisibility(View.INVISIBLE);
        mContentView.findViewById(R.id.picker_cancel).setOnClickListener(this);
        mContentView.findViewById(R.id.picker_confirm).setOnClickListener(this);
        mContentView.setOnClickListener(this);
        mWheel = new NumberPicker(builder.context);
        mWheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        if (!mDataList.isEmpty()) {
            mWheel.setMinValue(0);
            mWheel.setMaxValue(mDataList.size() - 1);
            mWheel.setDisplayedValues(mDataList.toArray(new String[0]));
            mWheel.setValue(Math.max(0, Math.min(builder.initIndex, mDataList.size() - 1)));
            mWheel.setWrapSelectorWheel(false);
        }
        ((ViewGroup) mContentView.findViewById(R.id.picker_wheels)).addView(mWheel,
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.FadeInPopWin);
    }

    /** Shows the popup over the activity, keyboard closed. */
    public void showPopWin(Activity activity) {
        if (activity == null) {
            return;
        }
        ScreenUtils.closeKeybord(activity);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.picker_confirm && mListener != null && !mDataList.isEmpty()) {
            mListener.onDatePickCompleted(mDataList.get(mWheel.getValue()));
        }
        dismiss();
    }

    public static class Builder {

        private final Context context;
        private final OnDatePickedListener listener;
        private List<String> dataList = new ArrayList<>();
        private int initIndex;

        public Builder(Context context, OnDatePickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** The texts on the wheel. */
        public Builder dataList(List<String> dataList) {
            this.dataList = dataList == null ? new ArrayList<String>() : dataList;
            return this;
        }

        /** Index of the text selected at first. */
        public Builder initIndex(int initIndex) {
            this.initIndex = initIndex;
            return this;
        }

        public SinglePickerPopWin build() {
            return new SinglePickerPopWin(this);
        }
    }

    /** The chosen text. */
    public interface OnDatePickedListener {
        void onDatePickCompleted(String result);
    }

    /** The chosen text with its index in the list. */
    public interface OnPickedListener {
        void onDatePickCompleted(int position, String result);
    }
}
