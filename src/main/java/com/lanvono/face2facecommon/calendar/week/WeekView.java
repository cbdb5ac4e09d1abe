/*
 * Draws a grid of 7 columns and mRows rows of dates from mFirstDay under a row of day names, and
 * turns taps into picked dates. Touches go to a GestureDetector; a tap becomes a cell date in
 * onTap, and clickThisWeek selects it and calls the OnWeekClickListener. Dots come from the shared
 * CalendarUtils instance, so they change only when its course days are set or cleared and the view
 * is redrawn. isShownDay, getShownSelect and onFlingX are the hooks a subclass overrides to show a
 * month instead of a week.
 */
package com.lanvono.face2facecommon.calendar.week;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.calendar.CalendarUtils;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;

/**
 * One week of the course calendar under a row of week-day names: the selected day in a circle, a
 * dot under days with courses. Months count from 0 in its methods, as in java.util.Calendar.
 */
public class WeekView extends View {

    /**
     * Indexed by Joda's day of week modulo 7, so index 0 is Sunday.
     */
    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    /** First date drawn, and the number of week rows. */
    protected DateTime mFirstDay;
    /**
     * One row for a week page; a subclass sets more and requests layout.
     */
    protected int mRows = 1;
    protected DateTime mSelectDate;
    private DateTime mStartDate;
    private DateTime mEndDate;
    private OnWeekClickListener mListener;

    private final int mTextColor;
    private final int mSelectCircleColor;
    private final int mSelectTextColor;
    private final int mHintColor;
    private final int mHeaderHeight;
    private final int mRowHeight;
    private final float mDensity;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mDetector;

