/*
 * Feeds pictures of QR codes to the scan screen through SmsLogin.scanPicture and checks where each
 * one leads. The class-wide NATIVE graphics mode lets every test decode real pixels. The first
 * test signs in once with a sign code, then uses scanFromHome for the repeat, wrong-class, ended
 * and expired cases; each call starts and ends on the main screen. The repeat case needs the first
 * sign-in to come before it. The second test loops over codes paired with the screen each must
 * open, then checks the server's record of the PC login.
 */
package com.lanvono.firststudent.business.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lanvono.firststudent.R;
import com.google.gson.JsonObject;
import com.lanvono.firststudent.business.exam.ExamDetailActivity;
import com.lanvono.firststudent.business.main.MainActivity;
import com.lanvono.firststudent.business.questionnaire.QADetailActivity;
import com.renlarel.base.BrowserActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import server.Backend;
import server.Phone;
import server.SmsLogin;

/** Scanning a picture of a QR code: zhangsan signs in; wangwu opens a questionnaire, an exam, a page, a PC login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the scan screen decodes the picture's pixels
public class CaptureActivityTest {

    /**
     * The sign id is appended to this prefix; some scans add a timestamp parameter.
     */
    private static final String CODE = "https://qr.school.example/?type=sign&id=";

    @BeforeClass
    public static void backend() {
        Backend.startSeeded();
    }

    /**
     * Counts rows labelled 已签到 on screen, so one successful sign-in raises the count by exactly
     * one.
     */
    private static int signedRows(Phone phone) {
        return Collections.frequency(phone.shown(), "已签到");
    }

    /** From the home's scan button: the code's result screen shows that message. */
    private static void scanFromHome(Phone phone, String text, String message) throws Exception {
        // Starts from the main screen and compares the result message exactly. Its done button
        // returns to main, so calls can be chained.
        phone.top().findViewById(R.id.student_top_iv).performClick();
        phone.until(() -> phone.top() instanceof CaptureActivity);
        SmsLogin.scanPicture(phone, text);
        phone.until(() -> phone.top() instanceof SignResultActivity);
        assertEquals(phone.screen(), message, ((TextView) phone.top().findViewById(R.id.sign_result_msg_tv)).getText().toString());
        phone.top().findViewById(R.id.sign_result_done_tv).performClick();
        phone.until(() -> phone.top() instanceof MainActivity);
    }

    @Test
    public void qrCodeOfTheClassSignsInOnceAndOtherCodesAreRefused() throws Exception {
        Phone phone = SmsLogin.fromStart("13800000001");
        phone.until(() -> phone.screen().contains("去签到"));
        int signed = signedRows(phone);

        // the first open sign of the home list is the QR sign 3001
        phone.tap("去签到");
        phone.until(() -> phone.top() instanceof CaptureActivity);
        // Using the current time as the timestamp makes the code fresh, so sign 3001 goes through.
        SmsLogin.scanPicture(phone, CODE + "3001&timestamp=" + System.currentTimeMillis());
        phone.until(() -> phone.top() instanceof SignResultActivity);
        assertTrue(phone.screen(), phone.screen().contains("签到成功"));
        phone.top().findViewById(R.id.sign_result_done_tv).performClick();
        // The home list refreshes after returning, so the wait includes the count rising by one.
        phone.until(() -> phone.top() instanceof MainActivity && signedRows(phone) == signed + 1);
        assertEquals(phone.screen(), signed + 1, signedRows(phone));

        // Sign 3001 again is refused as already signed; 3006 belongs to another class, and 3004
        // has ended.
        scanFromHome(phone, CODE + "3001", "您已经签到过了");
        scanFromHome(phone, CODE + "3006", "该签到不属于您当前的班级");
        scanFromHome(phone, CODE + "3004", "签到已结束");
        // a code shown on screen is renewed every few seconds: an old one is refused by the app
        scanFromHome(phone, CODE + "3002&timestamp=" + (System.currentTimeMillis() - 60000),
                "当前二维码已失效，屏幕上的二维码是实时更新的，扫描最新的二维码才能完成签到");

        // a file that is no picture is not recognized; the scanner stays open, no loading dialog left
        File junk = File.createTempFile("broken", ".png");
        Files.write(junk.toPath(), "not a picture".getBytes());
        phone.top().findViewById(R.id.student_top_iv).performClick();
        phone.until(() -> phone.top() instanceof CaptureActivity);
        SmsLogin.scanFile(phone, junk);
        assertTrue(phone.screen(), phone.top() instanceof CaptureActivity);
        assertEquals("未识别", ShadowToast.getTextOfLatestToast());
        // The unreadable file gives a 未识别 toast, keeps the scanner on top and leaves no dialog
        // open.
        assertNull(phone.screen(), phone.dialog());
    }

    @Test
    public void otherKindsOfCodeOpenTheirScreensAndThePcLoginGoesThrough() throws Exception {
        Phone phone = SmsLogin.fromStart("13800000003");
        // Each row pairs the scanned text with the activity class it must open. The paper code
        // uses the p=paper,32 form, not type and id.
        Object[][] codes = {
                {"https://qr.school.example/?p=paper,32", QADetailActivity.class},
                {"https://qr.school.example/?type=exam&id=33", ExamDetailActivity.class},
                {"https://qr.school.example/?type=url&id=1", BrowserActivity.class},
                {"https://stu.example/pc/login?clientId=pc-7f3a", SignSuccessActivity.class}};
        for (Object[] code : codes) {
            phone.until(() -> phone.top() instanceof MainActivity);
            phone.top().findViewById(R.id.student_top_iv).performClick();
            phone.until(() -> phone.top() instanceof CaptureActivity);
            SmsLogin.scanPicture(phone, (String) code[0]);
            // `code` is a fresh variable each iteration, so the lambda can capture it.
            phone.until(() -> ((Class<?>) code[1]).isInstance(phone.top()));
            assertTrue(phone.screen(), ((Class<?>) code[1]).isInstance(phone.top()));
            // Back presses, each followed by a settle, repeat until main is on top, so the next
            // code starts from the same screen.
            while (!(phone.top() instanceof MainActivity)) {
                phone.top().onBackPressed();
                phone.settle(1);
            }
        }
        // the PC that showed the code is logged in as wangwu
        JsonObject login = Backend.start().where("pcLogins", "clientId", "pc-7f3a").get(0).getAsJsonObject();
        assertEquals(102, login.get("userId").getAsLong());
        assertEquals("index", login.get("type").getAsString());
    }
}
