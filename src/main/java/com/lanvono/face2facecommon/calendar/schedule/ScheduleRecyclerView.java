package com.lanvono.face2facecommon.calendar.schedule;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The course list of one day in the schedule; tells the schedule whether it is scrolled to the top.
 */
public class ScheduleRecyclerView extends RecyclerView {

    public ScheduleRecyclerView(Context context) {
        super(context);
    }

    public ScheduleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isScrollTop() {
        return !canScrollVertically(-1);
    }
}
