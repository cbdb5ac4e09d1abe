/*
 * Puts the shared seeded backend into maintenance during a logged-in session. It then checks that
 * the next server request lands on a maintenance screen loading the named page, and that back from
 * it leaves no screen. After maintenance is cleared, a relaunch must reach the main screen. The
 * finally block turns maintenance off even when an assertion fails, so the backend is restored
 * before the relaunch.
 */
package com.lanvono.firststudent.business.baseandcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Backend;
import server.Phone;
import server.SmsLogin;

/** The server goes into maintenance while 张三 uses the app, and comes back. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceActivityTest {

    private static Backend backend;

    @BeforeClass
    public static void backend() {
        backend = Backend.startSeeded();
    }

    @Test
    public void maintenanceShowsItsPageUntilTheServerIsBack() {
        Phone phone = SmsLogin.fromStart("13800000001");
        try {
            backend.maintenance("maintenance.html");
            // the discovery tab asks the server for its page
            phone.tap("发现");
            phone.until(() -> phone.top() instanceof MaintenanceActivity);
            assertTrue(phone.screen(), phone.top() instanceof MaintenanceActivity);
            WebView page = phone.top().findViewById(R.id.web_view);
            // shadowOf reads the last URL the WebView was asked to load.
            assertEquals(Backend.url("maintenance.html"), shadowOf(page).getLastLoadedUrl());

            // back leaves the app
            phone.top().onBackPressed();
            phone.settle(1);
            // A null top means no activity is left.
            assertNull(phone.screen(), phone.top());
        } finally {
            backend.maintenance(null);
        }
        phone.launch();
        phone.until(() -> phone.top() instanceof MainActivity);
        assertTrue(phone.screen(), phone.top() instanceof MainActivity);
    }
}
