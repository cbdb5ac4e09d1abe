/*
 * Walks wangwu through a password change from the settings screen, then checks that only the new
 * password logs in. One helper fills the old, new and confirmation fields and taps the finish
 * button. The test runs that helper four times: with a mismatched confirmation, with a wrong old
 * password, with the endpoint's connection dropped, and finally with a good change. Because the
 * change alters the shared server record, the finally block writes the seeded password back onto
 * user 102 through the kept backend handle.
 */
package com.lanvono.firststudent.business.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Backend;
import server.Phone;
import server.SmsLogin;

/** wangwu, logged in with his password, changes it in the settings; then only the new one works. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPWDActivityTest {

    /**
     * Kept from startSeeded so the finally block can reach the stored user record.
     */
    private static Backend backend;

    @BeforeClass
    public static void backend() {
        backend = Backend.startSeeded();
    }

    private static void change(Phone phone, String old, String fresh, String again) {
        ((EditText) phone.top().findViewById(R.id.et_old_password)).setText(old);
        ((EditText) phone.top().findViewById(R.id.et_new_password)).setText(fresh);
        ((EditText) phone.top().findViewById(R.id.et_confirm_password)).setText(again);
        phone.tap("完成");
        phone.settle(1);
    }

    @Test
    public void changedPasswordReplacesTheOldOne() {
        Phone phone = SmsLogin.fromAccount("wangwu", "ww123456");
        try {
            phone.until(() -> phone.top() instanceof MainActivity);
            SmsLogin.openMineMenu(phone);
            phone.top().findViewById(R.id.ll_fg_mine_info_student_setting).performClick();
            phone.settle(1);
            phone.top().findViewById(R.id.ll_modify_pwd).performClick();
            phone.settle(1);
            assertTrue(phone.screen(), phone.top() instanceof ModifyPWDActivity);

            // The confirmation differs from the new password in its last digit, which the form
            // reports as a mismatch.
            change(phone, "ww123456", "ww888888", "ww888889");
            assertEquals("输入两次密码不一致", ShadowToast.getTextOfLatestToast());
            change(phone, "ww000000", "ww888888", "ww888888");
            assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
            assertTrue(phone.screen(), phone.top() instanceof ModifyPWDActivity);
            // a change whose connection drops says so, closes the loading view and can be sent again
            SmsLogin.withEndpointDown("user/updatePasswordOldEncrypted.json", () -> {
                change(phone, "ww123456", "ww888888", "ww888888");
                phone.until(() -> "网络请求失败，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
            });
            assertTrue(phone.screen(), phone.top() instanceof ModifyPWDActivity && phone.dialog() == null);
            change(phone, "ww123456", "ww888888", "ww888888");
            // A successful change returns to the settings screen, where the exit button is looked
            // up next.
            assertTrue(phone.screen(), phone.top() instanceof SettingActivity);

            phone.top().findViewById(R.id.btn_exit).performClick();
            phone.settle(2);
            // After logging out, the old password must now be refused; back then leaves that
            // screen so the new password can be tried from a fresh account login.
            SmsLogin.accountLogin(phone, "wangwu", "ww123456");
            assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
            phone.top().onBackPressed();
            phone.settle(1);
            SmsLogin.accountLogin(phone, "wangwu", "ww888888");
            phone.until(() -> phone.top() instanceof MainActivity);
            assertTrue(phone.screen(), phone.top() instanceof MainActivity);
        } finally {
            // the other tests log in with the seeded password
            backend.byId("users", 102).addProperty("password", "ww123456");
        }
    }
}
