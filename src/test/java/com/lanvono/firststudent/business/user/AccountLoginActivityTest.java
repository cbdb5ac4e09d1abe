/*
 * Drives the account-and-password login against one seeded backend started once for the class. The
 * right pair for wangwu reaches the main screen and fills in the session's uid and class id. A
 * wrong pair for zhangsan keeps the account screen, shows the refusal toast and leaves no user in
 * the session.
 */
package com.lanvono.firststudent.business.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.business.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Backend;
import server.Phone;
import server.SmsLogin;

/**
 * Login by account and password, reached from the phone login; the password goes out encrypted.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.startSeeded();
    }

    @Test
    public void accountLoginGoesToTheMainScreen() {
        Phone phone = SmsLogin.fromAccount("wangwu", "ww123456");
        phone.until(() -> phone.top() instanceof MainActivity);
        assertTrue(phone.screen(), phone.top() instanceof MainActivity);
        // wangwu is expected as uid 102 in class 1; the session keeps the uid as a string.
        assertEquals("102", TApplication.getInstance().getUid());
        assertEquals(1, TApplication.getInstance().getClazzId());
    }

    @Test
    public void wrongPasswordIsRefused() {
        Phone phone = SmsLogin.fromAccount("zhangsan", "zs654321");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.screen(), phone.top() instanceof AccountLoginActivity);
        // "0" is the uid with nobody logged in, so the refusal left the session empty.
        assertEquals("0", TApplication.getInstance().getUid());
    }
}
