package com.lanvono.face2facecommon.live;

import android.content.res.Configuration;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonObject;

import com.lanvono.face2facecommon.floatview.FloatWindow;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.main.MainActivity;
import com.lanvono.live.view.LivingRtmpVideoView;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import master.flame.danmaku.ui.widget.DanmakuView;

import server.Backend;
import server.Phone;
import server.SmsLogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live room entered from the home's course card: the room's state decides whether it opens;
 * the user's live role from the room detail decides its big picture (a watcher of the class gets
 * the room's CDN stream in a player, the lesson's host sends over RTC and sees its own camera);
 * leaving a running class keeps it in the float window, and entering it again returns to it. The
 * lesson's teacher (王五, 102) and classmates act through their own IM clients, played by the
 * host's part.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp") // tall enough for the whole home list
public class LivingRoomActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void theHomeCardEntersARunningRoomAndReturnsToItFromTheFloatWindow() {
        Phone phone = SmsLogin.fromStart("13800000001");
        phone.until(() -> phone.screen().contains("学员说课展示"));
        joinFromHome(phone, "信息化教学直播");
        assertEquals("直播未开始", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.screen(), phone.top() instanceof MainActivity);

        View big = enterWatching(phone);
        VideoView player = (VideoView) ((ViewGroup) big).getChildAt(0);
        assertEquals("rtmp://127.0.0.1/live/room13", shadowOf(player).getVideoURIString());

        // back while the class runs: the room goes on in the float window over the home
        LivingRoomActivity room = (LivingRoomActivity) phone.top();
        room.onBackPressed();
        phone.settle(1);
        assertTrue(phone.screen(), phone.top() instanceof MainActivity);
        View floating = FloatWindow.get().getView();
        assertTrue(floating.isAttachedToWindow());

