package com.lanvono.face2facecommon.live;

import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.lanvono.firststudent.R;
import com.lanvono.live.view.LivingRtmpVideoView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Backend;
import server.Phone;
import server.SmsLogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Which view the live room shows as its big picture: the user's live role from the room detail
 * decides. A watcher of the class gets the room's CDN stream in a player; the lesson's host sends
 * over RTC and sees its own camera view.
 */
@RunWith(RobolectricTestRunner.class)
public class LivingRoomActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void aClassMemberWatchesTheRoomsCdnStream() {
        Phone phone = SmsLogin.fromStart("13800000001");
        enter(phone, "room13");
        // the phone is on mobile data, so a watcher is asked first
        phone.tap("继续观看");
        View big = waitForBigView(phone);
        assertTrue(phone.screen() + big, big instanceof LivingRtmpVideoView);
        assertTrue(((LivingRtmpVideoView) big).isInPlayingState());
        VideoView player = (VideoView) ((ViewGroup) big).getChildAt(0);
        assertEquals("rtmp://127.0.0.1/live/room13", shadowOf(player).getVideoURIString());
    }

    @Test
    public void theHostSeesItsOwnCameraOverRtc() {
        Phone phone = SmsLogin.fromStart("13800000003");
        enter(phone, "room13");
        View big = waitForBigView(phone);
        assertTrue(phone.screen() + big, big instanceof SurfaceView);
    }

    /** Opens the room with the intent the course screens build. */
    private static void enter(Phone phone, String roomCode) {
        phone.top().startActivity(new Intent(phone.top(), LivingRoomActivity.class).putExtra("params1", roomCode));
        phone.settle(3);
    }

    private static View waitForBigView(Phone phone) {
        phone.until(() -> bigView(phone) instanceof LivingRtmpVideoView || bigView(phone) instanceof SurfaceView);
        return bigView(phone);
    }

    private static View bigView(Phone phone) {
        if (!(phone.top() instanceof LivingRoomActivity)) {
            return null;
        }
        ViewGroup main = phone.top().findViewById(R.id.living_mainlayout);
        return main.getChildCount() == 0 ? null : main.getChildAt(0);
    }
}
