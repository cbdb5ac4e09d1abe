package com.lanvono.firststudent.business.member;

import static org.junit.Assert.assertTrue;

import com.lanvono.firststudent.R;
import com.lanvono.firststudent.ease.ChatActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.Backend;
import server.Phone;
import server.SmsLogin;

/** The class group's members, from the chat's group button. */
@RunWith(RobolectricTestRunner.class)
public class MemberManagementActivityTest {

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
        phone.until(() -> phone.top() instanceof MemberManagementActivity && phone.screen().contains("3人"));
        List<String> shown = Phone.texts(phone.top().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("张三", "李四", "王五")));

        phone.top().findViewById(R.id.member_layout).performClick();
        phone.until(() -> phone.top() instanceof MemberListActivity && phone.screen().contains("王五"));
        shown = Phone.texts(phone.top().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("张三", "李四", "王五")));
    }
}
