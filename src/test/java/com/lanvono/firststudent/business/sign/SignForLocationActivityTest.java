package com.lanvono.firststudent.business.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.main.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

import server.Backend;
import server.Phone;
import server.SmsLogin;

/**
 * wangwu signs in by location at the hall (sign 3002, 200 m around it) and by QR code plus
 * location (sign 3003): from about 1.1 km away both are refused, at the hall both go through.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignForLocationActivityTest {

    private static final String FAR = "39.918823,116.397470", HALL = "39.908900,116.397500";

    @BeforeClass
    public static void backend() {
        Backend.startSeeded();
    }

    @After
    public void here() {
        System.clearProperty("amap.location");
    }

    private static int toSign(Phone phone) {
        return Collections.frequency(phone.shown(), "去签到");
    }

    private static String text(Phone phone, int id) {
        return ((TextView) phone.top().findViewById(id)).getText().toString();
    }

    @Test
    public void signInsideTheFenceOnlyAndQrPlusLocationChecksBoth() throws Exception {
        System.setProperty("amap.location", FAR);
        Phone phone = SmsLogin.fromStart("13800000003");
        // wangwu signed the QR sign already: the first open sign is the location sign
        phone.until(() -> phone.screen().contains("去签到"));
        phone.tap("去签到");
        phone.until(() -> phone.top() instanceof SignForLocationActivity && text(phone, R.id.sign_loc_info_tv).contains("米"));
        assertTrue(phone.screen(), text(phone, R.id.sign_loc_info_tv).startsWith("您不在签到范围内，距签到点11"));
        assertEquals("示范培训学院报告厅", text(phone, R.id.sign_loc_tv));
        assertFalse(phone.top().findViewById(R.id.sign_btn).isEnabled());

        // walking into the hall: the next fix is inside and the sign goes through
        System.setProperty("amap.location", HALL);
        phone.until(() -> phone.top().findViewById(R.id.sign_btn).isEnabled());
        assertTrue(phone.screen(), text(phone, R.id.sign_loc_info_tv).startsWith("您已进入签到范围"));
        phone.top().findViewById(R.id.sign_btn).performClick();
        phone.until(() -> phone.top() instanceof SignResultActivity);
        assertTrue(phone.screen(), phone.screen().contains("签到成功") && phone.screen().contains("您距示范培训学院报告厅："));
        phone.top().findViewById(R.id.sign_result_done_tv).performClick();
        phone.until(() -> phone.top() instanceof MainActivity && toSign(phone) == 1);
        assertEquals(phone.screen(), 1, toSign(phone));

        // QR + location: the code is right but the phone is far away, then at the hall (the home
        // asks for the camera right after it asked for the location, and the user allows it)
        for (String where : new String[]{FAR, HALL}) {
            System.setProperty("amap.location", where);
            phone.until(() -> phone.top() instanceof MainActivity && phone.screen().contains("去签到"));
            phone.tap("去签到");
            phone.until(() -> phone.top() instanceof CaptureActivity);
            SmsLogin.scanPicture(phone, "https://qr.school.example/?type=loc&id=3003");
            phone.until(() -> phone.top() instanceof SignResultActivity);
            assertTrue(phone.screen(), phone.screen().contains(where == FAR ? "您不在签到范围内，距示范培训学院报告厅11" : "签到成功"));
            phone.top().findViewById(R.id.sign_result_done_tv).performClick();
        }
        phone.until(() -> phone.top() instanceof MainActivity && !phone.screen().contains("去签到"));
        assertFalse(phone.screen(), phone.screen().contains("去签到"));
    }
}
