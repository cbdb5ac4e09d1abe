package com.renlarel.common.view.wheelview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renlarel.R;
import com.renlarel.utils.ScreenUtils;
import com.renlarel.utils.ToastUtils;

import java.util.Calendar;

/**
 * A popup at the bottom of the screen with year / month / day wheels. "确定" hands the date to the
 * listener as "yyyy-M-d" (or "yyyy-MM-dd" after {@link #setSizeSwith(int)} with 0); the middle
 * button, shown when it has a text, hands that text instead (for "no end date" choices); "取消" or a
 * tap outside closes it. Made with {@link Builder}.
 */
public class DayPickerPopWin extends PopupWindow implements View.OnClickListener,
        NumberPicker.OnValueChangeListener {

    private final Context mContext;
    private final View mContentView;
    private final TextView mCentreBtn;
    private final NumberPicker mYearWheel;
    private final NumberPicker mMonthWheel;
    private final NumberPicker mDayWheel;
    private final OnDatePickedListener mListener;
    private final boolean mShowDay;
    private final boolean mCurrentValidate;
    private int mSizeSwitch = 1;

    private DayPickerPopWin(Builder builder) {
        mContext = builder.context;
        mListener = builder.listener;
        mShowDay = builder.showDay;
        mCurrentValidate = builder.currentValidate;
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.layout_picker_pop, null);
        mCentreBtn = (TextView) mContentView.findViewById(R.id.picker_centre);
        setCentreBtn(builder.textCentre);
        mCentreBtn.setOnClickListener(this);
        mContentView.findViewById(R.id.picker_cancel).setOnClickListener(this);
        mContentView.findViewById(R.id.picker_confirm).setOnClickListener(this);
        mContentView.setOnClickListener(this);

        // start from initDateTime ("yyyy-MM-dd HH:mm" or "yyyy-MM-dd"), else today
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DAY_OF_MONTH);
        if (!TextUtils.isEmpty(builder.dateTime)) {
            String[] parts = builder.dateTime.trim().split(" ")[0].split("-");
            try {
                if (parts.length >= 3) {
                    year = Integer.parseInt(parts[0]);
                    month = Integer.parseInt(parts[1]);
                    day = Integer.parseInt(parts[2]);
                }
            } catch (NumberFormatException e) {
                // keep today
            }
        }
        int minYear = Math.min(builder.minYear, builder.maxYear);
        year = Math.max(minYear, Math.min(year, builder.maxYear));

        ViewGroup wheels = (ViewGroup) mContentView.findViewById(R.id.picker_wheels);
        mYearWheel = addWheel(wheels, minYear, builder.maxYear, "年");
        mMonthWheel = addWheel(wheels, 1, 12, "月");
        mDayWheel = addWheel(wheels, 1, 31, "日");
        mDayWheel.setVisibility(mShowDay ? View.VISIBLE : View.GONE);
        mYearWheel.setValue(year);
        mMonthWheel.setValue(Math.max(1, Math.min(month, 12)));
        updateDayRange();
        mDayWheel.setValue(Math.max(1, Math.min(day, mDayWheel.getMaxValue())));
        mYearWheel.setOnValueChangedListener(this);
        mMonthWheel.setOnValueChangedListener(this);

        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.FadeInPopWin);
    }

    private NumberPicker addWheel(ViewGroup parent, int min, int max, String unit) {
        NumberPicker wheel = new NumberPicker(mContext);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        String[] labels = new String[max - min + 1];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = (min + i) + unit;
        }
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setDisplayedValues(labels);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** The day wheel ends at the chosen month's last day. */
    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mYearWheel.getValue(), mMonthWheel.getValue() - 1, 1);
        mDayWheel.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        updateDayRange();
    }

    /** Text of the middle button; an empty text hides it. */
    public void setCentreBtn(String text) {
        mCentreBtn.setText(text);
        mCentreBtn.setVisibility(TextUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
    }

    /** 0 writes month and day with two digits ("2024-03-05"), any other value without. */
    public void setSizeSwith(int sizeSwitch) {
        mSizeSwitch = sizeSwitch;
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
        int year = mYearWheel.getValue();
        int month = mMonthWheel.getValue();
        int day = mShowDay ? mDayWheel.getValue() : 1;
        if (v.getId() == R.id.picker_confirm) {
            if (mCurrentValidate && isBeforeToday(year, month, mShowDay ? day : mDayWheel.getMaxValue())) {
                ToastUtils.show(mContext, "不能选择今天之前的日期");
                return;
            }
            // closed first: the listener may show it again
            dismiss();
            if (mListener != null) {
                String date = year + "-" + format(month) + "-" + format(day);
                mListener.onDatePickCompleted(year, month, day, date, "");
            }
        } else {
            dismiss();
            if (v == mCentreBtn && mListener != null) {
                mListener.onDatePickCompleted(year, month, day, "", mCentreBtn.getText().toString());
            }
        }
    }

    private String format(int value) {
        return mSizeSwitch == 0 ? SignPopWindow.format2LenStr(value) : String.valueOf(value);
    }

    private static boolean isBeforeToday(int year, int month, int day) {
        Calendar today = Calendar.getInstance();
        int now = today.get(Calendar.YEAR) * 10000 + (today.get(Calendar.MONTH) + 1) * 100 + today.get(Calendar.DAY_OF_MONTH);
        return year * 10000 + month * 100 + day < now;
    }

    public static class Builder {

        private final Context context;
        private final OnDatePickedListener listener;
        private String textCentre = "";
        private int minYear = 1900;
        private int maxYear = Calendar.getInstance().get(Calendar.YEAR) + 10;
        private boolean showDay = true;
        private boolean currentValidate;
        private String dateTime;

        public Builder(Context context, OnDatePickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Text of the middle button; empty hides it. */
        public Builder textCentre(String textCentre) {
            this.textCentre = textCentre;
            return this;
        }

        public Builder minYear(int minYear) {
            this.minYear = minYear;
            return this;
        }

        public Builder maxYear(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        /** False leaves only year and month; the date then has day 1. */
        public Builder showDayLayout(boolean showDay) {
            this.showDay = showDay;
            return this;
        }

        /** True refuses dates before today. */
        public Builder setCurrentValidate(boolean currentValidate) {
            this.currentValidate = currentValidate;
            return this;
        }

        /** The date selected at first, as "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; today when unset. */
        public Builder initDateTime(String dateTime) {
            this.dateTime = dateTime;
            return this;
        }

        public DayPickerPopWin build() {
            return new DayPickerPopWin(this);
        }
    }

    public interface OnDatePickedListener {
        /**
         * @param dateDesc the date, or "" when the middle button was used
         * @param dateStr  "" for a date, or the middle button's text when that was used
         */
        void onDatePickCompleted(int year, int month, int day, String dateDesc, String dateStr);
    }
}
