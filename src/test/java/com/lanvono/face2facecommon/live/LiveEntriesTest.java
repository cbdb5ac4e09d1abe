package com.lanvono.face2facecommon.live;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.lanvono.face2facecommon.calendar.week.RecyclerPagerView;
import com.lanvono.face2facecommon.course.CourseDetailActivity;
import com.lanvono.face2facecommon.course.CourseMainActivity;
import com.lanvono.face2facecommon.course.CourseMainActivityTest;
import com.lanvono.face2facecommon.floatview.FloatWindow;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.exam.ExamDetailActivity;
import com.lanvono.firststudent.business.main.MainActivity;
import com.lanvono.firststudent.business.questionnaire.QADetailActivity;
import com.lanvono.firststudent.business.work.WriteWorkActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.Backend;
import server.Phone;
import server.SmsLogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The live room's other entries (the timetable's live button, the course detail's) and its
 * activity tab, whose rows open the screen of each kind of class activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp") // tall enough for the whole home list
public class LiveEntriesTest {

    @BeforeClass
    public static void backend() {
        Backend.startSeeded();
    }

    /** Each test is a new app run, as in LivingRoomActivityTest; the float window closes with it. */
    private final LivingRoomActivityTest run = new LivingRoomActivityTest();

    @Before
    public void freshRun() throws ReflectiveOperationException {
        run.freshRun();
    }

    @After
    public void closeTheApp() {
        run.closeTheApp();
    }

    @Test
    public void theCourseDetailAndTheTimetableEnterTheRoom() {
        Phone phone = CourseMainActivityTest.timetable();
        // the detail of the course whose room waits says so
        CourseMainActivityTest.tapDay(phone, 2, 4);
        openDetail(phone, "信息化教学直播");
        phone.top().findViewById(R.id.tolive_img).performClick();
        assertEquals("直播未开始", ShadowToast.getTextOfLatestToast());
        phone.top().finish();
        phone.until(() -> phone.top() instanceof CourseMainActivity);

        // the running room from its course's detail
        CourseMainActivityTest.tapDay(phone, 2, 4);
        openDetail(phone, "学员说课展示");
        phone.top().findViewById(R.id.tolive_img).performClick();
        View big = watching(phone);
        assertEquals("room13", phone.top().getIntent().getStringExtra("params1"));
        // back: the room floats over the detail, whose live button returns to it
        phone.top().onBackPressed();
        phone.until(() -> phone.top() instanceof CourseDetailActivity && FloatWindow.get() != null);
        phone.top().findViewById(R.id.tolive_img).performClick();
        phone.until(() -> phone.top() instanceof LivingRoomActivity);
        assertNull(FloatWindow.get());
        assertSame(big, LivingRoomActivityTest.waitForBigView(phone));

        // the timetable's live button closes the floating room and enters it afresh
        phone.top().onBackPressed();
        phone.until(() -> phone.top() instanceof CourseDetailActivity && FloatWindow.get() != null);
        phone.top().finish();
        phone.until(() -> phone.top() instanceof CourseMainActivity);
        CourseMainActivityTest.tapDay(phone, 2, 4);
        Phone.row(day(phone), "学员说课展示").findViewById(R.id.tv_item_cource_join_living_room).performClick();
        watching(phone);
        assertNull(FloatWindow.get());
        assertEquals("room13", phone.top().getIntent().getStringExtra("params1"));
    }

