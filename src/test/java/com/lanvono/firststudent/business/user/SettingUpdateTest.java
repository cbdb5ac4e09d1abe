/*
 * Checks the settings screen's update check, privacy link and about page, and the update offer
 * shown on the login screen at start. SystemEndpoints.released switches the server between having
 * no newer version and offering V1.1.0. The @After hook sets it back to false, so each test begins
 * with no release. settings() logs 张三 in by SMS and opens the settings screen. dialogTexts() gives
 * the current dialog's texts, or an empty string when none shows, so waits can poll it before any
 * dialog appears.
 */
package com.lanvono.firststudent.business.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.main.MainActivity;
import com.renlarel.base.BrowserActivity;
import com.renlarel.utils.Utils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import server.Backend;
import server.Phone;
import server.SmsLogin;
import server.SystemEndpoints;

/** The settings' update check, privacy policy and about page; the update offer on login. */
@RunWith(RobolectricTestRunner.class)
public class SettingUpdateTest {

    @BeforeClass
    public static void backend() {
        Backend.startSeeded();
    }

    @After
    public void withdraw() {
        SystemEndpoints.released = false;
    }

    private static Phone settings() {
        Phone phone = SmsLogin.fromStart("13800000001");
        phone.until(() -> phone.top() instanceof MainActivity);
        SmsLogin.openMineMenu(phone);
        phone.top().findViewById(R.id.ll_fg_mine_info_student_setting).performClick();
        phone.settle(1);
        return phone;
    }

    private static String dialogTexts(Phone phone) {
        return phone.dialog() == null ? "" : Phone.texts(phone.dialog().getWindow().getDecorView()).toString();
    }

    @Test
    public void aNewerVersionIsOfferedAndItsApkDownloaded() throws Exception {
        Phone phone = settings();
        phone.top().findViewById(R.id.ll_update).performClick();
        // With released false, the check answers with a toast instead of a dialog.
        phone.until(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        SystemEndpoints.released = true;
        phone.top().findViewById(R.id.ll_update).performClick();
        phone.until(() -> dialogTexts(phone).contains("V1.1.0"));
        assertTrue(dialogTexts(phone), dialogTexts(phone).contains("新增证书下载"));
        phone.tap("立即更新");
        // the update service downloads the APK from the server and hands it to the installer
        File apk = new File(Utils.getDownloadPath(phone.top()), "student-1.1.0.apk");
        // phone.outside collects intents sent out of the app; the APK is read only once an outside
        // intent has been recorded.
        phone.until(() -> !phone.outside.isEmpty());
        byte[] bytes = Files.readAllBytes(apk.toPath());
        // An APK is a zip archive, so its first two bytes are the zip signature PK.
        assertTrue(bytes.length > 4 && bytes[0] == 'P' && bytes[1] == 'K');
        Intent install = phone.outside.get(phone.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void loginShowsTheVersionAndOffersANewerOne() {
        SystemEndpoints.released = true;
        Phone phone = new Phone();
        phone.launch();
        phone.tap("同意");
        // With a release waiting, the login screen opens the update dialog over itself; the dialog
        // is dismissed before the version text underneath is checked.
        phone.until(() -> phone.top() instanceof MobileLoginActivity && phone.dialog() != null && dialogTexts(phone).contains("V1.1.0"));
        assertTrue(dialogTexts(phone), dialogTexts(phone).contains("V1.1.0"));
        phone.dialog().dismiss();
        assertTrue(phone.screen(), phone.shown().contains("培训学员端 v1.0.0"));
    }

    @Test
    public void privacyPolicyAndAboutUsOpen() {
        Phone phone = settings();
        phone.top().findViewById(R.id.ll_privacy).performClick();
        phone.until(() -> phone.top() instanceof BrowserActivity);
        WebView web = phone.top().findViewById(R.id.web_view);
        // The privacy link opens a web view that loads the backend's privacy.html.
        assertEquals(Backend.url("privacy.html"), shadowOf(web).getLastLoadedUrl());
        phone.top().onBackPressed();
        phone.settle(1);

        phone.top().findViewById(R.id.ll_about_us).performClick();
        phone.settle(1);
        assertTrue(phone.screen(), phone.top() instanceof AboutUsActivity);
        assertTrue(phone.screen(), phone.shown().contains("学员端 v1.0.0"));
    }
}
