/*
 * Lets the user filter a course list delivered as a sticky EventBus event and open one of its
 * courses. Registering in onCreate makes EventBus pass the last posted List<CoursesBean> to
 * getData, which builds the adapter in initData. Typing filters that adapter, and tapping a row
 * opens CourseDetailActivity for a result. That result is passed back to the caller when it asks
 * for it.
 */
package com.lanvono.face2facecommon.course;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlarel.base.BaseActivity;
import com.renlarel.common.view.ClearEditText;
import com.renlarel.utils.KeyBoardUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.calendar.OnListClickListener;
import com.lanvono.face2facecommon.calendar.week.SearchCourseAdapter;
import com.lanvono.face2facecommon.course.bean.CoursesBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchCourseActivity extends BaseActivity implements OnListClickListener {
    /**
     * Null until the first list event arrives; the text watcher checks for this before filtering.
     */
    private SearchCourseAdapter searchCourseAdapter;
    ClearEditText searchEditText;
    Button cancelBtn;
    RecyclerView recyclerView;
    LinearLayout mNoDataView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_course);
        initView();
        initListener();
        // Registration comes after initView because the sticky list is delivered on the main
        // thread and initData needs the views.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        // The keyboard is closed and the subscription dropped whenever the screen pauses.
        KeyBoardUtils.closeKeybord(this);
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        searchEditText = (ClearEditText) findViewById(R.id.searchEditText);
        cancelBtn = (Button) findViewById(R.id.cancelBtn);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mNoDataView = (LinearLayout) findViewById(R.id.no_data_view);
    }

    /**
     * A null list is replaced by an empty one, which shows an inflated empty view with its own
     * message instead of rows.
     */
    private void initData(List<CoursesBean> searchCourseList) {
        if (searchCourseList == null) {
            searchCourseList = new ArrayList<>();
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        searchCourseAdapter = new SearchCourseAdapter(this);
        searchCourseAdapter.setListItemClickListener(this);
        // The adapter is given both the field's no-data view and the list.
        searchCourseAdapter.setNoDataView(mNoDataView, searchCourseList);
        if (searchCourseList.isEmpty()) {
            View emptyDataView = LayoutInflater.from(mContext).inflate(R.layout.no_data_view, null);
            // This local mNoDataView is the one inside the freshly inflated empty view, not the
            // field.
            LinearLayout mNoDataView = (LinearLayout) emptyDataView.findViewById(R.id.no_data_view);
            emptyDataView.setVisibility(View.VISIBLE);
            mNoDataView.setVisibility(View.VISIBLE);
            TextView tv_empty = (TextView) mNoDataView.findViewById(R.id.tv_empty);
            tv_empty.setText("全部课程列表是空~");
            emptyDataView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            searchCourseAdapter.setEmptyView(true, emptyDataView);
        } else {
            searchCourseAdapter.setAllNewData(searchCourseList);
        }

        recyclerView.setAdapter(searchCourseAdapter);
        // Consumes every touch on the no-data view so that taps do not pass through to views
        // behind it.
        mNoDataView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Sticky, so a list posted before this activity registered is still delivered, on the main
     * thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getData(List<CoursesBean> searchCourseList) {
        initData(searchCourseList);
    }

    private void initListener() {
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                KeyBoardUtils.closeKeybord(SearchCourseActivity.this);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (searchCourseAdapter != null) {
                    // Every text change re-runs the adapter's filter with the full current text.
                    searchCourseAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onItemClick(int position, View view, CoursesBean coursesBean) {
        Intent intent = new Intent(this, CourseDetailActivity.class);
        // The id is sent as a string; LIVE courses get index -1, others (position + 1) % 9.
        // Position 0 gives 1, position 8 gives 0 and position 9 gives 1, so the value stays
        // between 0 and 8.
        intent.putExtra("courseId", coursesBean.getIdentification() + "");
        intent.putExtra("courseName", coursesBean.getName());
        if ("LIVE".equals(coursesBean.getType())) {
            intent.putExtra("courseIndex", -1);
        } else {
            intent.putExtra("courseIndex", (position + 1) % 9);
        }
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with RESULT_OK, a bean in the result and type 2 passes the same result
        // data back to this screen's caller and closes it. Any other result leaves the search
        // open.
        if (resultCode == RESULT_OK && requestCode == 1) {
            CoursesBean bean = (CoursesBean) data.getSerializableExtra("bean");
            if (bean != null) {
                int nextActivityId = data.getIntExtra("type", 0);
                if (nextActivityId == 2) {
                    setResult(RESULT_OK, data);
                    finish();
                }
            }

        }
    }

    @Override
    public void onItemLongClick(int position, View view, CoursesBean coursesBean) {
    }
}