    @Test
    public void theActivityTabOpensTheScreenOfEachKind() {
        // the teacher's app gives a homework during the class
        JsonObject homework = JsonParser.parseString("{\"identification\":6504,\"clazzId\":1,\"courseId\":13,\"type\":\"HOMEWORK\","
                + "\"title\":\"说课视频上传\",\"content\":\"上传你的十分钟说课视频。\",\"mainTeacherName\":\"王五\","
                + "\"beginTime\":\"2026-12-16 08:00:00\",\"endTime\":\"2026-12-31 23:59:59\",\"submittedBy\":[]}").getAsJsonObject();
        Backend.start().list("activities").add(homework);
        Phone phone = SmsLogin.fromStart("13800000001");
        phone.until(() -> phone.screen().contains("学员说课展示"));
        LivingRoomActivityTest.enterWatching(phone);
        activityTab(phone);

        // the vote (route "VoteDetailActivity"): my pick is saved, the row shows it done, and the
        // vote opened again shows my pick, read-only
        phone.tapIn("最佳说课投票", 0);
        phone.until(() -> phone.top() instanceof QADetailActivity && phone.screen().contains("1. [单选] 本节课的最佳说课"));
        assertEquals("6302", phone.top().getIntent().getStringExtra("params1"));
        phone.tap("李四");
        phone.tap("提交");
        phone.until(() -> phone.top() instanceof MainActivity);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Backend.start().byId("activities", 6302).getAsJsonArray("submittedBy").toString().contains("101"));
        backToActivityTab(phone);
        assertTrue(Phone.texts(phone.row("最佳说课投票")).toString(), Phone.texts(phone.row("最佳说课投票")).contains("已完成"));
        phone.tapIn("最佳说课投票", 0);
        phone.until(() -> phone.top() instanceof QADetailActivity && phone.screen().contains("本节课的最佳说课"));
        RadioButton picked = (RadioButton) ((ViewGroup) ((ViewGroup) phone.top().findViewById(R.id.qa_question_layout)).getChildAt(1)).getChildAt(1);
        assertTrue(picked.getText() + " checked", picked.isChecked() && !picked.isEnabled());
        assertFalse(phone.top().findViewById(R.id.qa_submit_tv).isShown());
        phone.top().finish();
        backToActivityTab(phone);

        // a homework to do opens the writing screen with its requirement
        phone.tapIn("说课视频上传", 0);
        phone.until(() -> phone.top() instanceof WriteWorkActivity && phone.screen().contains("上传你的十分钟说课视频。"));
        assertEquals("13", phone.top().getIntent().getStringExtra("params4"));
        phone.top().finish();
        backToActivityTab(phone);

        // the questionnaire
        phone.tapIn("说课课堂问卷", 0);
        phone.until(() -> phone.top() instanceof QADetailActivity && phone.screen().contains("1. [单选] 本节说课展示对你有帮助吗？"));
        phone.top().finish();
        backToActivityTab(phone);

        // the exam, through the app's onViewClick, opens its detail ready to start
        phone.tapIn("说课知识小测", 0);
        phone.until(() -> phone.top() instanceof ExamDetailActivity && phone.screen().contains("开始考试"));
        assertEquals("6305", phone.top().getIntent().getStringExtra("params1"));
    }

    /** The room's second tab, once its list has come. */
    private static void activityTab(Phone phone) {
        phone.top().findViewById(R.id.rl_live_room_tab_two).performClick();
        phone.until(() -> phone.screen().contains("说课知识小测"));
    }

    /** The room waits in the float window over the home; its enlarge button returns to it, then to its activity tab. */
    private static void backToActivityTab(Phone phone) {
        phone.until(() -> phone.top() instanceof MainActivity);
        ((ViewGroup) FloatWindow.get().getView()).getChildAt(1).performClick();
        phone.until(() -> phone.top() instanceof LivingRoomActivity);
        activityTab(phone);
    }

    /** The course's detail from the timetable's day, with its live button. */
    private static void openDetail(Phone phone, String course) {
        phone.tapRow(day(phone), course);
        phone.until(() -> phone.top() instanceof CourseDetailActivity && phone.top().findViewById(R.id.tolive_img).isShown());
    }

    /** The courses of the timetable's day showing. */
    private static View day(Phone phone) {
        return ((RecyclerPagerView) ((ViewGroup) phone.top().findViewById(R.id.slSchedule)).getChildAt(2)).getCurrentView();
    }

    /** In the room on mobile data: the watcher goes on, and its stream plays. */
    private static View watching(Phone phone) {
        phone.until(() -> phone.top() instanceof LivingRoomActivity && phone.screen().contains("继续观看"));
        phone.tap("继续观看");
        return LivingRoomActivityTest.waitForBigView(phone);
    }
}
