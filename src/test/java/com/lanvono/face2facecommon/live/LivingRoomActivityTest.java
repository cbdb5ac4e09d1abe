package com.lanvono.face2facecommon.live;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.lanvono.face2facecommon.floatview.FloatWindow;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.main.MainActivity;
import com.lanvono.live.view.LivingRtmpVideoView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.Backend;
import server.Phone;
import server.SmsLogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live room entered from the home's course card: the room's state decides whether it opens;
 * the user's live role from the room detail decides its big picture (a watcher of the class gets
 * the room's CDN stream in a player, the lesson's host sends over RTC and sees its own camera);
 * leaving a running class keeps it in the float window, and entering it again returns to it.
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
