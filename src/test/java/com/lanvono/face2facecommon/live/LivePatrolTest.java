package com.lanvono.face2facecommon.live;

import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.lanvono.face2facecommon.floatview.FloatWindow;
import com.lanvono.firststudent.business.main.MainActivity;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import server.Backend;
import server.Phone;
import server.SmsLogin;

import static org.junit.Assert.assertEquals;

/**
 * The room while only its float window shows: the teacher's patrol is still answered, and the
 * chat has its own IM account back once the window closes. The learning-time manager reads the
 * wall clock; instrumenting its package makes that clock the phone's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp", instrumentedPackages = "com.lanvono.face2facecommon.utils")
public class LivePatrolTest {

    @BeforeClass
    public static void backend() {
        Backend.startSeeded();
    }

    @After
    public void closeTheApp() {
        FloatWindow.destoryAllResource();
    }

    @Before
    public void freshRun() throws ReflectiveOperationException {
        java.lang.reflect.Field lastClick = com.renlarel.utils.StrUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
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
        assertEquals("u101", V2TIMManager.getInstance().getLoginUser());
    }
}
