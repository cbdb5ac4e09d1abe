/*
 * Lists the class's electives as two-line rows and opens the detail screen for the one tapped.
 * Data arrives only through loadSucess, which the presenter calls after the request that each
 * onResume starts. The bind callback builds each row's text from the elective's time, status and
 * course list, and the click listener works out the detail's mode from the same course list.
 */
package com.lanvono.firststudent.business.selectivecourse;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chenenyu.router.Router;
import com.chenenyu.router.annotation.Route;
import com.renlarel.adapter.OnionRecycleAdapter;
import com.renlarel.presenter.RequiresPresenter;
import com.lanvono.face2facecommon.factory.course.SelectingCourseBagBean;
import com.lanvono.face2facecommon.factory.course.SelectingCourseBagItemBean;
import com.lanvono.face2facecommon.factory.course.SelectingCourseRootBean;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;

import java.util.List;

/**
 * 选课中心: the class's electives, each with its time, choosing time and the course chosen; a tap
 * opens its detail to choose (or change) the course. Also answers the "situation" route, which
 * CourseMainActivity builds only outside the student app (so never here).
 */
@Route({"SelectingCoursesCenterListActivity", "SelectingCoursesSituationActivity"})
@RequiresPresenter(SelectingCoursesCenterListPresenter.class)
public class SelectingCoursesCenterListActivity extends BaseActivity<SelectingCoursesCenterListPresenter> {

    private OnionRecycleAdapter<SelectingCourseRootBean> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_list);
        initTitleText("选课中心");
        RecyclerView recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; rows appear only once loadSucess replaces the list.
        adapter = new OnionRecycleAdapter<>(R.layout.item_two_line, null);
        adapter.setCallBack((holder, item) -> {
            SelectingCourseBagBean bag = item.getCourseElective();
            holder.setText(R.id.tv_title, "上课时间：" + bag.getCourseDate() + " " + bag.getBeginTime() + "—" + bag.getEndTime());
            String chosen = null;
            // If several courses carry the selected flag 1, the last one in the list wins. With
            // none, chosen stays null and the status text shows instead.
            for (SelectingCourseBagItemBean course : item.getCourseElectiveDetailList()) {
                if (course.isCheckUserSelected() == 1) {
                    chosen = course.getName();
                }
            }
            // Only the exact status strings INPROGRESS and WAITING get their own labels; any other
            // value, null included, falls to the last label.
            String state = "INPROGRESS".equals(bag.getCourseStatus()) ? "待选" : "WAITING".equals(bag.getCourseStatus()) ? "未开始" : "选课时间已截止";
            holder.setText(R.id.tv_sub, chosen != null ? "已选：" + chosen : state);
        });
        adapter.setOnRecyclerViewItemClickListener((view, position) -> {
            Bundle params = new Bundle();
            params.putString("params1", "" + adapter.getItem(position).getCourseElective().getIdentification());
            // the detail posts to the timetable when it closes: 1 the chosen course, 2 (a course
            // already chosen) the new one and the old one's removal
            int mode = 1;
            // mode becomes 2 once any course is flagged 1 and never goes back: flags 0,1,0 give 2,
            // and flags 0,0 keep 1.
            for (SelectingCourseBagItemBean course : adapter.getItem(position).getCourseElectiveDetailList()) {
                mode = course.isCheckUserSelected() == 1 ? 2 : mode;
            }
            params.putInt("params2", mode);
            Router.build("SelectingCoursesDetailActivity").with(params).go(this);
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so a choice made in the detail screen shows once the user comes
        // back.
        getPresenter().v36getSelectCourseList();
    }

    public void loadSucess(List<SelectingCourseRootBean> list) {
        adapter.setAllNewData(list);
        // The no-data view shows for a null or empty list and is hidden otherwise.
        findViewById(R.id.no_data_view).setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
