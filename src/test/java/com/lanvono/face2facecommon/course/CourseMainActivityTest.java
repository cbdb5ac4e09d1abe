/*
 * End-to-end Robolectric tests that run the app against a backend seeded once per class, driving
 * screens through the Phone helper, which waits with until and settle. Each test logs in fresh and
 * opens the timetable from the home header. tapDay turns a month cell into a synthetic tap, and
 * day reads the texts of the day page, or null for its empty view. Because the seed is shared, the
 * course the delete test removes stays gone for tests that run after it, which look at other days.
 */
package com.lanvono.face2facecommon.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.github.barteksc.pdfviewer.PDFView;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.calendar.schedule.ScheduleLayout;
import com.lanvono.face2facecommon.calendar.week.RecyclerPagerView;
import com.lanvono.face2facecommon.player.PlayActivity;
import com.lanvono.firststudent.business.main.MainActivity;
import com.lanvono.firststudent.business.questionnaire.QADetailActivity;
import com.lanvono.firststudent.business.resource.ResourceDetailActivity;
import com.lanvono.firststudent.business.work.WorkActivity;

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
 * The class's courses from the home's timetable entry: days and weeks of the calendar, the search,
 * a course's detail with its activities and resources, and deleting one's own course.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CourseMainActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.startSeeded();
    }

    /** Logs in as 张三 and opens the timetable from the home header. */
    public static Phone timetable() {
        return timetable("13800000001");
    }

    /** Logs in with that phone number and opens the timetable from the home header. */
    static Phone timetable(String tel) {
        Phone phone = SmsLogin.fromStart(tel);
        // Waits until home shows loaded content, not merely until it is on top, before tapping its
        // header.
        phone.until(() -> phone.top() instanceof MainActivity && phone.screen().contains("研修项目满意度评价"));
        phone.top().findViewById(R.id.home_head_classbook_layout).performClick();
        // The hidden loading layout marks the timetable as loaded.
        phone.until(() -> phone.top() instanceof CourseMainActivity && phone.top().findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        return phone;
    }

    /** Taps a day cell of the month (December 2026, weeks from Sunday), as a finger would. */
    public static void tapDay(Phone phone, int row, int column) {
        ScheduleLayout schedule = phone.top().findViewById(R.id.slSchedule);
        View month = schedule.getChildAt(0);
        int rowHeight = schedule.getRowHeight();
        // Centre of the column: with a 1400 px month, column 4 gives 4.5 * 1400 / 7 = 900.
        float x = (column + 0.5f) * month.getWidth() / 7f;
        // Rows are counted up from the bottom edge, where five rows end, with row 0 highest. With
        // a height of 600 and rows of 100, row 2 gives 600 - 2.5 * 100 = 350.
        float y = month.getHeight() - (5 - row - 0.5f) * rowHeight;
        long now = SystemClock.uptimeMillis();
        // Down and up at one point 50 ms apart read as a tap, not a drag.
        month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Half a second for the selection and the day page to update.
        phone.settle(0.5);
    }

    /** The day page showing: its course texts, or null when its empty view shows. */
    private static List<String> day(Phone phone) {
        // Child 2 of the schedule layout is the pager of day pages.
        RecyclerPagerView pager = (RecyclerPagerView) ((ViewGroup) phone.top().findViewById(R.id.slSchedule)).getChildAt(2);
        // The empty view sits in the parent of the current page, not in the page itself.
        View page = (View) pager.getCurrentView().getParent();
        // null, not an empty list, marks a day without courses.
        return page.findViewById(R.id.rlNoTask).getVisibility() == View.VISIBLE ? null : Phone.texts(pager.getCurrentView());
    }

    @Test
    public void daysAndWeeksShowTheirCoursesAndALiveCourseNotStartedSaysSo() {
        Phone phone = timetable();
        // it opens on today, though courses lie ahead
        assertEquals("12月17日  周四", ((android.widget.TextView) phone.top().findViewById(R.id.tv_course_main_date)).getText().toString());
        // Tapping the day already selected leaves the header as it was.
        tapDay(phone, 2, 4);
        assertEquals("12月17日  周四", ((android.widget.TextView) phone.top().findViewById(R.id.tv_course_main_date)).getText().toString());
        List<String> thursday = day(phone);
        // The list is the failure message, so a miss shows what the day held.
        assertTrue(String.valueOf(thursday), thursday.containsAll(List.of("课堂教学设计", "信息化教学直播", "学员说课展示", "讲师：刘老师", "教学楼301")));
        // A course of another day must not leak into this one.
        assertFalse(thursday.contains("学校发展规划"));

        tapDay(phone, 2, 5);
        // The two following days are empty.
        assertEquals(null, day(phone));
        tapDay(phone, 2, 6);
        assertEquals(null, day(phone));
        // the next week
        tapDay(phone, 3, 2);
        // The first call only supplies the failure message.
        assertTrue(String.valueOf(day(phone)), day(phone).contains("课例研讨"));

        // the live course has not started: its join button says so
        tapDay(phone, 2, 4);
        RecyclerPagerView pager = (RecyclerPagerView) ((ViewGroup) phone.top().findViewById(R.id.slSchedule)).getChildAt(2);
        ViewGroup list = pager.getCurrentView();
        // row picks the list row holding that title; its join button is tapped directly.
        Phone.row(list, "信息化教学直播").findViewById(R.id.tv_item_cource_join_living_room).performClick();
        phone.settle(1);
        // ShadowToast reads the latest toast the join attempt raised.
        assertEquals("直播未开始", ShadowToast.getTextOfLatestToast());

        // its detail lists the recordings, which play
        phone.tapRow(list, "信息化教学直播");
        // Waits for the detail with a recording title loaded, not just the screen.
        phone.until(() -> phone.top() instanceof CourseDetailActivity && phone.screen().contains("信息化教学直播（上）"));
        assertTrue(phone.screen(), phone.screen().contains("课程回放"));
        phone.tapRow(phone.top().getWindow().getDecorView(), "信息化教学直播（上）");
        // Tapping the recording must reach the player screen.
        phone.until(() -> phone.top() instanceof PlayActivity);
    }

    @Test
    public void searchShowsTheMatchingCoursesOrTheEmptyState() {
        Phone phone = timetable();
        // The title bar's right icon opens the search screen.
        phone.top().findViewById(R.id.title_rigth_iv).performClick();
        phone.until(() -> phone.top() instanceof SearchCourseActivity);
        View results = phone.top().findViewById(R.id.recyclerView);
        // Before typing, the search lists the class's courses.
        assertTrue(Phone.texts(results).toString(), Phone.texts(results).containsAll(List.of("课堂教学设计", "课例研讨", "学员说课展示")));

        ((EditText) phone.top().findViewById(R.id.searchEditText)).setText("设计");
        // One second for the text change to filter the list.
        phone.settle(1);
        List<String> found = Phone.texts(results);
        assertTrue(found.toString(), found.contains("课堂教学设计"));
        // The other two courses must drop out.
        assertFalse(found.toString(), found.contains("课例研讨") || found.contains("学员说课展示"));

        ((EditText) phone.top().findViewById(R.id.searchEditText)).setText("物理");
        phone.settle(1);
        // A query with no match shows the empty view, and the screen repeats the query.
        assertTrue(phone.top().findViewById(R.id.no_data_view).isShown());
        assertTrue(phone.screen(), phone.screen().contains("物理"));
    }

    @Test
    public void courseDetailShowsInfoActivitiesAndResourcesThatOpenTheirScreens() {
        // 王五, who handed in the course's homework
        Phone phone = timetable("13800000003");
        tapDay(phone, 2, 4);
        RecyclerPagerView pager = (RecyclerPagerView) ((ViewGroup) phone.top().findViewById(R.id.slSchedule)).getChildAt(2);
        phone.tapRow(pager.getCurrentView(), "课堂教学设计");
        phone.until(() -> phone.top() instanceof CourseDetailActivity && phone.screen().contains("教学设计作业"));
        List<String> shown = phone.shown();
        assertTrue(shown.toString(), shown.containsAll(List.of("刘老师", "教学楼301", "2026-12-17 09:00-11:30",
                "教学设计作业", "课堂教学设计课后问卷", "教学设计模板", "开班讲座课件")));
        // the homework handed in shows done, the questionnaire open; so again after the reload
        assertTrue(Phone.texts(phone.row("教学设计作业")).contains("已完成"));
        assertTrue(Phone.texts(phone.row("课堂教学设计课后问卷")).contains("去参与"));

        // Opening the homework and coming back must not change either status.
        phone.tapRow(phone.top().getWindow().getDecorView(), "教学设计作业");
        phone.until(() -> phone.top() instanceof WorkActivity);
        // Finishing the top activity returns to the course detail.
        phone.top().finish();
        phone.settle(1);
        assertTrue(Phone.texts(phone.row("教学设计作业")).contains("已完成"));
        assertTrue(Phone.texts(phone.row("课堂教学设计课后问卷")).contains("去参与"));
        // the course's questionnaire opens its paper
        phone.tapRow(phone.top().getWindow().getDecorView(), "课堂教学设计课后问卷");
        // Waits for a question of the paper, proving the questionnaire content loaded.
        phone.until(() -> phone.top() instanceof QADetailActivity && phone.screen().contains("本节课的教学设计方法你能用上吗？"));
        phone.top().finish();
        phone.settle(1);
        phone.tapRow(phone.top().getWindow().getDecorView(), "开班讲座课件");
        phone.until(() -> phone.top() instanceof ResourceDetailActivity);
        // the courseware is fetched from the server and its two pages counted
        PDFView pdf = phone.top().findViewById(R.id.pdfView);
        // The document loads asynchronously, so this waits until it has pages before counting
        // them.
        phone.until(() -> pdf.getPageCount() > 0);
        assertEquals(2, pdf.getPageCount());
        phone.top().finish();
        phone.settle(1);

        // The introduction tab shows the course's description.
        phone.tap("课程介绍");
        phone.settle(1);
        assertTrue(phone.screen(), phone.screen().contains("围绕一节课的目标、活动与评价做完整设计。"));
    }

    @Test
    public void aCourseOfMyOwnIsDeletedFromTheTimetable() {
        Phone phone = timetable();
        // This cell holds the logged-in user's own course in the seed.
        tapDay(phone, 3, 3);
        RecyclerPagerView pager = (RecyclerPagerView) ((ViewGroup) phone.top().findViewById(R.id.slSchedule)).getChildAt(2);
        phone.tapRow(pager.getCurrentView(), "我的自习安排");
        // Waits until the delete button is visible before pressing it.
        phone.until(() -> phone.top() instanceof CourseDetailActivity && phone.top().findViewById(R.id.courseDetailDelete).isShown());
        phone.top().findViewById(R.id.courseDetailDelete).performClick();
        phone.settle(0.5);
        // Confirms the dialog the delete button opened.
        phone.tap("确定");
        phone.until(() -> phone.top() instanceof CourseMainActivity);
        // The timetable is closed and reopened from home so the day is read from fresh data.
        phone.top().finish();
        phone.settle(1);

        phone.top().findViewById(R.id.home_head_classbook_layout).performClick();
        phone.until(() -> phone.top() instanceof CourseMainActivity && phone.top().findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        tapDay(phone, 3, 3);
        // The day of the deleted course is now empty.
        assertEquals(null, day(phone));
    }
}
