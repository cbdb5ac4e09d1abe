package com.lanvono.firststudent.business.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.business.user.MobileLoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.Backend;
import server.Phone;
import server.SmsLogin;

/**
 * The program's start: privacy consent, the storage permission, the skippable 4 s countdown,
 * then the login screen, or the main screen for a user who logged in before.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.startSeeded();
    }

    /** Job: a new user starts the app, agrees, waits out the countdown and gets the login screen. */
    @Test
    public void newUserAgreesAndReachesLoginAfterCountdown() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof TApplication);
        Phone phone = new Phone();
        phone.launch();
        List<String> consent = Phone.texts(phone.dialog().getWindow().getDecorView());
        assertEquals("用户协议与隐私政策", consent.get(0));
        assertTrue(consent.toString(), consent.contains("同意") && consent.contains("不同意"));

        phone.tap("同意");
        // the countdown starts once the storage permission asked for is granted
        assertEquals(PackageManager.PERMISSION_GRANTED, RuntimeEnvironment.getApplication()
                .checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertTrue(phone.screen(), phone.top() instanceof SplashActivity);
        assertTrue(skip(phone).getText().toString().endsWith("跳过"));
        phone.settle(4);
        assertTrue(phone.screen(), phone.top() instanceof MobileLoginActivity);
    }

    /**
     * Refusing closes the app and saves nothing, so the next start asks again; Back during the
     * countdown closes it for good, the countdown opens no login screen afterwards.
     */
    @Test
    public void refusingConsentOrBackClosesTheApp() {
        Phone phone = new Phone();
        phone.launch();
        phone.tap("不同意");
        assertNull(phone.screen(), phone.top());

        phone.launch();
        assertTrue(phone.screen(), phone.dialog() != null && phone.top() instanceof SplashActivity);
        phone.tap("同意");
        phone.top().onBackPressed();
        phone.settle(5);
        assertNull(phone.screen(), phone.top());
    }

    /** "跳过" leaves at once; agreed consent is remembered, so a second start does not ask. */
    @Test
    public void skipLeavesAtOnceAndConsentIsRemembered() {
        Phone phone = new Phone();
        phone.launch();
        phone.tap("同意");
        skip(phone).performClick();
        phone.settle(0.5);
        assertTrue(phone.screen(), phone.top() instanceof MobileLoginActivity);

        Phone second = new Phone();
        second.launch();
        assertNull(second.screen(), second.dialog());
        assertTrue(second.screen(), second.top() instanceof SplashActivity);
        second.settle(3.5);
        assertTrue(second.screen(), second.top() instanceof MobileLoginActivity);
    }

    /** A user who logged in earlier goes from the splash to the main screen. */
    @Test
    public void loggedInUserGoesToMain() {
        Phone phone = SmsLogin.fromStart("13800000003");
        phone.until(() -> phone.top() instanceof MainActivity);
        assertEquals(102, TApplication.getInstance().getUserId_2());

        Phone second = new Phone();
        second.launch();
        assertNull(second.screen(), second.dialog());
        assertTrue(second.screen(), second.top() instanceof SplashActivity);
        second.settle(4);
        assertTrue(second.screen(), second.top() instanceof MainActivity);
    }

    private static TextView skip(Phone phone) {
        return (TextView) phone.top().findViewById(R.id.tv_time);
    }
}
