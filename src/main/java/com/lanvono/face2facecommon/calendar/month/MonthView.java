/*
 * Draws the course calendar one whole month at a time on top of WeekView's drawing and tap
 * handling. setMonth keeps the month's 1st in mMonth and moves mFirstDay back to the start of that
 * week, so the grid starts before the 1st. isShownDay then blanks the other months' days. A
 * sideways fling moves the selection a month and reports it through clickThisWeek to the week
 * listener.
 */
package com.lanvono.face2facecommon.calendar.month;

import android.content.Context;

import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.calendar.CalendarUtils;
import com.lanvono.face2facecommon.calendar.week.WeekView;

import org.joda.time.DateTime;

import java.util.Calendar;

/**
 * The whole month of the course calendar: four to six week rows, other months' days blank. A
 * sideways fling picks the same day of the next or previous month.
 */
public class MonthView extends WeekView {

    private DateTime mMonth;
    private int mFirstDayOfWeek;

    public MonthView(Context context) {
        // Styled attributes read with a null set give the colour defaults; the view starts on this
        // month with Sunday-first weeks.
        super(context, context.obtainStyledAttributes(null, R.styleable.WeekCalendarView), new DateTime());
        setMonth(new DateTime(), Calendar.SUNDAY);
    }

    /** Shows the month of date, weeks starting on firstDayOfWeek (Calendar.SUNDAY ...). */
    public void setMonth(DateTime date, int firstDayOfWeek) {
        mMonth = date.withDayOfMonth(1).withTimeAtStartOfDay();
        mFirstDayOfWeek = firstDayOfWeek;
        mFirstDay = CalendarUtils.getWeekStart(mMonth, firstDayOfWeek);
        // Rows count weeks from the 1st's week to the last day's week: a Saturday 1st in a 31-day
        // month ends on a Monday five weeks on, giving 6 rows.
        int rows = CalendarUtils.getWeeksAgo(mMonth, mMonth.dayOfMonth().withMaximumValue(), firstDayOfWeek);
        // Height depends on mRows through onMeasure, so layout is redone only when the row count
        // changes.
        if (rows != mRows) {
            mRows = rows;
            requestLayout();
        }
        invalidate();
    }

    public boolean isSixRow() {
        return mRows == 6;
    }

    @Override
    protected boolean isShownDay(DateTime date) {
        return date.getYear() == mMonth.getYear() && date.getMonthOfYear() == mMonth.getMonthOfYear();
    }

    @Override
    protected DateTime getShownSelect() {
        if (isShownDay(mSelectDate)) {
            return mSelectDate;
        }
        // A selection outside this month shows as the same day number here, cut to the month's
        // end: the 31st shown in a 28-day month becomes the 28th.
        return mMonth.withDayOfMonth(Math.min(mSelectDate.getDayOfMonth(), CalendarUtils.getLastDay(mMonth)));
    }

    @Override
    protected boolean onFlingX(float velocityX) {
        // A leftward fling (negative velocity) moves one month on. Joda's plusMonths cuts the day
        // to the new month's length.
        DateTime date = getShownSelect().plusMonths(velocityX < 0 ? 1 : -1);
        if (!isInRange(date)) {
            return false;
        }
        setMonth(date, mFirstDayOfWeek);
        // Months go to the listener counted from 0, hence the minus one.
        clickThisWeek(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
        return true;
    }
}
