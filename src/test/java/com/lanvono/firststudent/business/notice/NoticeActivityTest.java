/*
 * Checks the notice list opened from the home header, with the unread dot shown beforehand.
 * Notices are listed newest first, and one from another class is left out. Opening one notice's
 * detail while the detail endpoint is down must close the loading dialog and show a failure toast.
 * Opened again with the endpoint up, the notice is marked read on the server, and its share icon
 * opens the chat group list. After the screens are finished back to home, the dot is gone.
 * Reopened, the list shows only the read notice in grey.
 */
package com.lanvono.firststudent.business.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonPrimitive;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.main.MainActivity;
import com.lanvono.firststudent.business.member.ChatGropuListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.Backend;
import server.Phone;
import server.SmsLogin;

/**
 * Notices from the home header's button: the class's notices newest first, one read in its
 * detail (marked read in the list and on the server), shared to a chat group, the home's dot gone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class NoticeActivityTest {

    /**
     * Kept from startSeeded so the test can read the server's stored notices after the app has
     * acted.
     */
    private static Backend backend;

    @BeforeClass
    public static void backend() {
        backend = Backend.startSeeded();
    }

    @Test
    public void readingANoticeMarksItReadAndTheHomeDotFollows() {
        Phone phone = SmsLogin.fromStart("13800000001");
        phone.until(() -> phone.top() instanceof MainActivity && phone.screen().contains("研修项目满意度评价"));
        assertTrue(phone.top().findViewById(R.id.home_head_notice_iv).isShown());
        phone.top().findViewById(R.id.home_head_notice_layout).performClick();
        phone.until(() -> phone.top() instanceof NoticeActivity && phone.screen().contains("开班通知"));
        List<String> shown = phone.shown();
        // Besides the order, the list must not include a notice whose title is only a longer form
        // of this class's notice.
        assertTrue(shown.toString(), shown.indexOf("直播课安排") < shown.indexOf("作业提交提醒")
                && shown.indexOf("作业提交提醒") < shown.indexOf("开班通知") && !shown.contains("校长班开班通知"));

        // the detail fails to load: its loading view closes and the failure is said
        SmsLogin.withEndpointDown("notice/getById.json", () -> {
            // This tap runs while the detail endpoint is down, so the detail screen must meet a
            // failed request.
            phone.tapRow(phone.top().getWindow().getDecorView(), "直播课安排");
            phone.until(() -> phone.top() instanceof NoticeDetailActivity
                    && "网络请求失败，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
        });
        // The toast is checked again after the endpoint is back, since it must still be the latest
        // one.
        assertEquals("网络请求失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());
        // A null dialog shows that the loading dialog closed after the failure.
        assertNull(phone.screen(), phone.dialog());
        phone.top().finish();
        phone.until(() -> phone.top() instanceof NoticeActivity);

        phone.tapRow(phone.top().getWindow().getDecorView(), "直播课安排");
        phone.until(() -> phone.top() instanceof NoticeDetailActivity && phone.screen().contains("本周四下午直播课，请准时参加。"));
        // After a successful load, notice 3's readBy array on the server contains 101.
        assertTrue(backend.byId("notices", 3).getAsJsonArray("readBy").contains(new JsonPrimitive(101)));
        phone.top().findViewById(R.id.title_rigth_iv).performClick();
        phone.until(() -> phone.top() instanceof ChatGropuListActivity);
        // Finishing the group list and the detail in turn returns to the notice list, and
        // finishing that returns home. The wait there requires the dot to be hidden.
        phone.top().finish();
        phone.settle(1);
        phone.top().finish();
        phone.until(() -> phone.top() instanceof NoticeActivity);
        phone.top().finish();
        phone.until(() -> phone.top() instanceof MainActivity && !phone.top().findViewById(R.id.home_head_notice_iv).isShown());

        // opened again: the read one in grey, the others as unread
        phone.top().findViewById(R.id.home_head_notice_layout).performClick();
        phone.until(() -> phone.top() instanceof NoticeActivity && phone.screen().contains("开班通知"));
        ViewGroup rows = phone.top().findViewById(R.id.notice_recyclerview);
        // The grey used for read titles. It is compared with each title's colour below.
        int read = phone.top().getResources().getColor(R.color.text_9);
        int titles = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.notice_title_tv);
            if (title != null) {
                titles++;
                // A title is grey exactly when it is the notice that was read; a wrong colour
                // either way fails with that title.
                assertEquals(title.getText().toString(), "直播课安排".equals(title.getText().toString()), title.getCurrentTextColor() == read);
            }
        }
        // Rows without a title view are skipped, so this counts notices only; the three listed
        // before must all be shown.
        assertEquals(3, titles);
    }
}
