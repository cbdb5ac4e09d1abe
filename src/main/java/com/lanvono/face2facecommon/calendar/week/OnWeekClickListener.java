/*
 * Callback interface receiving a clicked date as year, month and day.
 */
package com.lanvono.face2facecommon.calendar.week;

/**
 * 点击监听
 *
 */
public interface OnWeekClickListener {

    void onClickDate(int year, int month, int day);

}
