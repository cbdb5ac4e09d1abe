/*
 * Tests elective choices by two students. The first test picks an open course from the home's
 * pending row and checks that the choice shows in the list and the detail. The second test starts
 * from the timetable. It meets a closed choice period, then changes an already chosen course, and
 * checks that the day page swaps one course for the other. The detail list's rows are picked by
 * position: child 1 is open, child 2 is full, child 3 is the replacement course. day reads the
 * timetable's visible day page.
 */
package com.lanvono.firststudent.business.selectivecourse;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.lanvono.face2facecommon.calendar.week.RecyclerPagerView;
import com.lanvono.face2facecommon.course.CourseMainActivity;
import com.lanvono.face2facecommon.course.CourseMainActivityTest;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.Backend;
import server.Phone;
import server.SmsLogin;

/**
 * Electives from the home's "to choose" row: the list, choosing an open course, and the refusals
 * (a full course can't be picked, a closed choice period shows its message); from the timetable,
 * changing a chosen course.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class SelectingCoursesTest {

    @BeforeClass
    public static void backend() {
        Backend.startSeeded();
    }

    @Test
    public void choosingACourseShowsItChosenInTheListAndTheDetail() {
        Phone phone = SmsLogin.fromStart("13800000001");
        phone.until(() -> phone.top() instanceof MainActivity && phone.screen().contains("您有1个选修课待选"));
        // the row to choose stands above the my-tasks header
        List<String> home = phone.shown();
        // indexOf compares positions in the shown text, so the pending row must come before the
        // 我的任务 header.
        assertTrue(home.toString(), home.contains("我的任务") && home.indexOf("您有1个选修课待选") < home.indexOf("我的任务"));
        phone.tapRow(phone.top().getWindow().getDecorView(), "您有1个选修课待选");
        phone.until(() -> phone.top() instanceof SelectingCoursesCenterListActivity && phone.screen().contains("待选"));
        // The list shows an open entry marked 待选 with its class time, plus one marked 选课时间已截止.
        assertTrue(phone.shown().toString(), phone.shown().containsAll(List.of("上课时间：2026-12-24 14:00—16:00", "待选", "选课时间已截止")));

        phone.tapRow(phone.top().getWindow().getDecorView(), "待选");
        phone.until(() -> phone.top() instanceof SelectingCoursesDetailActivity && phone.screen().contains("班级管理案例"));
        ViewGroup rows = phone.top().findViewById(R.id.selecting_course_recycleview);
        // the full course can't be picked; the open one can
        assertFalse(rows.getChildAt(2).findViewById(R.id.rb).isEnabled());
        rows.getChildAt(1).findViewById(R.id.rb).performClick();
        phone.top().findViewById(R.id.sure_course_tv).performClick();
        phone.settle(2);
        // The toast is compared exactly; the failure message shows the toast actually shown.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), "选课成功，已添加至课表".equals(ShadowToast.getTextOfLatestToast()));
        // Once a course is chosen, the title's right-hand action becomes visible; the second test
        // uses it to change the choice.
        assertTrue(phone.top().findViewById(R.id.title_rigth_tv).isShown());

        phone.top().finish();
        // Finishing the detail returns to the list, whose row now reads 已选 with the chosen course.
        phone.until(() -> phone.screen().contains("已选：信息技术与课堂融合"));

        // reopened, the detail shows the choice made
        phone.tapRow(phone.top().getWindow().getDecorView(), "已选：信息技术与课堂融合");
        phone.until(() -> phone.top() instanceof SelectingCoursesDetailActivity && phone.screen().contains("班级管理案例"));
        assertTrue(phone.top().findViewById(R.id.title_rigth_tv).isShown());
        // Reopened with a choice made, the detail hides its bottom confirm bar and keeps the title
        // action.
        assertFalse(phone.top().findViewById(R.id.bottom_layout).isShown());
    }

    @Test
    public void aClosedChoiceIsRefusedAndAChangedChoiceMovesOnTheOpenTimetable() {
        Phone phone = SmsLogin.fromStart("13800000003");
        // Waiting for the evaluation row means the home has loaded before its timetable header is
        // tapped.
        phone.until(() -> phone.top() instanceof MainActivity && phone.screen().contains("研修项目满意度评价"));
        phone.top().findViewById(R.id.home_head_classbook_layout).performClick();
        // The wait requires the select icon shown and the loading layout GONE, so the day pages
        // hold data.
        phone.until(() -> phone.top() instanceof CourseMainActivity
                && phone.top().findViewById(R.id.selectCourseIcon).isShown()
                && phone.top().findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        // tapDay, from the timetable's own test, picks the day that shows the chosen course.
        CourseMainActivityTest.tapDay(phone, 3, 4);
        assertTrue(String.valueOf(day(phone)), day(phone).contains("信息技术与课堂融合"));
        phone.top().findViewById(R.id.selectCourseIcon).performClick();
        phone.until(() -> phone.top() instanceof SelectingCoursesCenterListActivity && phone.screen().contains("选课时间已截止"));
        phone.tapRow(phone.top().getWindow().getDecorView(), "选课时间已截止");
        // A closed choice period opens the detail with a dialog and no bottom confirm bar.
        phone.until(() -> phone.top() instanceof SelectingCoursesDetailActivity && phone.dialog() != null);
        assertTrue(phone.screen(), phone.screen().contains("选课时间已截止"));
        assertFalse(phone.top().findViewById(R.id.bottom_layout).isShown());
        // The dialog is closed first; finishing the detail then returns to the list for the next
        // step.
        phone.dialog().findViewById(R.id.finishdialog).performClick();
        phone.top().finish();
        phone.settle(1);

        // 王五 changes the course he chose: the timetable drops the old one
        phone.tapRow(phone.top().getWindow().getDecorView(), "已选：信息技术与课堂融合");
        phone.until(() -> phone.top() instanceof SelectingCoursesDetailActivity && phone.screen().contains("课堂观察与评课"));
        phone.top().findViewById(R.id.title_rigth_tv).performClick();
        // A short settle after the title action, then child 3, the replacement course, is picked.
        phone.settle(0.5);
        ((ViewGroup) phone.top().findViewById(R.id.selecting_course_recycleview)).getChildAt(3).findViewById(R.id.rb).performClick();
        phone.top().findViewById(R.id.sure_course_tv).performClick();
        phone.settle(2);
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), "选课成功，已添加至课表".equals(ShadowToast.getTextOfLatestToast()));
        phone.top().finish();
        phone.until(() -> phone.screen().contains("已选：课堂观察与评课"));
        // Closing the list returns to the timetable, whose current day must show the new course
        // and not the old one.
        phone.top().finish();
        phone.until(() -> phone.top() instanceof CourseMainActivity);
        List<String> day = day(phone);
        assertTrue(String.valueOf(day), day.contains("课堂观察与评课") && !day.contains("信息技术与课堂融合"));
    }

    /** The timetable's day page showing: its course texts. */
    private static List<String> day(Phone phone) {
        // The schedule layout's child at index 2 is cast to the pager, so this depends on that
        // child order. getCurrentView gives the visible day.
        RecyclerPagerView pager = (RecyclerPagerView) ((ViewGroup) phone.top().findViewById(R.id.slSchedule)).getChildAt(2);
        return Phone.texts(pager.getCurrentView());
    }
}
