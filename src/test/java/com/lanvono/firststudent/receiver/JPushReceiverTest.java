/*
 * Sends push broadcasts to the app and taps the notifications they produce. pushed fires a
 * message-received intent with title and message extras, then checks that the newest notification
 * shows them. The test logs in, taps one notification and expects the main screen, logs out from
 * settings, then taps a second and expects the login screen.
 */
package com.lanvono.firststudent.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;

import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.main.MainActivity;
import com.lanvono.firststudent.business.user.MobileLoginActivity;
import com.lanvono.firststudent.business.user.SettingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.Backend;
import server.Phone;
import server.SmsLogin;

/**
 * A push message shows as a notification; tapping it opens the app: the main screen when logged
 * in, the login screen after logout.
 */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

    @BeforeClass
    public static void backend() {
        Backend.startSeeded();
    }

    private static Notification pushed(Phone phone, String title, String message) {
        // The action and the two extra keys given here are the ones the receiver is expected to
        // turn into a notification.
        phone.push("cn.jpush.android.intent.MESSAGE_RECEIVED", "cn.jpush.android.TITLE", title, "cn.jpush.android.MESSAGE", message);
        List<Notification> shown = phone.notifications();
        // The newest notification is taken as the last in the list; an empty list would throw here
        // and fail the test.
        Notification last = shown.get(shown.size() - 1);
        assertEquals(title, shadowOf(last).getContentTitle().toString());
        assertEquals(message, shadowOf(last).getContentText().toString());
        return last;
    }

    @Test
    public void aPushOpensTheAppLoggedInOrThroughLogin() {
        Phone phone = SmsLogin.fromStart("13800000001");
        Notification homework = pushed(phone, "作业提醒", "教学设计作业明天截止");
        phone.tap(homework);
        // Excluding a finishing activity keeps a main screen that is closing from counting as the
        // result.
        phone.until(() -> phone.top() instanceof MainActivity && !phone.top().isFinishing());
        phone.settle(5);
        // After settling, MainActivity must still be on top, so the tap while logged in lands on
        // it.
        assertTrue(phone.screen(), phone.top() instanceof MainActivity);

        SmsLogin.openMineMenu(phone);
        phone.top().findViewById(R.id.ll_fg_mine_info_student_setting).performClick();
        phone.settle(1);
        assertTrue(phone.screen(), phone.top() instanceof SettingActivity);
        phone.top().findViewById(R.id.btn_exit).performClick();
        // The exit button in settings logs out before the second push arrives.
        phone.settle(2);

        // This push comes after logout, so its tap must lead to the login screen.
        phone.tap(pushed(phone, "班级通知", "明天上午9点开班"));
        phone.settle(5);
        assertTrue(phone.screen(), phone.top() instanceof MobileLoginActivity);
    }
}
