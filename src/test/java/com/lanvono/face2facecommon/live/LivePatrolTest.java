package com.lanvono.face2facecommon.live;

import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.lanvono.face2facecommon.course.CourseDetailActivity;
import com.lanvono.face2facecommon.floatview.FloatWindow;
import com.lanvono.face2facecommon.player.PlayActivity;
import com.lanvono.face2facecommon.studysituation.StudentLearnSituationActivity;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.main.MainActivity;
import com.renlarel.utils.DateUtil;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import server.Backend;
import server.LearningEndpoints;
import server.Phone;
import server.SmsLogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The room while only its float window shows: the teacher's patrol is still answered, and the
 * chat has its own IM account back once the window closes. The time in the room and in a replay
 * of it shows in the learning situation. The lesson's giver starting the room. The learning-time
 * manager reads the wall clock; instrumenting its package makes that clock the phone's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp", instrumentedPackages = "com.lanvono.face2facecommon.utils")
public class LivePatrolTest {

    @BeforeClass
    public static void backend() {
        Backend.startSeeded();
    }

    /** A fresh app run each, as in the room's own test; a room left floating closes with the run. */
    @Before
    public void freshRun() throws ReflectiveOperationException {
        new LivingRoomActivityTest().freshRun();
    }

    @After
    public void closeTheApp() {
        FloatWindow.destoryAllResource();
    }

    @Test
    public void aPatrolWhileOnlyTheFloatWindowShowsIsReported() {
        Phone phone = SmsLogin.fromStart("13800000001");
        phone.until(() -> phone.screen().contains("学员说课展示"));
        LivingRoomActivityTest.enterWatching(phone);
        phone.top().onBackPressed();
        phone.until(() -> phone.top() instanceof MainActivity);

        // the teacher patrols class 1 while the room is in the float window
        JsonObject patrol = JsonParser.parseString("{\"identification\":6811,\"roomCode\":\"room13\",\"clazzId\":1,"
                + "\"status\":1,\"users\":[{\"identification\":6812,\"userId\":101,\"submitState\":0}]}").getAsJsonObject();
        Backend.start().list("livePatrols").add(patrol);
        JsonObject mine = patrol.getAsJsonArray("users").get(0).getAsJsonObject();
        LivingRoomActivityTest.imSends(phone, "102", LivingRoomActivityTest.activity("tourclass_states", 1, "{}"));
        // the float window answers for the student: in the small window (5)
        phone.until(() -> mine.get("submitState").getAsInt() == 1);
        assertEquals(mine.toString(), "5", mine.get("abnormalStatus").getAsString());

        // closing the window gives the IM back to the chat's account
        ((ViewGroup) FloatWindow.get().getView()).getChildAt(2).performClick();
        phone.settle(2);
        assertEquals("1.101", V2TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void theTimeInTheRoomAndInItsReplayShowsInTheLearningSituation() {
        Phone phone = SmsLogin.fromStart("13800000001");
        phone.until(() -> phone.screen().contains("学员说课展示"));
        LivingRoomActivityTest.enterWatching(phone);
        phone.settle(40);
        phone.top().onBackPressed();
        phone.until(() -> phone.top() instanceof MainActivity);
        phone.settle(20);
        ((ViewGroup) FloatWindow.get().getView()).getChildAt(2).performClick();
        phone.settle(2);
        JsonObject inRoom = LearningEndpoints.learnTime(Backend.start(), 101, "roomCode", "room13");
        long roomTime = inRoom.get("time").getAsLong();
        assertTrue(inRoom.toString(), roomTime >= 60);

        // the learning situation's live row lists the room with that time
        phone.until(() -> phone.screen().contains("研修项目满意度评价"));
        phone.top().findViewById(R.id.circle_progress_layout).performClick();
        phone.until(() -> phone.top() instanceof StudentLearnSituationActivity && phone.screen().contains("成绩调整"));
        phone.top().findViewById(R.id.rl_student_study_situation_sync).performClick();
        phone.settle(0.5);
        phone.tapRow(phone.top().getWindow().getDecorView(), "在线率");
        phone.until(() -> phone.top() instanceof PersonLivingListActivity && phone.screen().contains("学员说课展示"));
        assertTrue(phone.screen(), phone.screen().contains("观看时长:" + DateUtil.msToHMS(roomTime * 1000)));
        // its header: both of the class's live lessons watched now
        phone.until(() -> phone.screen().contains("2/2"));

        // the other lesson's replay, watched a minute from its course detail
        phone.tapRow(phone.top().getWindow().getDecorView(), "信息化教学直播");
        phone.until(() -> phone.top() instanceof CourseDetailActivity && phone.screen().contains("信息化教学直播（上）"));
        assertTrue(phone.screen(), phone.screen().contains("观看时长：00:00:00"));
        phone.tapRow(phone.top().getWindow().getDecorView(), "信息化教学直播（上）");
        phone.until(() -> phone.top() instanceof PlayActivity);
        phone.settle(60);
        phone.top().onBackPressed();
        phone.until(() -> phone.top() instanceof CourseDetailActivity);
        phone.until(() -> phone.screen().contains("观看时长：00:01:0"));
        JsonObject replay = Backend.start().where("courses", "roomCode", "room12").get(0).getAsJsonObject()
                .getAsJsonArray("records").get(0).getAsJsonObject();
        assertEquals(replay.toString(), 4, replay.get("viewCount").getAsInt());
        assertEquals(replay.toString(), 1, replay.get("viewPeopleCount").getAsInt());
    }

    @Test
    public void theLessonsGiverStartsTheRoomAndPutsOutItsBlacklist() {
        JsonObject course = Backend.start().where("courses", "roomCode", "room13").get(0).getAsJsonObject();
        Phone phone = SmsLogin.fromStart("13800000003");
        phone.until(() -> phone.screen().contains("学员说课展示"));
        LivingRoomActivityTest.joinFromHome(phone, "学员说课展示");
        LivingRoomActivityTest.waitForBigView(phone);
        // the class is started on the backend, and the room's blacklist keeps its users out
        phone.until(() -> course.has("liveStartTime"));
        HashMap<String, String> attributes = new HashMap<>();
        V2TIMManager.getGroupManager().getGroupAttributes("room13", null, new V2TIMValueCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> map) {
                attributes.putAll(map);
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        phone.settle(1);
        assertTrue(attributes.toString(), String.valueOf(attributes.get("non_access_users")).contains("202"));
    }
}
