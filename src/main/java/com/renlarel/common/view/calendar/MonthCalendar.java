package com.renlarel.common.view.calendar;

import android.content.Context;
import android.util.AttributeSet;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Month calendar: a page is one month, drawn as six weeks starting on the Sunday on or before
 * the 1st.
 */
public class MonthCalendar extends BaseCalendar {

    public MonthCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected LocalDate getPageStart(LocalDate date) {
        return date.withDayOfMonth(1);
    }

    @Override
    protected LocalDate stepPage(LocalDate pageStart, int count) {
        return pageStart.plusMonths(count);
    }

    @Override
    protected List<LocalDate> getPageDateList(LocalDate pageStart) {
        // Joda weekdays run Monday 1 .. Sunday 7; 7 % 7 = 0 days back for a Sunday 1st.
        LocalDate first = pageStart.minusDays(pageStart.getDayOfWeek() % 7);
        List<LocalDate> dates = new ArrayList<>(42);
        for (int i = 0; i < 42; i++) {
            dates.add(first.plusDays(i));
        }
        return dates;
    }

    @Override
    protected boolean isInPage(LocalDate pageStart, LocalDate date) {
        return date.getYear() == pageStart.getYear() && date.getMonthOfYear() == pageStart.getMonthOfYear();
    }
}
