package com.lanvono.firststudent.business.member;

import static org.junit.Assert.assertTrue;

import com.lanvono.face2facecommon.live.LivingRoomActivity;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.ease.ChatActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.Backend;
import server.Phone;
import server.SmsLogin;

/** zhangsan shares the live room he watches into a discussion group he chats in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp") // tall enough for the whole home list
public class ChatGropuListActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.startSeeded();
    }

    @Test
    public void shareGoesToThePickedGroupAndShowsInItsChat() {
        Phone phone = SmsLogin.fromStart("13800000001");
        // the running room from the home's course card
        phone.until(() -> phone.screen().contains("学员说课展示"));
        phone.tapIn("学员说课展示", R.id.tv_item_cource_join_living_room);
        phone.until(() -> phone.top() instanceof LivingRoomActivity);
        phone.settle(2);
        phone.tap("继续观看");
        phone.settle(2);
        // a classmate writes in a discussion group zhangsan is in (the room's IM user is his now)
        phone.imGroupSays("1.102", "discuss3301", "教学设计讨论组", "大家看看这份教学设计");
        ((LivingRoomActivity) phone.top()).onShareClick(null);
        phone.settle(0.5);
        phone.dialog().findViewById(R.id.share_group_iv).performClick();
        phone.until(() -> phone.top() instanceof ChatGropuListActivity && phone.screen().contains("教学设计讨论组"));
        assertTrue(phone.screen(), phone.screen().contains("2026秋季教师研修一班班级群"));

        phone.tap("教学设计讨论组");
        phone.tap("确定");
        phone.until(() -> phone.top() instanceof ChatActivity && phone.screen().contains("快来围观"));
        assertTrue(phone.screen(), phone.screen().contains("大家看看这份教学设计") && phone.screen().contains("快来围观"));
    }
}
