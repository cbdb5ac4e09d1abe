package com.lanvono.face2facecommon.calendar.schedule;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.lanvono.face2facecommon.calendar.CalendarUtils;
import com.lanvono.face2facecommon.calendar.OnCalendarClickListener;
import com.lanvono.face2facecommon.calendar.OnCalendarSixRowListener;
import com.lanvono.face2facecommon.calendar.OnListClickListener;
import com.lanvono.face2facecommon.calendar.month.MonthView;
import com.lanvono.face2facecommon.calendar.week.OnWeekClickListener;
import com.lanvono.face2facecommon.calendar.week.RecyclerPagerView;
import com.lanvono.face2facecommon.calendar.week.WeekCalendarView;
import com.lanvono.face2facecommon.calendar.week.WeekView;
import com.lanvono.face2facecommon.course.bean.CoursesBean;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Course calendar: the month (or, once dragged up, one week strip) above a pager of the day's
 * course lists, one page a day. Dragging down on the calendar, or on a list at its top, shows the
 * month again. A date picked in any part is shown by all parts and passed to the
 * OnCalendarClickListener; months count from 0. It builds its own children.
 */
public class ScheduleLayout extends LinearLayout implements OnCalendarClickListener, OnWeekClickListener {

    private static final int FIRST_DAY_OF_WEEK = Calendar.SUNDAY;

    private final MonthView mMonthView;
    private final WeekCalendarView mWeekCalendar;
    private final RecyclerPagerView mPagerView;
    private final List<OnCalendarSixRowListener> mSixRowListeners = new ArrayList<>();
    private final int mTouchSlop;
    private OnCalendarClickListener mOnCalendarClickListener;
    /** First day of the calendar; null until setDateInitData. */
    private DateTime mStartDate;
    private DateTime mSelectDate = new DateTime().withTimeAtStartOfDay();
    /** Whether the month last told to the six-row listeners had six rows. */
    private boolean mSixRow;
    private boolean mMonthShown = true;
    /** Set while the parts are moved to the selected date, so their page changes are not taken as picks. */
    private boolean mSyncing;
    private float mDownX;
    private float mDownY;

    public ScheduleLayout(Context context) {
        this(context, null);
    }