        // the same room's card brings the room back from the float window, with its stream
        joinFromHome(phone, "学员说课展示");
        phone.until(() -> phone.top() instanceof LivingRoomActivity);
        assertNull(FloatWindow.get());
        assertEquals("room13", phone.top().getIntent().getStringExtra("params1"));
        assertSame(big, waitForBigView(phone));
    }

    @Test
    public void theHostSeesItsOwnCameraOverRtc() {
        Phone phone = SmsLogin.fromStart("13800000003");
        phone.until(() -> phone.screen().contains("学员说课展示"));
        joinFromHome(phone, "学员说课展示");
        View big = waitForBigView(phone);
        assertTrue(phone.screen() + big, big instanceof SurfaceView);
    }

    @Test
    public void theRoomTurnsWithThePhoneAndShowsTheEndOfTheClass() {
        Phone phone = SmsLogin.fromStart("13800000001");
        phone.until(() -> phone.screen().contains("学员说课展示"));
        View big = enterWatching(phone);
        LivingRoomActivity room = (LivingRoomActivity) phone.top();

        // full screen: the phone turns and the landscape layer brings the danmaku, which turns off and on
        tapDescribed(phone, "全屏");
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, room.getResources().getConfiguration().orientation);
        DanmakuView danmaku = room.findViewById(R.id.landStuDanmaku);
        assertTrue(danmaku.isShown());
        tapDescribed(phone, "弹幕");
        assertFalse(danmaku.isShown());
        tapDescribed(phone, "弹幕");
        assertTrue(danmaku.isShown());
        tapDescribed(phone, "退出全屏");
        assertEquals(Configuration.ORIENTATION_PORTRAIT, room.getResources().getConfiguration().orientation);

        JsonObject course = Backend.start().where("courses", "roomCode", "room13").get(0).getAsJsonObject();
        try {
            // the teacher ends the class: the stream stops, and the retry's status poll finds it ended
            course.addProperty("liveStatus", "END");
            VideoView player = (VideoView) ((ViewGroup) big).getChildAt(0);
            shadowOf(player).getOnCompletionListener().onCompletion(null);
            phone.settle(1);
            phone.tap("点击重试");
            phone.until(() -> phone.screen().contains("主播不在线"));
            // its class-state command follows; five minutes on the room closes
            imSends(phone, "102", "{\"command\":\"basic\",\"isChannel\":1,\"basicInfo\":{\"key\":\"class_states\",\"status\":0},"
                    + "\"fromUser\":{\"account\":\"102\",\"userId\":\"102\",\"name\":\"王五\",\"role\":\"Broadcaster\"}}");
            ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
            phone.settle(1);
            assertTrue(phone.screen(), phone.top() instanceof MainActivity);
        } finally {
            course.addProperty("liveStatus", "LIVING");
        }
    }

    @Test
    public void theChatShowsItsRecordAndWhatArrivesAndSendsWhatIsAllowed() {
        Phone phone = SmsLogin.fromStart("13800000001");
        phone.until(() -> phone.screen().contains("学员说课展示"));
        enterWatching(phone);
        LivingRoomActivity room = (LivingRoomActivity) phone.top();

        // the record: the teacher's and a classmate's lines, not a line meant for class 2
        phone.until(() -> phone.screen().contains("老师，课件在哪里下载？"));
        assertTrue(phone.screen(), phone.screen().contains("同学们好，今天讲说课的四个环节"));
        assertFalse(phone.screen().contains("校长班的同学请看屏幕"));

        // arriving: a classmate's line goes to the list, the teacher's notice to the banner
        imSends(phone, "201", chat("Normal", "收到，谢谢老师", "201", "李四", "Attendee"));
        imSends(phone, "102", chat("Notice", "课后请提交说课稿", "102", "王五", "Broadcaster"));
        assertTrue(phone.screen(), phone.screen().contains("收到，谢谢老师"));
        assertEquals("公告：课后请提交说课稿", ((TextView) room.findViewById(R.id.living_notice)).getText().toString());

        // sending: a line reaches the room's group; an emoji, or a user the teacher muted, is refused
        send(phone, "老师好");
        assertTrue(lastRoomMessage(phone), lastRoomMessage(phone).contains("老师好"));
        send(phone, "好的👍");
        assertEquals("发送内容不能包含表情", ShadowToast.getTextOfLatestToast());
        HashMap<String, String> muted = new HashMap<>();
        muted.put("non_speak_users", "_101_");
        phone.imAs("102", im -> V2TIMManager.getGroupManager().setGroupAttributes("room13", muted, null));
        try {
            send(phone, "我还有问题");
            assertEquals("您已被老师禁言", ShadowToast.getTextOfLatestToast());
            assertFalse(lastRoomMessage(phone).contains("我还有问题"));
        } finally {
            phone.imAs("102", im -> V2TIMManager.getGroupManager().deleteGroupAttributes("room13", Collections.singletonList("non_speak_users"), null));
        }
    }

    /** A chat line or notice of the room, as a member's app sends it. */
    static String chat(String key, String content, String account, String name, String role) {
        return "{\"command\":\"chat\",\"isChannel\":1,\"toClass\":[\"1\"],\"chatInfo\":{\"key\":\"" + key
                + "\",\"contentType\":\"TXT\",\"content\":\"" + content + "\"},\"fromUser\":{\"account\":\"" + account
                + "\",\"userId\":\"" + account + "\",\"name\":\"" + name + "\",\"role\":\"" + role + "\"}}";
    }

    /** Another member's IM client (the teacher's or a classmate's app) sends that to room13's group. */
    static void imSends(Phone phone, String account, String json) {
        phone.imAs(account, im -> {
            im.joinGroup("room13", null, null);
            im.sendGroupCustomMessage(json.getBytes(StandardCharsets.UTF_8), "room13", V2TIMMessage.V2TIM_PRIORITY_NORMAL, null);
        });
    }

    /** The student types the text into the room's input and taps send. */
    private static void send(Phone phone, String text) {
        ((EditText) phone.top().findViewById(R.id.living_send_edit)).setText(text);
        phone.top().findViewById(R.id.living_send_btn).performClick();
        phone.settle(3);
    }

    /** The newest message of room13's group in the IM store. */
    private static String lastRoomMessage(Phone phone) {
        final List<String> found = new ArrayList<>();
        V2TIMManager.getMessageManager().getGroupHistoryMessageList("room13", 1, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                V2TIMMessage last = messages.get(0);
                found.add(last.getTextElem() != null ? last.getTextElem().getText() : new String(last.getCustomElem().getData(), StandardCharsets.UTF_8));
            }

            @Override
            public void onError(int code, String desc) {
                found.add("error " + code);
            }
        });
        phone.settle(0.2);
        return found.toString();
    }

    /** Taps the shown view of the room with that content description. */
    static void tapDescribed(Phone phone, String description) {
        ArrayList<View> views = new ArrayList<>();
        phone.top().getWindow().getDecorView().findViewsWithText(views, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View view : views) {
            if (view.isShown()) {
                view.performClick();
                phone.settle(1);
                return;
            }
        }
        throw new AssertionError("no shown \"" + description + "\" on " + phone.screen());
    }

    /** From the home: the join button of the course's card. */
    static void joinFromHome(Phone phone, String courseName) {
        phone.tapIn(courseName, R.id.tv_item_cource_join_living_room);
        phone.settle(2);
    }

    /** Zhangsan enters the running room13 from the home and watches its CDN stream. */
    static View enterWatching(Phone phone) {
        joinFromHome(phone, "学员说课展示");
        // the phone is on mobile data, so a watcher is asked first
        phone.tap("继续观看");
        View big = waitForBigView(phone);
        assertTrue(phone.screen() + big, big instanceof LivingRtmpVideoView);
        assertTrue(((LivingRtmpVideoView) big).isInPlayingState());
        return big;
    }

    static View waitForBigView(Phone phone) {
        phone.until(() -> bigView(phone) instanceof LivingRtmpVideoView || bigView(phone) instanceof SurfaceView);
        return bigView(phone);
    }

    static View bigView(Phone phone) {
        if (!(phone.top() instanceof LivingRoomActivity)) {
            return null;
        }
        ViewGroup main = phone.top().findViewById(R.id.living_mainlayout);
        return main.getChildCount() == 0 ? null : main.getChildAt(0);
    }
}
