package com.lanvono.face2facecommon.calendar;

import android.view.View;

import com.lanvono.face2facecommon.course.bean.CoursesBean;

/**
 * Taps on a course row of the calendar lists; view is the tapped view (the row or its live-room
 * button).
 */
public interface OnListClickListener {

    void onItemClick(int position, View view, CoursesBean item);

    void onItemLongClick(int position, View view, CoursesBean item);
}
