package com.lanvono.firststudent.business.baseandcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renlarel.base.BaseApplication;
import com.renlarel.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The user and class ids the whole app signs its requests with: TApplication loads them lazily
 * from the stored login, and logging out clears them.
 */
@RunWith(RobolectricTestRunner.class)
public class TApplicationUserTest {

    @Test
    public void storedLoginIsReadLazilyAndClearedOnExit() {
        TApplication app = (TApplication) RuntimeEnvironment.getApplication();
        BaseApplication.AppSettingOption option = app.getAppSettingOption();
        assertEquals("0", option.getUid());

        // a login stored earlier, read back on first use
        PreferencesUtils.getInstance().saveCurrentLoginUser(true, 5, 42, "tk", "张三", "im42", "sig", "");
        assertEquals("42", option.getUid());
        assertEquals("5", option.getClassId());
        assertEquals("tk", option.getToken());

        app.exit();
        assertEquals("0", option.getUid());
        assertEquals("0", option.getClassId());
        assertTrue(option.getToken() == null || option.getToken().isEmpty());
    }
}
