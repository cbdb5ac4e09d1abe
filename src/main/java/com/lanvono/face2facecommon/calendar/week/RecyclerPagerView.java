/*
 * Hosts the day-per-page course adapter in a ViewPager, widening the range to whole months and
 * jumping to a chosen day. Every data change goes to the adapter's map, then the adapter is set
 * again so the pager rebuilds its pages from the changed map. setBetweenDate must run before any
 * data call, because the adapter needs its start date to build pages.
 */
package com.lanvono.face2facecommon.calendar.week;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.lanvono.face2facecommon.calendar.CalendarUtils;
import com.lanvono.face2facecommon.calendar.OnListClickListener;
import com.lanvono.face2facecommon.calendar.schedule.ScheduleRecyclerView;
import com.lanvono.face2facecommon.course.bean.CoursesBean;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class RecyclerPagerView extends ViewPager {
    private RecyclerPagerAdapter mPagerAdapter;
    private DateTime startDate;
    private DateTime endDate;

    public RecyclerPagerView(Context context) {
        this(context, null);
    }

    public RecyclerPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        mPagerAdapter = new RecyclerPagerAdapter(context);
    }

    public void setBetweenDate(DateTime startDate, DateTime endDate) {
        // Start moves to day 1 of its month and end to the day CalendarUtils.getLastDay gives, so
        // a range starting on the 15th takes in that whole month.
        this.startDate = startDate.withDayOfMonth(1);
        int days = CalendarUtils.getLastDay(endDate);
        this.endDate = endDate.withDayOfMonth(days);

        mPagerAdapter.setBetweenDate(this.startDate, this.endDate);
    }

    public void setPagerRecycleDatMap(Map<String, List<CoursesBean>> map) {
        mPagerAdapter.setDataMap(map);
        setAdapter(mPagerAdapter);
    }

    public void updatePagerRecycleDataMap(Map<String, List<CoursesBean>> map) {
        mPagerAdapter.updateDataMap(map);
        setAdapter(mPagerAdapter);
    }

    public void deletePagerRecycleDataMap(Map<String, List<CoursesBean>> map) {
        mPagerAdapter.deleteDataMap(map);
        setAdapter(mPagerAdapter);
    }

    public void setClickDate(DateTime date) {
        // Page index is one less than CalendarUtils.getDaysAgo from the widened start; the jump is
        // not animated.
        setCurrentItem(CalendarUtils.getDaysAgo(startDate, date) - 1, false);
    }

    public Map<String, List<CoursesBean>> getDataMap() {
        if (mPagerAdapter.getDataMap() != null) {
            return mPagerAdapter.getDataMap();
        } else {
            return new Hashtable<>();
        }
    }

    public DateTime getDataByIndex(int index) {
        String strDate = mPagerAdapter.getDataByIndex(index);

        if (!TextUtils.isEmpty(strDate)) {
            // Parses the yyyy-MM-dd key through Joda's string conversion, giving midnight in the
            // default zone.
            return new DateTime(strDate);
        } else {
            return new DateTime();
        }
    }

    public ScheduleRecyclerView getCurrentView() {
        // The current page must already be cached by the adapter.
        return mPagerAdapter.getView(getCurrentItem());
    }

    /**
     * Only pages inflated after this call get the listener.
     */
    public void setListItemClickListener(OnListClickListener onListItemClickListener) {
        if (mPagerAdapter != null) {
            mPagerAdapter.setListItemClickListener(onListItemClickListener);
        }
    }

}
