package com.lanvono.firststudent.ease;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lanvono.firststudent.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Backend;
import server.Phone;
import server.SmsLogin;

/** zhangsan opens the class group from the home, writes in it and reads a classmate's answer. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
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
    }
}
