package com.renlarel.common.view.calendar;

import org.joda.time.LocalDate;

import java.util.List;

/**
 * Told when a calendar changes page or its selection changes.
 */
public interface OnCalendarMultipleChangedListener {
    /**
     * @param year            year of the page shown
     * @param month           month of the page shown, 1 to 12
     * @param currPagerDateList the dates of the page shown
     * @param allSelectList   all selected dates, in date order
     */
    void onCalendarChange(BaseCalendar baseCalendar, int year, int month,
                          List<LocalDate> currPagerDateList, List<LocalDate> allSelectList);
}
