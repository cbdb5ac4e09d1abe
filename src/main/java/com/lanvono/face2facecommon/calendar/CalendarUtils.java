package com.lanvono.face2facecommon.calendar;

import android.content.Context;

import org.joda.time.DateTime;
import org.joda.time.Days;

import java.util.Calendar;
import java.util.Map;

/**
 * Date arithmetic of the course calendar, and the days that have courses (the dots under the
 * dates), shared by the calendar views until cleanData.
 */
public class CalendarUtils {

    private static CalendarUtils sUtils;

    /** Courses by "yyyy-MM-dd"; a day with a key gets a dot. */
    private Map<String, ?> mTaskHints;

    public static synchronized CalendarUtils getInstance(Context context) {
        if (sUtils == null) {
            sUtils = new CalendarUtils();
        }
        return sUtils;
    }

    public void setTaskHints(Map<String, ?> hints) {
        mTaskHints = hints;
    }

    public boolean hasTaskHint(DateTime date) {
        Map<String, ?> hints = mTaskHints;
        return hints != null && hints.containsKey(date.toString("yyyy-MM-dd"));
    }

    /** Drops the course days, so the closed screen's data is not kept. */
    public void cleanData() {
        mTaskHints = null;
    }

    /** Days from start to end, both counted: the same day gives 1. */
    public static int getDaysAgo(DateTime start, DateTime end) {
        return Days.daysBetween(start.toLocalDate(), end.toLocalDate()).getDays() + 1;
    }

    /** Weeks from the week of start to the week of end, both counted. */
    public static int getWeeksAgo(DateTime start, DateTime end, int firstDayOfWeek) {
        return (getDaysAgo(getWeekStart(start, firstDayOfWeek), getWeekStart(end, firstDayOfWeek)) - 1) / 7 + 1;
    }

    /**
     * Start of the day that opens the week of date.
     *
     * @param firstDayOfWeek Calendar.SUNDAY or Calendar.MONDAY ...
     */
    public static DateTime getWeekStart(DateTime date, int firstDayOfWeek) {
        // Joda counts Monday 1 .. Sunday 7, Calendar Sunday 1 .. Saturday 7.
        int day = date.getDayOfWeek() % 7 + 1;
        return date.withTimeAtStartOfDay().minusDays((day - firstDayOfWeek + 7) % 7);
    }

    /** Last day of the month of date: 28 to 31. */
    public static int getLastDay(DateTime date) {
        return date.dayOfMonth().getMaximumValue();
    }

    /**
     * Day of the week of a date given with a month from 0: 1 = Sunday .. 7 = Saturday.
     */
    public static int getNowDayWeek(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }
}
