package com.lanvono.firststudent.ease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.member.SearchMemberActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Backend;
import server.Phone;
import server.SmsLogin;

/** zhangsan opens the class group from the home, writes in it, reads a classmate's answer and mentions him. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.startSeeded();
    }

    @Test
    public void classGroupChatSendsAndReceivesWhileOpen() {
        Phone phone = SmsLogin.fromStart("13800000001");
        phone.top().findViewById(R.id.home_head_group_layout).performClick();
        phone.until(() -> phone.top() instanceof ChatActivity && phone.screen().contains("2026秋季教师研修一班班级群"));

        ((EditText) phone.top().findViewById(R.id.chat_input)).setText("老师，下午的课在哪个教室？");
        phone.top().findViewById(R.id.chat_send).performClick();
        phone.until(() -> phone.screen().contains("老师，下午的课在哪个教室？"));

        // wangwu answers from his phone while the chat is open
        phone.imGroupSays("u102", "group1", "2026秋季教师研修一班班级群", "在教学楼301");
        phone.until(() -> phone.screen().contains("在教学楼301"));
        assertTrue(phone.screen(), phone.screen().contains("老师，下午的课在哪个教室？") && phone.screen().contains("在教学楼301"));

        // a typed "@" picks the member to mention from the group's members
        EditText input = phone.top().findViewById(R.id.chat_input);
        input.append("@");
        phone.until(() -> phone.top() instanceof SearchMemberActivity && phone.screen().contains("王五"));
        phone.tapRow("王五");
        phone.until(() -> phone.top() instanceof ChatActivity);
        assertEquals("@王五 ", input.getText().toString());
    }
}
