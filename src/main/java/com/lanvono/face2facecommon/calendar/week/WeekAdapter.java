package com.lanvono.face2facecommon.calendar.week;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.lanvono.face2facecommon.calendar.CalendarUtils;

import org.joda.time.DateTime;

/**
 * One WeekView per page, page 0 being the week of the start date. Taps on a week go to the
 * listener.
 */
public class WeekAdapter extends PagerAdapter {

    private final Context mContext;
    private final TypedArray mArray;
    private final OnWeekClickListener mListener;
    /** The pages alive now, by position. */
    private final SparseArray<WeekView> mViews = new SparseArray<>();
    private DateTime mStartDate;
    private DateTime mEndDate;
    private DateTime mFirstWeek;
    private DateTime mSelectDate;
    private int mCount;

    public WeekAdapter(Context context, TypedArray array, OnWeekClickListener listener) {
        mContext = context;
        mArray = array;
        mListener = listener;
    }

    public void setBetweenDate(DateTime start, DateTime end) {
        mStartDate = start;
        mEndDate = end;
    }

    /**
     * @param count       number of weeks
     * @param currentDate the selected date
     * @param mode        first day of the week, Calendar.SUNDAY or Calendar.MONDAY
     */
    public void setWeekCount(int count, DateTime currentDate, int mode) {
        mCount = count;
        mSelectDate = currentDate;
        mFirstWeek = CalendarUtils.getWeekStart(mStartDate != null ? mStartDate : currentDate, mode);
        mViews.clear();
    }

    /** Selects date in every page, without telling the listener. */
    public void setSelectDate(DateTime date) {
        mSelectDate = date;
        for (int i = 0; i < mViews.size(); i++) {
            mViews.valueAt(i).setSelectDate(date);
        }
    }

    public SparseArray<WeekView> getViews() {
        return mViews;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        WeekView weekView = new WeekView(mContext, mArray, mFirstWeek.plusWeeks(position));
        weekView.setBetweenDate(mStartDate, mEndDate);
        weekView.setSelectDate(mSelectDate);
        weekView.setOnWeekClickListener(mListener);
        container.addView(weekView);
        mViews.put(position, weekView);
        return weekView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        mViews.remove(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
