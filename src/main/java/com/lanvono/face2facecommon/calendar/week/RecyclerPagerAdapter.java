/*
 * Pages a date range one day per page, each page holding a vertical list of that day's courses. A
 * page position plus the start date gives a yyyy-MM-dd key, and that key picks the course list
 * from a shared map. Callers can replace, merge into or delete from that map. Page views are
 * cached by position and reused. setBetweenDate and setDataMap must both run before the pager asks
 * for a page.
 */
package com.lanvono.face2facecommon.calendar.week;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.calendar.CalendarUtils;
import com.lanvono.face2facecommon.calendar.OnListClickListener;
import com.lanvono.face2facecommon.calendar.schedule.ScheduleRecyclerView;
import com.lanvono.face2facecommon.course.bean.CoursesBean;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class RecyclerPagerAdapter extends PagerAdapter {

    /**
     * Page count, set only by setBetweenDate from CalendarUtils.getDaysAgo over the range.
     */
    private int mCount;
    /**
     * Day key to that day's courses; updateDataMap and deleteDataMap edit these lists in place.
     */
    private Map<String, List<CoursesBean>> mMapList;
    private LayoutInflater inflater;
    /**
     * Entries are added on first instantiation and never removed, so destroyItem only detaches a
     * view and a later instantiateItem reattaches the same one.
     */
    private Map<Integer, View> recyclerViews;

    private Context mContext;

    public RecyclerPagerAdapter(Context context) {
        this.mContext = context;
        this.recyclerViews = new Hashtable<>();
        this.inflater = LayoutInflater.from(this.mContext);
    }

    private DateTime startDate;
    private DateTime endDate;

    /**
     * Same pattern as instantiateItem, so the result is that page's map key.
     */
    public String getDataByIndex(int position) {
        return startDate.plusDays(position).toString("yyyy-MM-dd");
    }

    /**
     * Passed to a page's list adapter only when that page is first inflated, so setting it later
     * misses cached pages.
     */
    private OnListClickListener OnListClickListener;

    public void setListItemClickListener(OnListClickListener OnListClickListener) {
        this.OnListClickListener = OnListClickListener;
    }

    public void setBetweenDate(DateTime startDate, DateTime endDate) {
        this.startDate = startDate;
        this.endDate = endDate;

        mCount = CalendarUtils.getDaysAgo(startDate, endDate);
    }

    public void setDataMap(Map<String, List<CoursesBean>> map) {
        this.mMapList = map;
        if (mMapList == null) {
            mMapList = new Hashtable<>();
        }
    }

    /**
     * An incoming course equal to one already listed replaces it at the same index; any other
     * course is inserted at the front. With [A, B] and incoming [B2, C], where B2 equals B, the
     * list becomes [A, B2] and then [C, A, B2]. Does nothing until setDataMap has run.
     */
    public void updateDataMap(Map<String, List<CoursesBean>> map) {
        if (mMapList == null || map == null) return;

        for (String key : map.keySet()) {
            List<CoursesBean> temp = mMapList.get(key);
            if (temp == null) {
                temp = new ArrayList<>();
                mMapList.put(key, temp);
            }

            List<CoursesBean> mapList = map.get(key);

            for (CoursesBean object : mapList) {
                int indexFlag = temp.indexOf(object);
                if (indexFlag >= 0) {
                    temp.remove(indexFlag);
                    temp.add(indexFlag, object);
                } else {
                    temp.add(0, object);
                }
            }
        }
    }

    /**
     * A day whose list ends empty is dropped, so its page shows the empty view.
     */
    public void deleteDataMap(Map<String, List<CoursesBean>> map) {
        if (mMapList == null || map == null) return;

        for (String key : map.keySet()) {
            List<CoursesBean> temp = mMapList.get(key);
            if (temp == null) continue;
            List<CoursesBean> mapList = map.get(key);
            for (CoursesBean object : mapList) {
                temp.remove(object);
            }

            if (temp.isEmpty()) {
                mMapList.remove(key);
            }
        }
    }

    public Map<String, List<CoursesBean>> getDataMap() {
        return mMapList;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final String date = startDate.plusDays(position).toString("yyyy-MM-dd");
        final List<CoursesBean> list = mMapList.get(date);
        View mView = recyclerViews.get(position);
        View emptyView;
        if (mView == null) {
            // Inflated without a parent; the container adds it below.
            mView = inflater.inflate(R.layout.layout_course_list, null);
            ScheduleRecyclerView recyclerView = (ScheduleRecyclerView) mView.findViewById(R.id.rvScheduleList);

            SearchCourseAdapter recyclerAdapter = new SearchCourseAdapter(mContext);

            recyclerAdapter.setListItemClickListener(OnListClickListener);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            DefaultItemAnimator animator = new DefaultItemAnimator();
            //关闭item变更动画，避免局部刷新时闪烁
            animator.setSupportsChangeAnimations(false);
            recyclerView.setItemAnimator(animator);

            recyclerView.setAdapter(recyclerAdapter);
            recyclerViews.put(position, mView);
        }

        container.addView(mView);

        emptyView = mView.findViewById(R.id.rlNoTask);
        // Only a missing key shows the empty view. The list goes straight to the page adapter,
        // which sorts it in place, so the map's own list is reordered.
        if (list != null) {
            ScheduleRecyclerView scheduleRecyclerView = (ScheduleRecyclerView) mView.findViewById(R.id.rvScheduleList);
            SearchCourseAdapter scheduleAdapter = (SearchCourseAdapter) scheduleRecyclerView.getAdapter();
            scheduleAdapter.setAllNewData(list);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        return mView;
    }

    /**
     * Precondition: the position has been instantiated, since only cached views are looked up.
     */
    public ScheduleRecyclerView getView(int position) {
        View mView = recyclerViews.get(position);
        return (ScheduleRecyclerView) mView.findViewById(R.id.rvScheduleList);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
