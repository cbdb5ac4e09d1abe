package com.lanvono.firststudent.business.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.business.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Backend;
import server.Phone;

/**
 * Login by account and password, reached from the phone login; the password goes out encrypted.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /** From the program's start to the account login screen, then a login with these. */
    private static Phone login(String account, String password) {
        Phone phone = new Phone();
        phone.launch();
        phone.tap("同意");
        phone.settle(5);
        phone.tap("账号密码登录");
        Activity screen = phone.settle(0.5);
        assertTrue(phone.screen(), screen instanceof AccountLoginActivity);
        ((EditText) screen.findViewById(R.id.et_account)).setText(account);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        phone.tap("登录");
        // until the reply has taken the loading view away
        Dialog loading = phone.dialog();
        phone.until(() -> phone.dialog() != loading);
        return phone;
    }

    @Test
    public void accountLoginGoesToTheMainScreen() {
        Phone phone = login("wangwu", "ww123456");
        phone.until(() -> phone.top() instanceof MainActivity);
        assertTrue(phone.screen(), phone.top() instanceof MainActivity);
        assertEquals("102", TApplication.getInstance().getUid());
        assertEquals(1, TApplication.getInstance().getClazzId());
    }

    @Test
    public void wrongPasswordIsRefused() {
        Phone phone = login("zhangsan", "zs654321");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.screen(), phone.top() instanceof AccountLoginActivity);
        assertEquals("0", TApplication.getInstance().getUid());
    }
}