    public ScheduleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMonthView = new MonthView(context);
        mMonthView.setOnWeekClickListener(this);
        addView(mMonthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mWeekCalendar = new WeekCalendarView(context);
        mWeekCalendar.setOnCalendarClickListener(this);
        mWeekCalendar.setVisibility(GONE);
        addView(mWeekCalendar, new LayoutParams(LayoutParams.MATCH_PARENT, mMonthView.getWeekHeight()));
        mPagerView = new RecyclerPagerView(context);
        mPagerView.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (!mSyncing) {
                    DateTime date = mPagerView.getDataByIndex(position);
                    onClickDate(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
                }
            }
        });
        addView(mPagerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        mOnCalendarClickListener = listener;
    }

    public void setListItemClickListener(OnListClickListener listener) {
        mPagerView.setListItemClickListener(listener);
    }

    /** Told when the month shown goes from five rows to six or back (five rows at first). */
    public void addOnCalendarClickListener(OnCalendarSixRowListener listener) {
        mSixRowListeners.add(listener);
    }

    public int getRowHeight() {
        return mMonthView.getRowHeight();
    }

    /** Shows the whole month of today again. */
    public void resetCalendar() {
        showMonth(true);
        DateTime today = new DateTime();
        clickOnDate(today.getYear(), today.getMonthOfYear() - 1, today.getDayOfMonth());
    }

    /**
     * Sets the calendar's dates ("yyyy-MM-dd"; the first one from the 1st of its month), the
     * courses by day, and picks nowDate (today when empty).
     */
    public void setDateInitData(String startDate, String endDate, String nowDate, Map<String, List<CoursesBean>> courses) {
        mStartDate = new DateTime(startDate).withDayOfMonth(1).withTimeAtStartOfDay();
        DateTime end = new DateTime(endDate);
        DateTime now = nowDate == null || nowDate.isEmpty() ? new DateTime() : new DateTime(nowDate);
        mMonthView.setBetweenDate(mStartDate, end);
        mWeekCalendar.setBetweenDate(mStartDate, end);
        mWeekCalendar.setWeekCount(CalendarUtils.getWeeksAgo(mStartDate, end, FIRST_DAY_OF_WEEK), now, FIRST_DAY_OF_WEEK);
        mPagerView.setBetweenDate(mStartDate, end);
        mPagerView.setPagerRecycleDatMap(courses);
        CalendarUtils.getInstance(getContext()).setTaskHints(mPagerView.getDataMap());
        onClickDate(now.getYear(), now.getMonthOfYear() - 1, now.getDayOfMonth());
    }

    /** Picks the date of a "yyyy-MM-dd" string. */
    public void forwardDate(String date) {
        DateTime dateTime = new DateTime(date);
        onClickDate(dateTime.getYear(), dateTime.getMonthOfYear() - 1, dateTime.getDayOfMonth());
    }

    /** Adds or replaces the courses of the map's days. */
    public void updateCourse(Map<String, List<CoursesBean>> map) {
        mPagerView.updatePagerRecycleDataMap(map);
        refreshCourses();
    }

    /** Removes the courses of the map's days. */
    public void deleteCourse(Map<String, List<CoursesBean>> map) {
        mPagerView.deletePagerRecycleDataMap(map);
        refreshCourses();
    }

    private void refreshCourses() {
        mMonthView.invalidate();
        SparseArray<WeekView> weekViews = mWeekCalendar.getWeekViews();
        for (int i = 0; i < weekViews.size(); i++) {
            weekViews.valueAt(i).invalidate();
        }
        if (mStartDate != null) {
            // The pager went back to its first page when its data changed.
            mSyncing = true;
            mPagerView.setClickDate(mSelectDate);
            mSyncing = false;
        }
    }

    /** Shows the date (month from 0) in the month, the week strip and the day pager. */
    public void clickOnDate(int year, int month, int day) {
        mSelectDate = new LocalDate(year, month + 1, day).toDateTimeAtStartOfDay();
        mMonthView.setMonth(mSelectDate, FIRST_DAY_OF_WEEK);
        mMonthView.setSelectDate(mSelectDate);
        boolean sixRow = mMonthView.isSixRow();
        if (sixRow != mSixRow) {
            for (OnCalendarSixRowListener listener : mSixRowListeners) {
                listener.onSixRow(mSixRow, sixRow);
            }
            mSixRow = sixRow;
        }
        if (mStartDate == null) {
            return;
        }
        mSyncing = true;
        mWeekCalendar.getWeekAdapter().setSelectDate(mSelectDate);
        mWeekCalendar.setCurrentItem(CalendarUtils.getWeeksAgo(mStartDate, mSelectDate, FIRST_DAY_OF_WEEK) - 1, false, false);
        mWeekCalendar.setLaunchEnable(true);
        mPagerView.setClickDate(mSelectDate);
        mSyncing = false;
    }

    @Override
    public void onClickDate(int year, int month, int day) {
        clickOnDate(year, month, day);
        if (mOnCalendarClickListener != null) {
            mOnCalendarClickListener.onClickDate(year, month, day);
        }
    }

    @Override
    public void onPageChange(int year, int month, int day) {
        if (mOnCalendarClickListener != null) {
            mOnCalendarClickListener.onPageChange(year, month, day);
        }
    }

    private void showMonth(boolean month) {
        mMonthShown = month;
        mMonthView.setVisibility(month ? VISIBLE : GONE);
        mWeekCalendar.setVisibility(month ? GONE : VISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return switchByDrag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switchByDrag(event);
        return true;
    }

    /**
     * Up shows the week strip; down shows the month when it starts above the lists or the list is
     * at its top. True when this drag switched.
     */
    private boolean switchByDrag(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            return false;
        }
        if (ev.getActionMasked() != MotionEvent.ACTION_MOVE) {
            return false;
        }
        float dy = ev.getY() - mDownY;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) < 2 * Math.abs(ev.getX() - mDownX)) {
            return false;
        }
        boolean month = dy > 0;
        if (month == mMonthShown || month && mDownY > mPagerView.getTop() && !isListTop()) {
            return false;
        }
        showMonth(month);
        mDownY = ev.getY();
        return true;
    }

    private boolean isListTop() {
        if (mPagerView.getAdapter() == null || mPagerView.getAdapter().getCount() == 0) {
            return true;
        }
        return mPagerView.getCurrentView().isScrollTop();
    }
}
