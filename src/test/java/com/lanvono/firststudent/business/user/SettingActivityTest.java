/*
 * Logs wangwu in by SMS, opens settings from the mine menu and taps exit. It then checks that the
 * app is back on the phone login, with the stored login flag, stored user bean, uid and class id
 * all reset. Pressing back there must leave the app, which shows that only one login screen is on
 * the stack.
 */
package com.lanvono.firststudent.business.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.business.main.MainActivity;
import com.lanvono.firststudent.utils.PreferencesHelper;
import com.renlarel.factory.bean.UserBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Backend;
import server.Phone;
import server.SmsLogin;

/** wangwu logs out from the settings screen of the mine menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.startSeeded();
    }

    @Test
    public void logoutClearsTheUserAndShowsLoginOnce() {
        Phone phone = SmsLogin.fromStart("13800000003");
        assertTrue(phone.screen(), phone.top() instanceof MainActivity);
        assertEquals("102", TApplication.getInstance().getUid());

        // The main activity is kept so the setting row is looked up on it, not on whatever happens
        // to be on top.
        MainActivity main = (MainActivity) phone.top();
        SmsLogin.openMineMenu(phone);
        main.findViewById(R.id.ll_fg_mine_info_student_setting).performClick();
        phone.settle(1);
        assertTrue(phone.screen(), phone.top() instanceof SettingActivity);

        // by id: a home dialog may still show over the main screen
        phone.top().findViewById(R.id.btn_exit).performClick();
        phone.settle(2);
        assertTrue(phone.screen(), phone.top() instanceof MobileLoginActivity);
        assertFalse(PreferencesHelper.getInstance().isLogin());
        assertNull(PreferencesHelper.getInstance().getBean(UserBean.class));
        // "0" and 0 stand for no user and no class.
        assertEquals("0", TApplication.getInstance().getUid());
        assertEquals(0, TApplication.getInstance().getClazzId());

        // one login screen: back from it leaves the app
        phone.top().onBackPressed();
        phone.settle(1);
        // A null top activity means no activity is left open.
        assertNull(phone.screen(), phone.top());
    }
}
