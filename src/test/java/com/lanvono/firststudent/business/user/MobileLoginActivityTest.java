package com.lanvono.firststudent.business.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.business.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.Backend;
import server.LoginEndpoints;
import server.Phone;

/**
 * Login by phone and SMS code: the reply's branches (one class, several classes, refusals).
 */
@RunWith(RobolectricTestRunner.class)
public class MobileLoginActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.startSeeded();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The login screen opened straight away (the start itself is the job test's part). */
    private static Phone loginScreen() {
        Phone phone = new Phone();
        RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(), MobileLoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        phone.settle(1);
        return phone;
    }

    /** Taps 获取验证码 and returns the code the SMS brings. */
    private static String requestCode(Phone phone, String mobile) {
        LoginEndpoints.issuedCodes.remove(mobile);
        phone.tap("获取验证码");
        phone.until(() -> LoginEndpoints.issuedCodes.containsKey(mobile));
        return LoginEndpoints.issuedCodes.get(mobile);
    }

    /** Asks for a code for that phone and enters what the SMS would bring (or the given code). */
    private static void login(Phone phone, String mobile, String code) {
        type(phone.top(), R.id.et_userphone, mobile);
        if (code == null) {
            code = requestCode(phone, mobile);
        }
        type(phone.top(), R.id.password, code);
        phone.tap("登录");
        // until the reply has taken the loading view away
        Dialog loading = phone.dialog();
        phone.until(() -> phone.dialog() != loading);
    }

    @Test
    public void oneClassStudentGoesFromStartToTheMainScreen() {
        Phone phone = new Phone();
        phone.launch();
        phone.tap("同意");
        phone.settle(5);
        assertTrue(phone.screen(), phone.top() instanceof MobileLoginActivity);
        assertTrue(phone.screen(), phone.shown().contains("手机号登录"));

        login(phone, "13800000001", null);
        phone.until(() -> phone.top() instanceof MainActivity);
        assertTrue(phone.screen(), phone.top() instanceof MainActivity);
        assertEquals("101", TApplication.getInstance().getUid());
        assertEquals(1, TApplication.getInstance().getClazzId());
    }

    @Test
    public void wrongCodeAndUnknownPhoneAreRefused() {
        Phone phone = loginScreen();

        // a wrong code: the loading view closes, no one is logged in, the screen stays
        type(phone.top(), R.id.et_userphone, "13800000003");
        String issued = requestCode(phone, "13800000003");
        login(phone, "13800000003", issued.startsWith("1") ? "2" + issued.substring(1) : "1" + issued.substring(1));
        assertTrue(phone.screen(), phone.top() instanceof MobileLoginActivity);
        assertNull(phone.screen(), phone.dialog());
        assertEquals("0", TApplication.getInstance().getUid());

        // an unknown phone (status 210): the dialog offers the account login
        login(phone, "13900000000", "123456");
        assertTrue(phone.screen(), phone.dialog() != null
                && Phone.texts(phone.dialog().getWindow().getDecorView()).contains("抱歉，该手机号不存在，或使用账号密码登录"));
        phone.tap("用账号登录");
        phone.settle(0.5);
        assertTrue(phone.screen(), phone.top() instanceof AccountLoginActivity);
    }

    @Test
    public void twoClassStudentChoosesTheClassFirst() {
        Phone phone = loginScreen();
        login(phone, "13800000002", null);
        phone.until(() -> phone.top() instanceof SwitchClassActivity);
        List<String> shown = phone.shown();
        assertTrue(shown.toString(), shown.contains("2026秋季教师研修一班") && shown.contains("2026秋季校长研修班"));

        // the row's whole item takes the tap
        RecyclerView list = phone.top().findViewById(R.id.rv_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (Phone.texts(row).contains("2026秋季校长研修班")) {
                row.performClick();
            }
        }
        phone.until(() -> phone.top() instanceof MainActivity);
        assertTrue(phone.screen(), phone.top() instanceof MainActivity);
        assertEquals("202", TApplication.getInstance().getUid());
        assertEquals(2, TApplication.getInstance().getClazzId());
        // the login screens closed behind the main screen: back from it leaves the app
        phone.top().onBackPressed();
        phone.settle(1);
        assertNull(phone.screen(), phone.top());
    }
}
