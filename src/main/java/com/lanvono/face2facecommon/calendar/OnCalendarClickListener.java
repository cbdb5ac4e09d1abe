package com.lanvono.face2facecommon.calendar;

/**
 * Told about the date picked in the course calendar. Months count from 0.
 */
public interface OnCalendarClickListener {

    void onClickDate(int year, int month, int day);

    /**
     * The week page changed; the date is the day that the new page selects.
     */
    void onPageChange(int year, int month, int day);
}
