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

import org.junit.After;
import org.junit.Before;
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
@Config(qualifiers = "w360dp-h2400dp") // tall enough for the whole home list
public class LivingRoomActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.startSeeded();
    }

    /** The app's run ends: a room left in the float window closes with it. */
    @After
    public void closeTheApp() {
        FloatWindow.destoryAllResource();
    }

    /** A new app run: the last tap StrUtils remembers is of an earlier run, whose clock was another. */
    @Before
    public void freshRun() throws ReflectiveOperationException {
        java.lang.reflect.Field lastClick = com.renlarel.utils.StrUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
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
    public void theChatShowsItsRecordAndWhatArrivesAndSendsWhatIsAllowed() throws Exception {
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

        // sending: a line reaches the room's group and the sender's list; an emoji, or a user the
        // teacher muted, is refused
        send(phone, "老师好");
        assertTrue(lastRoomMessage(phone), lastRoomMessage(phone).contains("老师好"));
        // the room's server recorded it: the record the room loads has it, my live data counts it
        HashMap<String, String> roomCode = new HashMap<>();
        roomCode.put("roomCode", "room13");
        String record = Backend.start().call("live/getMsgRecord.json", roomCode).toString();
        assertEquals(record, 2, record.split("老师好").length);
        room.findViewById(R.id.persion_pic).performClick();
        phone.settle(2);
        android.widget.PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(Phone.texts(pop.getContentView()).toString(), Phone.texts(pop.getContentView()).contains("讨论 1"));
        pop.dismiss();
        send(phone, "好的👍");
        assertEquals("发送内容不能包含表情", ShadowToast.getTextOfLatestToast());
        teacherSetsAttribute(phone, "non_speak_users", "_101_");
        try {
            send(phone, "我还有问题");
            assertEquals("您已被老师禁言", ShadowToast.getTextOfLatestToast());
            assertFalse(lastRoomMessage(phone).contains("我还有问题"));
            // the line shows once: the teacher's phone did not send it back
            assertEquals(phone.screen(), 1, phone.shown().stream().filter(text -> text.contains("老师好")).count());
        } finally {
            phone.imAs("102", im -> V2TIMManager.getGroupManager().deleteGroupAttributes("room13", Collections.singletonList("non_speak_users"), null));
        }
    }

    @Test
    public void theStudentAsksForTheMicCancelsIsTakenOnAndHangsUp() {
        Phone phone = SmsLogin.fromStart("13800000001");
        phone.until(() -> phone.screen().contains("学员说课展示"));
        enterWatching(phone);

        // the teacher has closed linking
        teacherSetsAttribute(phone, "can_apply", "0");
        phone.tap("申请连线");
        assertEquals("直播间暂未开启连线", ShadowToast.getTextOfLatestToast());
        teacherSetsAttribute(phone, "can_apply", "1");
        try {
            // a request goes to the teacher; hanging up while asking cancels it
            phone.tap("申请连线");
            assertTrue(phone.screen(), phone.screen().contains("申请中"));
            assertTrue(lastMessage(phone, "102"), lastMessage(phone, "102").contains("user_apply_link"));
            phone.tap("申请中");
            phone.tap("挂断");
            assertEquals("您已取消连线申请", ShadowToast.getTextOfLatestToast());
            assertTrue(phone.screen(), phone.screen().contains("申请连线"));

            // asked again and accepted: the student goes on the mic over RTC (camera and microphone
            // allowed in the phone's settings)
            shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                    android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
            phone.tap("申请连线");
            int links = Backend.start().where(Backend.start().where("liveLinks", "roomCode", "room13"), "userId", 101).size();
            imSendsTo(phone, "101", basic("mgr_accept_link"));
            // the student joins the RTC channel and is on once the teacher's video comes in there
            io.agora.rtc.RtcEngine.remoteUserVideo(102);
            phone.until(() -> phone.screen().contains("您已被成功连线"));
            // once: her own request does not come back to her from the teacher's phone
            phone.settle(1);
            assertEquals(links + 1, Backend.start().where(Backend.start().where("liveLinks", "roomCode", "room13"), "userId", 101).size());
            assertTrue(phone.screen(), phone.screen().contains("挂断"));
            assertFalse(bigView(phone) instanceof LivingRtmpVideoView);
            // hanging up goes back to the CDN stream
            phone.tap("挂断");
            phone.tap("挂断");
            waitForBigView(phone);
            phone.until(() -> bigView(phone) instanceof LivingRtmpVideoView);
            assertTrue(phone.screen(), phone.screen().contains("申请连线"));

            // the teacher's invite takes the student on at once and tells the teacher
            imSendsTo(phone, "101", basic("mgr_invite_link"));
            phone.settle(1);
            io.agora.rtc.RtcEngine.remoteUserVideo(102);
            phone.until(() -> phone.screen().contains("挂断"));
            assertTrue(lastMessage(phone, "102"), lastMessage(phone, "102").contains("user_accept_link"));

            // fifteen waiting users fill the line
            phone.tap("挂断");
            phone.tap("挂断");
            phone.until(() -> phone.screen().contains("申请连线"));
            teacherSetsAttribute(phone, "apply_users", "_1_2_3_4_5_6_7_8_9_10_11_12_13_14_15_");
            phone.tap("申请连线");
            assertEquals("申请连麦人员过多，暂时无法申请连麦", ShadowToast.getTextOfLatestToast());
        } finally {
            phone.imAs("102", im -> V2TIMManager.getGroupManager().deleteGroupAttributes("room13", java.util.Arrays.asList("can_apply", "apply_users"), null));
        }
    }

    @Test
    public void aSignTheTeacherStartsIsSignedInTheRoom() throws Exception {
        Phone phone = SmsLogin.fromStart("13800000001");
        phone.until(() -> phone.screen().contains("学员说课展示"));
        enterWatching(phone);

        // the teacher's app starts a one-minute sign-in and tells the room
        HashMap<String, String> start = new HashMap<>();
        start.put("uid", "102");
        start.put("roomCode", "room13");
        start.put("duration", "60");
        String signId = Backend.start().call("live/startSign.json", start).getAsJsonObject().get("id").getAsString();
        imSends(phone, "102", activity("SIGN", 1, "{\"taskId\":\"" + signId + "\"}"));
        phone.until(() -> phone.screen().contains("立即签到"));
        // its countdown reads the seconds left of the minute, and goes down a second a second
        String seconds = "(?s).*距离签到结束还剩(\\d\\d?)秒.*";
        phone.until(() -> phone.screen().matches(seconds));
        assertTrue(phone.screen(), phone.screen().matches(seconds));
        int left = Integer.parseInt(phone.screen().replaceAll(seconds, "$1"));
        phone.settle(2);
        assertTrue(phone.screen(), phone.screen().contains("距离签到结束还剩" + (left - 2) + "秒"));
        phone.tap("立即签到");
        phone.until(() -> phone.screen().contains("签到成功"));
        JsonObject sign = Backend.start().byId("liveSigns", Long.parseLong(signId));
        assertTrue(sign.toString(), sign.getAsJsonArray("signedBy").contains(new com.google.gson.JsonPrimitive(101)));
        // the live signs' records show it signed too, with the seeded one
        phone.top().onBackPressed();
        phone.until(() -> phone.top() instanceof MainActivity);
        com.lanvono.face2facecommon.sign.StudySignRecoderActivityTest.openLiveSignRecords(phone);
        phone.until(() -> Collections.frequency(phone.shown(), "已签到") == 2);
        assertEquals(phone.screen(), 2, Collections.frequency(phone.shown(), "已签到"));
    }

    @Test
    public void theQuizCardIsAnsweredAndItsResultCountsEveryAnswer() {
        Phone phone = SmsLogin.fromStart("13800000001");
        phone.until(() -> phone.screen().contains("学员说课展示"));
        enterWatching(phone);

        // card 6201, which a classmate already answered with B
        String card = "{\"taskId\":\"6201\",\"questionId\":\"6201\",\"muiltSelectAnser\":\"SELECT\",\"options\":"
                + "[{\"question\":\"A\"},{\"question\":\"B\"},{\"question\":\"C\"},{\"question\":\"D\"}]}";
        imSends(phone, "102", activity("ANSWER", 1, card));
        phone.until(() -> phone.screen().contains("单选题"));
        phone.tap("A");
        phone.tap("提交");
        phone.until(() -> Backend.start().byId("liveQuestions", 6201).getAsJsonArray("answers").size() == 2);

        // the teacher ends the card: the result counts both answers
        imSends(phone, "102", activity("ANSWER", 0, card));
        phone.until(() -> phone.screen().contains("我的答案:A"));
        String result = Phone.texts(phone.dialog().getWindow().getDecorView()).toString();
        assertTrue(result, result.contains("正确答案:B") && result.contains("A, 1, B, 1, C, 0, D, 0"));
    }

    @Test
    public void theClassActivitiesArePushedAndListedAndOpenTheirScreens() {
        Phone phone = SmsLogin.fromStart("13800000001");
        phone.until(() -> phone.screen().contains("学员说课展示"));
        enterWatching(phone);

        // a pushed questionnaire pops up and opens the questionnaire screen
        imSends(phone, "102", activity("QUESTIONNAIRE", 1, "{\"taskId\":\"6303\",\"content\":\"说课课堂问卷\"}"));
        phone.until(() -> phone.dialog() != null);
        phone.dialog().findViewById(R.id.sure_tv).performClick();
        phone.until(() -> !(phone.top() instanceof LivingRoomActivity));
        assertEquals("QADetailActivity", phone.top().getClass().getSimpleName());
        assertEquals("6303", phone.top().getIntent().getStringExtra("params1"));
        // the room went on in the float window; back from the questionnaire its enlarge button returns to it
        backToRoom(phone);

        // the activity tab lists the course's activities with the student's state in each
        phone.top().findViewById(R.id.rl_live_room_tab_two).performClick();
        phone.until(() -> phone.screen().contains("说课知识小测"));
        String shown = phone.screen();
        assertTrue(shown, shown.contains("说课稿提交") && shown.contains("最佳说课投票") && shown.contains("说课反思")
                && shown.contains("已完成") && shown.contains("去参与"));
        // the finished homework opens its detail and leaves the room
        phone.tapIn("说课稿提交", 0);
        phone.until(() -> !(phone.top() instanceof LivingRoomActivity));
        assertEquals("WorkDetailActivity", phone.top().getClass().getSimpleName());
        assertEquals("6301", phone.top().getIntent().getStringExtra("params1"));

        // back in the room, the reflection opens its paper
        backToRoom(phone);
        phone.top().findViewById(R.id.rl_live_room_tab_two).performClick();
        phone.until(() -> phone.screen().contains("说课反思"));
        phone.tapIn("说课反思", 0);
        phone.until(() -> phone.screen().contains("这次说课你最满意和最想改进的地方："));
        assertEquals("QADetailActivity", phone.top().getClass().getSimpleName());
    }

    /** Closes the screen the room led to; the float window's enlarge button returns to the room. */
    private static void backToRoom(Phone phone) {
        phone.top().finish();
        phone.until(() -> phone.top() instanceof MainActivity);
        ((ViewGroup) FloatWindow.get().getView()).getChildAt(1).performClick();
        phone.until(() -> phone.top() instanceof LivingRoomActivity);
    }

    @Test
    public void theSynopsisARewardMyLiveDataAndTheShareOfTheRoom() {
        Phone phone = SmsLogin.fromStart("13800000001");
        phone.until(() -> phone.screen().contains("学员说课展示"));
        enterWatching(phone);
        LivingRoomActivity room = (LivingRoomActivity) phone.top();

        // the course's synopsis
        phone.tap("简介");
        String synopsis = phone.screen();
        assertTrue(synopsis, synopsis.contains("主讲人：王五") && synopsis.contains("课程简介：学员依次展示十分钟说课，讲师点评。"));
        phone.dialog().dismiss();

        // the teacher rewards the student: the flower flies in and the room says so
        JsonObject reward = new JsonObject();
        reward.addProperty("roomCode", "room13");
        reward.addProperty("userId", 101);
        Backend.start().list("liveRewards").add(reward);
        List<View> flown = new ArrayList<>();
        ((ViewGroup) room.findViewById(R.id.livingAllRootlayout)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                flown.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        imSends(phone, "102", activity("REWARD", 1, "{\"userId\":\"101\",\"content\":\"王五给张三送了一朵花\"}"));
        phone.until(() -> phone.screen().contains("您收到了奖励"));
        assertEquals(1, flown.size());

        // my live data counts that reward
        room.findViewById(R.id.persion_pic).performClick();
        phone.settle(2);
        android.widget.PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        String data = Phone.texts(pop.getContentView()).toString();
        assertTrue(data, data.contains("张三") && data.contains("奖励 1") && data.contains("答题 0"));
        pop.dismiss();

        // the share goes to the class's chat groups
        tapDescribed(phone, "分享");
        phone.dialog().findViewById(R.id.share_group_iv).performClick();
        phone.until(() -> !(phone.top() instanceof LivingRoomActivity));
        assertEquals("ChatGropuListActivity", phone.top().getClass().getSimpleName());
        assertTrue(phone.top().getIntent().getExtras().get("shareBean").toString(), phone.top().getIntent().hasExtra("shareBean"));
        // the first share into the class group arrives: its chat shows it sent
        phone.tap("2026秋季教师研修一班班级群");
        phone.tap("确定");
        phone.until(() -> phone.top() instanceof com.lanvono.firststudent.ease.ChatActivity && phone.screen().contains("快来围观"));
        assertTrue(phone.screen(), phone.screen().contains("快来围观"));
        // the chat closes, and its listener with it (the IM stand-in outlives this app run)
        phone.top().finish();
        phone.settle(1);
    }

    @Test
    public void aPatrolAndTheListeningAnalysisReportToTheBackend() {
        Phone phone = SmsLogin.fromStart("13800000001");
        phone.until(() -> phone.screen().contains("学员说课展示"));
        enterWatching(phone);

        // the teacher patrols class 1: its app records the patrol and tells the room
        JsonObject patrol = com.google.gson.JsonParser.parseString("{\"identification\":6501,\"roomCode\":\"room13\",\"clazzId\":1,"
                + "\"status\":1,\"users\":[{\"identification\":6511,\"userId\":101,\"submitState\":0}]}").getAsJsonObject();
        Backend.start().list("livePatrols").add(patrol);
        JsonObject mine = patrol.getAsJsonArray("users").get(0).getAsJsonObject();
        imSends(phone, "102", activity("tourclass_states", 1, "{}"));
        // the camera is asked for, then the face scan runs on a phone whose camera gives no picture
        phone.until(() -> phone.screen().contains("老师正在发起巡课，需要您开启摄像头权限"));
        phone.tap("知道啦");
        androidx.fragment.app.FragmentManager fragments = ((androidx.fragment.app.FragmentActivity) phone.top()).getSupportFragmentManager();
        phone.until(() -> fragments.findFragmentByTag("scan") != null);
        android.view.SurfaceView preview = fragments.findFragmentByTag("scan").getView().findViewById(R.id.faceScanPreview);
        for (android.view.SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        phone.until(() -> mine.get("submitState").getAsInt() == 1);
        assertEquals(mine.toString(), "3", mine.get("abnormalStatus").getAsString());

        // the teacher starts the listening analysis: the student's app says the camera may be used
        imSends(phone, "102", activity("listenclass_states", 1, "{}"));
        phone.until(() -> Backend.start().where(Backend.start().where("live360", "userId", 101), "userType", "ALLOW").size() > 0);
    }

    @Test
    public void theFloatWindowReturnsToTheRoomAndItsCloseLeavesItWithTheTimeReported() {
        Phone phone = SmsLogin.fromStart("13800000001");
        phone.until(() -> phone.screen().contains("学员说课展示"));
        JsonObject earlier = server.LearningEndpoints.learnTime(Backend.start(), 101, "roomCode", "room13");
        long before = earlier == null ? 0 : earlier.get("time").getAsLong();
        enterWatching(phone);
        phone.settle(5);

        phone.top().onBackPressed();
        phone.until(() -> phone.top() instanceof MainActivity);
        ViewGroup floating = (ViewGroup) FloatWindow.get().getView();
        floating.getChildAt(1).performClick();
        phone.until(() -> phone.top() instanceof LivingRoomActivity);
        assertEquals("room13", phone.top().getIntent().getStringExtra("params1"));

        phone.top().onBackPressed();
        phone.until(() -> phone.top() instanceof MainActivity);
        phone.settle(3);
        ((ViewGroup) FloatWindow.get().getView()).getChildAt(2).performClick();
        phone.settle(2);
        assertNull(FloatWindow.get());
        // the seconds in the room, in front or in the float window, are reported as live learning time
        JsonObject time = server.LearningEndpoints.learnTime(Backend.start(), 101, "roomCode", "room13");
        assertTrue(String.valueOf(time), time != null && time.get("time").getAsLong() > before);
    }

    /** A chat line or notice of the room, as a member's app sends it. */
    static String chat(String key, String content, String account, String name, String role) {
        return "{\"command\":\"chat\",\"isChannel\":1,\"toClass\":[\"1\"],\"chatInfo\":{\"key\":\"" + key
                + "\",\"contentType\":\"TXT\",\"content\":\"" + content + "\"},\"fromUser\":{\"account\":\"" + account
                + "\",\"userId\":\"" + account + "\",\"name\":\"" + name + "\",\"role\":\"" + role + "\"}}";
    }

    /** A command of the teacher (王五, 102) to one user. */
    static String basic(String key) {
        return "{\"command\":\"basic\",\"basicInfo\":{\"key\":\"" + key + "\",\"status\":1},"
                + "\"fromUser\":{\"account\":\"102\",\"userId\":\"102\",\"name\":\"王五\",\"role\":\"Broadcaster\"}}";
    }

    /** A class activity the teacher starts (status 1) or ends (0) for class 1. */
    static String activity(String key, int status, String ext) {
        return "{\"command\":\"activity\",\"isChannel\":1,\"toClass\":[\"1\"],\"activityInfo\":{\"key\":\"" + key
                + "\",\"status\":" + status + ",\"ext\":" + ext + "},"
                + "\"fromUser\":{\"account\":\"102\",\"userId\":\"102\",\"name\":\"王五\",\"role\":\"Broadcaster\"}}";
    }

    /** The teacher's app sets an attribute of room13's group. */
    static void teacherSetsAttribute(Phone phone, String key, String value) {
        HashMap<String, String> attributes = new HashMap<>();
        attributes.put(key, value);
        phone.imAs("102", im -> {
            im.joinGroup("room13", null, null);
            V2TIMManager.getGroupManager().setGroupAttributes("room13", attributes, null);
        });
    }

    /** The teacher's app sends that to one user. */
    static void imSendsTo(Phone phone, String user, String json) {
        phone.imAs("102", im -> im.sendC2CCustomMessage(json.getBytes(StandardCharsets.UTF_8), user, null));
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
        return lastMessage(phone, null);
    }

    /** The newest message the student has with that peer, or in room13's group when it is null. */
    private static String lastMessage(Phone phone, String peer) {
        final List<String> found = new ArrayList<>();
        V2TIMValueCallback<List<V2TIMMessage>> callback = new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                V2TIMMessage last = messages.get(0);
                found.add(last.getTextElem() != null ? last.getTextElem().getText() : new String(last.getCustomElem().getData(), StandardCharsets.UTF_8));
            }

            @Override
            public void onError(int code, String desc) {
                found.add("error " + code);
            }
        };
        if (peer == null) {
            V2TIMManager.getMessageManager().getGroupHistoryMessageList("room13", 1, null, callback);
        } else {
            V2TIMManager.getMessageManager().getC2CHistoryMessageList(peer, 1, null, callback);
        }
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
