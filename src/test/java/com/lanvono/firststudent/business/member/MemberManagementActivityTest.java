/*
 * Checks the group button on two chat screens. In the class group chat, "管理" opens the management
 * screen, which lists the three members, and its member entry opens the full member list. In a
 * course's activity discussion, reached from the timetable's search and the course detail, the
 * chat has an input bar. Its management screen shows the discussion's note, and the note entry
 * opens that note on its own screen. Each step waits until the screen it expects is on top and has
 * loaded the text it checks.
 */
package com.lanvono.firststudent.business.member;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lanvono.face2facecommon.course.CourseDetailActivity;
import com.lanvono.face2facecommon.course.CourseMainActivity;
import com.lanvono.face2facecommon.course.SearchCourseActivity;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.question.ChatGroupNoteActivity;
import com.lanvono.firststudent.ease.ChatActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import server.Backend;
import server.Phone;
import server.SmsLogin;

/** The class group's members, and an activity discussion's members and note, from the chat's group button. */
@RunWith(RobolectricTestRunner.class)
public class MemberManagementActivityTest {

    /**
     * Starts the seeded backend once for both tests, with the class group, the course and its
     * discussion.
     */
    @BeforeClass
    public static void backend() {
        Backend.startSeeded();
    }

    @Test
    public void groupButtonShowsTheMembersAndTheirList() {
        Phone phone = SmsLogin.fromStart("13800000001");
        phone.top().findViewById(R.id.home_head_group_layout).performClick();
        phone.until(() -> phone.top() instanceof ChatActivity && phone.screen().contains("2026秋季教师研修一班班级群"));
        phone.tap("管理");
        // The "3人" count serves as the sign that the members have loaded, before their names are
        // read.
        phone.until(() -> phone.top() instanceof MemberManagementActivity && phone.screen().contains("3人"));
        List<String> shown = phone.shown();
        assertTrue(shown.toString(), shown.containsAll(List.of("张三", "李四", "王五")));

        // The member entry opens a separate list, which must show the same three names.
        phone.top().findViewById(R.id.member_layout).performClick();
        phone.until(() -> phone.top() instanceof MemberListActivity && phone.screen().contains("王五"));
        shown = phone.shown();
        assertTrue(shown.toString(), shown.containsAll(List.of("张三", "李四", "王五")));
    }

    /**
     * Only this test needs the tall screen, so that the home header's timetable button is reached
     * within the home list.
     */
    @Config(qualifiers = "w360dp-h2400dp") // tall enough for the home list
    @Test
    public void anActivityDiscussionShowsItsNote() {
        Phone phone = SmsLogin.fromStart("13800000001");
        // the course's discussion, from the timetable's search and the course's activities
        phone.top().findViewById(R.id.home_head_classbook_layout).performClick();
        // Waits until the timetable's loading layout is gone, so the search icon is tapped on a
        // loaded screen.
        phone.until(() -> phone.top() instanceof CourseMainActivity && phone.top().findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        // The title bar's right icon opens the course search, where the course is picked by name.
        phone.top().findViewById(R.id.title_rigth_iv).performClick();
        phone.until(() -> phone.top() instanceof SearchCourseActivity && phone.screen().contains("课例研讨"));
        phone.tapRow("课例研讨");
        phone.until(() -> phone.top() instanceof CourseDetailActivity && phone.screen().contains("课例研讨交流"));
        phone.tapRow("课例研讨交流");
        phone.until(() -> phone.top() instanceof ChatActivity && phone.screen().contains("管理"));
        // The input bar being shown means the student can write in this discussion.
        assertTrue(phone.screen(), phone.top().findViewById(R.id.chat_input_bar).isShown());

        phone.tap("管理");
        phone.until(() -> phone.top() instanceof MemberManagementActivity && phone.screen().contains("3人"));
        // The note is checked on the management screen first, then again on the note's own screen.
        assertTrue(phone.screen(), phone.screen().contains("围绕课例中的提问设计，说说你的做法和困惑。"));
        phone.top().findViewById(R.id.note_layout).performClick();
        phone.until(() -> phone.top() instanceof ChatGroupNoteActivity && phone.screen().contains("课例研讨交流"));
        assertTrue(phone.screen(), phone.screen().contains("围绕课例中的提问设计，说说你的做法和困惑。"));
    }
}
