/*
 * A week-by-week pager whose pages are WeekView objects supplied by a WeekAdapter built from this
 * view's XML style attributes. Callers set a date range and then a week count. Only the week-count
 * call attaches the adapter, so no pages exist before it. Date taps come back from the adapter
 * through onClickDate and go on to the registered OnCalendarClickListener. When a page is selected
 * and the launch flag is set, the listener gets onPageChange with that week's selected date and
 * the week is selected again; if that page's view is not built yet, the check is retried after 50
 * ms.
 */
package com.lanvono.face2facecommon.calendar.week;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;

import androidx.viewpager.widget.ViewPager;

import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.calendar.OnCalendarClickListener;

import org.joda.time.DateTime;

public class WeekCalendarView extends ViewPager implements OnWeekClickListener {

    private WeekAdapter mWeekAdapter;
    private OnCalendarClickListener mOnCalendarClickListener;
    /**
     * Gates onPageSelected: while false, page changes are neither reported nor re-selected. It
     * starts true and keeps whatever value was last set.
     */
    private boolean launch = true;


    public WeekCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The adapter is assigned here, before the page listener is added, so the listener finds
        // an adapter when the first page is selected.
        initAttrs(context, attrs);
        addOnPageChangeListener(mOnPageChangeListener);
    }

    public WeekCalendarView(Context context) {
        this(context, null);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WeekCalendarView);
        initWeekAdapter(context, typedArray);
    }

    private void initWeekAdapter(Context context, TypedArray typedArray) {
        // The adapter gets this view as its OnWeekClickListener, which is how a tap in any week
        // reaches onClickDate below.
        mWeekAdapter = new WeekAdapter(context, typedArray, this);
    }

    public void setBetweenDate(DateTime start, DateTime end) {
        startDate = start;
        if (mWeekAdapter != null) {
            mWeekAdapter.setBetweenDate(start, end);
        }
    }
    
    private DateTime startDate;

    public void setWeekCount(int count, DateTime currentDate, int mode) {
        if (mWeekAdapter != null) {
            mWeekAdapter.setWeekCount(count, currentDate, mode);
            // The adapter is set again after the count changes so the pager drops its old pages
            // and builds them from the new count.
            setAdapter(mWeekAdapter);
        }
    }

    @Override
    public void onClickDate(int year, int month, int day) {
        if (mOnCalendarClickListener != null) {
            mOnCalendarClickListener.onClickDate(year, month, day);
        }
    }

    /**
     * The flag is set before moving so that the onPageSelected this move may trigger sees the new
     * value; passing false moves without an onPageChange callback, and the flag stays false
     * afterwards.
     */
    public void setCurrentItem(int item, boolean smoothScroll, boolean launch) {
        this.launch = launch;
        setCurrentItem(item, smoothScroll);
    }

    public void setLaunchEnable(boolean launch) {
        this.launch = launch;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    public void setOnCalendarClickListener(OnCalendarClickListener l) {
        this.mOnCalendarClickListener = l;
    }

    public SparseArray<WeekView> getWeekViews() {
        return mWeekAdapter.getViews();
    }

    public WeekAdapter getWeekAdapter () {
        return mWeekAdapter;
    }

    public WeekView getCurrentWeekView() {
        // SparseArray.get returns null when no view is stored for the current index, so callers
        // must check the result.
        return getWeekViews().get(getCurrentItem());
    }

    public void updateWeekView() {
        WeekView weekView = getCurrentWeekView();
        if (weekView != null) {
            // Only the visible week is redrawn; other cached weeks keep their last drawing.
            weekView.invalidate();
        }
    }


    private OnPageChangeListener mOnPageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(final int position) {
            if (!launch) {
                return;
            }
            // Views are looked up by page position in the adapter's array, so a page that is not
            // instantiated yet gives null.
            WeekView weekView = mWeekAdapter.getViews().get(position);
            if (weekView!= null){
                if (mOnCalendarClickListener != null) {
                    mOnCalendarClickListener.onPageChange(weekView.getSelectYear(), weekView.getSelectMonth(), weekView.getSelectDay());
                }
                // 选中当前星期
                weekView.clickThisWeek(weekView.getSelectYear(), weekView.getSelectMonth(), weekView.getSelectDay());
            }
            else {
                // 页面视图尚未创建，稍后重试
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The whole handler runs again, including the launch check, so turning the
                        // flag off while a retry is pending stops the retries.
                        onPageSelected(position);
                    }
                }, 50);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
