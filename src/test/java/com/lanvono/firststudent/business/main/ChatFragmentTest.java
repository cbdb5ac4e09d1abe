/*
 * Checks that share cards posted into the class group chat each open the matching screen when
 * tapped. The test logs in and opens the class group chat from the home header. A second IM
 * session, which joins "group1", then sends five custom messages. Each message is a share bean
 * from ImShareUtils, turned into JSON with Gson and sent as UTF-8 bytes. Each card is found by its
 * title text and tapped, and the screen on top afterwards is checked. The test then finishes that
 * screen and waits for the same chat activity before tapping the next card.
 */
package com.lanvono.firststudent.business.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvono.face2facecommon.live.LivingRoomActivity;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.notice.NoticeDetailActivity;
import com.lanvono.firststudent.business.resource.ResourceDetailActivity;
import com.lanvono.firststudent.business.work.WorkActivity;
import com.lanvono.firststudent.ease.ChatActivity;
import com.renlarel.base.BaseApplication;
import com.renlarel.utils.ImShareUtils;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import server.Backend;
import server.Phone;
import server.SmsLogin;

/** Cards a classmate shares into the class group open their screens from the chat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp") // tall enough for all the cards
public class ChatFragmentTest {

    /**
     * Starts the seeded backend once for the class, before any test, so the chat, group and rooms
     * the cards refer to exist.
     */
    @BeforeClass
    public static void backend() {
        Backend.startSeeded();
    }

    @Test
    public void cardsOfEachKindOpenTheirScreens() {
        // Logs in from the app's first screen, so the home header is on top when the group button
        // is tapped.
        Phone phone = SmsLogin.fromStart("13800000001");
        phone.top().findViewById(R.id.home_head_group_layout).performClick();
        // Waits for the chat screen and the class group's name before sending, so the cards land
        // in a chat that is already open.
        phone.until(() -> phone.top() instanceof ChatActivity && phone.screen().contains("2026秋季教师研修一班班级群"));
        // 王五 shares from his app into the class group
        phone.imAs("1.102", im -> {
            // The shares below are sent to "group1", so this session joins it first.
            im.joinGroup("group1", null, null);
            // Arguments are message type, id, card type, title, courseId and URL. The resource
            // card is the only one that carries a file URL.
            share(im, "RESOURCE", "42", "PPT", "开班讲座课件", "", "http://127.0.0.1/res/42.pptx");
            share(im, "ACTIVITY", "1", "NOTICE", "开班通知", "", "");
            // The homework card is the only one with a courseId, "11"; the other cards pass an
            // empty string.
            share(im, "ACTIVITY", "31", "HOMEWORK", "教学设计作业", "11", "");
            // For a live card the id is itself a JSON string with an identification and a room
            // code. The two live cards differ only in these values and in their titles.
            share(im, "LIVE", "{\"identification\":12,\"liveRoomAuthInfo\":{\"roomCode\":\"room12\"}}", "LIVE", "主题:信息化教学直播-快来围观", "", "");
            share(im, "LIVE", "{\"identification\":13,\"liveRoomAuthInfo\":{\"roomCode\":\"room13\"}}", "LIVE", "主题:学员说课展示-快来围观", "", "");
        });
        // Waits for the last card's title to be on screen and keeps the activity it returns as the
        // chat screen that back() must come back to.
        Activity chat = phone.until(() -> phone.screen().contains("主题:学员说课展示-快来围观"));

        assertTrue(open(phone, "开班讲座课件") instanceof ResourceDetailActivity);
        back(phone, chat);
        assertTrue(open(phone, "开班通知") instanceof NoticeDetailActivity);
        back(phone, chat);
        assertTrue(open(phone, "教学设计作业") instanceof WorkActivity);
        back(phone, chat);
        // a room not started stays shut; a living one opens with its code
        assertTrue(open(phone, "主题:信息化教学直播-快来围观") == chat);
        assertEquals("直播未开始", ShadowToast.getTextOfLatestToast());
        assertTrue(open(phone, "主题:学员说课展示-快来围观") instanceof LivingRoomActivity);
        // The running room's code reaches the live screen as the "params1" extra: "room13" here,
        // taken from the second live card's JSON.
        assertEquals("room13", phone.top().getIntent().getStringExtra("params1"));
    }

    /**
     * The sixth argument of builderShareBean is always an empty string here. The callback is null,
     * so this method does not observe whether the send succeeded.
     */
    private static void share(V2TIMManager im, String msgType, String id, String type, String title, String courseId, String url) {
        String json = BaseApplication.gson.toJson(ImShareUtils.builderShareBean(msgType, id, type, title, courseId, "", url));
        im.sendGroupCustomMessage(json.getBytes(StandardCharsets.UTF_8), "group1", V2TIMMessage.V2TIM_PRIORITY_NORMAL, null);
    }

    /** Taps the card whose text ends with that title; the screen on top afterwards. */
    private static Activity open(Phone phone, String title) {
        // Only the rows inflated in chat_list are searched, which is why the class config asks for
        // a tall screen that fits all five cards.
        ViewGroup list = phone.top().findViewById(R.id.chat_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = list.getChildAt(i).findViewById(R.id.msg_content);
            // Matches with endsWith rather than equals, because a card's text may begin with more
            // than the title.
            if (content.getText().toString().endsWith(title)) {
                content.performClick();
                // Lets the app run for 2 seconds so the tapped card's screen, if any, is on top
                // before it is returned.
                return phone.settle(2);
            }
        }
        // Fails with the whole screen's text, so a missing or renamed card shows what was there
        // instead.
        throw new AssertionError("no card " + title + " on " + phone.screen());
    }

    private static void back(Phone phone, Activity chat) {
        // Finishing the detail screen, rather than pressing Back, returns to the chat that started
        // it.
        phone.top().finish();
        // Waits until the saved chat instance is on top again, so the next open() searches its
        // list and not the detail screen's views.
        phone.until(() -> phone.top() == chat);
    }
}