    public WeekView(Context context, TypedArray array, DateTime firstDay) {
        super(context);
        // Colours come from the styled attributes, with these used where one is not set.
        mTextColor = array.getColor(R.styleable.WeekCalendarView_week_text_color, Color.WHITE);
        mSelectCircleColor = array.getColor(R.styleable.WeekCalendarView_week_select_circle_color, Color.WHITE);
        mSelectTextColor = array.getColor(R.styleable.WeekCalendarView_week_select_text_color, Color.parseColor("#0291FF"));
        mHintColor = array.getColor(R.styleable.WeekCalendarView_week_hint_color, Color.parseColor("#FFC107"));
        mDensity = getResources().getDisplayMetrics().density;
        // 24 and 44 density-independent pixels converted to pixels.
        mHeaderHeight = (int) (24 * mDensity);
        mRowHeight = (int) (44 * mDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mFirstDay = firstDay.withTimeAtStartOfDay();
        mSelectDate = mFirstDay;
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Accepting the down event keeps the rest of the gesture coming to this view, or
                // taps and flings would never be seen.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only flings more sideways than vertical reach onFlingX, which refuses them here.
                return Math.abs(velocityX) > Math.abs(velocityY) && onFlingX(velocityX);
            }
        });
    }

    public void setOnWeekClickListener(OnWeekClickListener listener) {
        mListener = listener;
    }

    /** Days outside start..end are greyed and cannot be picked; null leaves that side open. */
    public void setBetweenDate(DateTime start, DateTime end) {
        mStartDate = start == null ? null : start.withTimeAtStartOfDay();
        mEndDate = end == null ? null : end.withTimeAtStartOfDay();
        invalidate();
    }

    /** Selects date without telling the listener; a date outside the view marks its week day. */
    public void setSelectDate(DateTime date) {
        mSelectDate = date.withTimeAtStartOfDay();
        invalidate();
    }

    public int getSelectYear() {
        return getShownSelect().getYear();
    }

    public int getSelectMonth() {
        return getShownSelect().getMonthOfYear() - 1;
    }

    public int getSelectDay() {
        return getShownSelect().getDayOfMonth();
    }

    /** Selects the date and tells the listener, as a tap on it does. */
    public void clickThisWeek(int year, int month, int day) {
        // LocalDate counts months from 1 while callers pass them from 0: month 0 becomes January.
        setSelectDate(new LocalDate(year, month + 1, day).toDateTimeAtStartOfDay());
        if (mListener != null) {
            mListener.onClickDate(year, month, day);
        }
    }

    public int getRowHeight() {
        return mRowHeight;
    }

    /** Height of the day names and one row: the height of a week page. */
    public int getWeekHeight() {
        return mHeaderHeight + mRowHeight;
    }

    /** The selected date if drawn here, else the day of this view on its week day. */
    protected DateTime getShownSelect() {
        // With a Sunday mFirstDay and one row, a selection 10 days on gives 10 % 7 = 3, the
        // Wednesday; 2 days before gives (-2 % 7 + 7) % 7 = 5, the Friday.
        int days = Days.daysBetween(mFirstDay.toLocalDate(), mSelectDate.toLocalDate()).getDays();
        if (days >= 0 && days < 7 * mRows) {
            return mSelectDate;
        }
        return mFirstDay.plusDays((days % 7 + 7) % 7);
    }

    /** Whether the date of a cell is drawn (a month leaves other months' days blank). */
    protected boolean isShownDay(DateTime date) {
        return true;
    }

    protected boolean isInRange(DateTime date) {
        // Both ends are inclusive; all three dates are at the start of the day.
        return (mStartDate == null || !date.isBefore(mStartDate)) && (mEndDate == null || !date.isAfter(mEndDate));
    }

    /** A sideways fling; true when used. */
    protected boolean onFlingX(float velocityX) {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is taken from the parent as given; height is always the header plus the rows.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeaderHeight + mRows * mRowHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        mPaint.setFakeBoldText(false);
        mPaint.setTextSize(12 * mDensity);
        mPaint.setColor(mTextColor);
        // Half of ascent plus descent shifts the baseline so the text is centred on the cell's
        // middle.
        float offset = (mPaint.descent() + mPaint.ascent()) / 2;
        for (int i = 0; i < 7; i++) {
            int weekDay = mFirstDay.plusDays(i).getDayOfWeek() % 7;
            canvas.drawText(WEEK_NAMES[weekDay], cellWidth * (i + 0.5f), mHeaderHeight / 2f - offset, mPaint);
        }
        mPaint.setTextSize(16 * mDensity);
        offset = (mPaint.descent() + mPaint.ascent()) / 2;
        DateTime select = getShownSelect();
        DateTime today = new DateTime().withTimeAtStartOfDay();
        CalendarUtils utils = CalendarUtils.getInstance(getContext());
        // Circle radius is 40% of the smaller cell side, so it fits in both directions.
        float radius = Math.min(cellWidth, mRowHeight) * 0.4f;
        for (int i = 0; i < 7 * mRows; i++) {
            DateTime date = mFirstDay.plusDays(i);
            if (!isShownDay(date)) {
                continue;
            }
            float cx = cellWidth * (i % 7 + 0.5f);
            float cy = mHeaderHeight + mRowHeight * (i / 7 + 0.5f);
            boolean selected = date.equals(select);
            if (selected) {
                mPaint.setColor(mSelectCircleColor);
                canvas.drawCircle(cx, cy, radius, mPaint);
            }
            int color = selected ? mSelectTextColor : mTextColor;
            // Days outside the range keep their colour but get alpha 0x66, about 40% opaque.
            mPaint.setColor(isInRange(date) ? color : (color & 0x00FFFFFF) | 0x66000000);
            // Today is drawn bold whether or not it is selected.
            mPaint.setFakeBoldText(date.equals(today));
            canvas.drawText(String.valueOf(date.getDayOfMonth()), cx, cy - offset, mPaint);
            if (utils.hasTaskHint(date)) {
                // The dot sits under the number; on a selected day it takes the selected text
                // colour so it shows against the circle.
                mPaint.setColor(selected ? mSelectTextColor : mHintColor);
                canvas.drawCircle(cx, cy + radius * 0.7f, 2 * mDensity, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mDetector.onTouchEvent(event);
    }

    private void onTap(float x, float y) {
        // Taps on the day-name row pick nothing.
        if (y < mHeaderHeight) {
            return;
        }
        int column = (int) (x / (getWidth() / 7f));
        int row = (int) ((y - mHeaderHeight) / mRowHeight);
        // Taps below the last row or outside the seven columns are ignored; row cannot be negative
        // once the header is excluded.
        if (column < 0 || column > 6 || row >= mRows) {
            return;
        }
        DateTime date = mFirstDay.plusDays(row * 7 + column);
        // Blank cells and greyed days cannot be picked.
        if (isShownDay(date) && isInRange(date)) {
            clickThisWeek(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
        }
    }
}
