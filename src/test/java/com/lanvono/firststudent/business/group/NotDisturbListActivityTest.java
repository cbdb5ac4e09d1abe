/*
 * Mutes one discussion group from the do-not-disturb list, then has two groups receive a message
 * and checks the counts. Each conversation row's unread number is read. The muted group's is
 * expected to be 1, while the others' sum must match the main screen's unread badge. The test
 * reaches that badge by a round trip through the mine menu.
 */
package com.lanvono.firststudent.business.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Backend;
import server.Phone;
import server.SmsLogin;

/** zhangsan mutes a discussion group; its new messages no longer raise the messages tab's count. */
@RunWith(RobolectricTestRunner.class)
public class NotDisturbListActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.startSeeded();
    }

    /**
     * Climbs parents from a view until the next one up is a RecyclerView, returning the list item
     * that holds it. A row's other views can then be looked up from a control inside it. The loop
     * needs the view to sit inside a RecyclerView.
     */
    private static View row(View view) {
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void aMutedGroupDoesNotCountOnTheMessagesTab() {
        Phone phone = SmsLogin.fromStart("13800000001");
        SmsLogin.openMineMenu(phone);
        phone.top().findViewById(R.id.ll_fg_mine_info_student_push).performClick();
        phone.until(() -> phone.top() instanceof NotDisturbListActivity && phone.screen().contains("信息化教学讨论组"));
        assertTrue(phone.screen(), phone.screen().contains("2026秋季教师研修一班") && phone.screen().contains("教学设计讨论组"));

        // the switch on the row of 信息化教学讨论组
        View mute = null;
        for (View v : phone.top().getWindow().getDecorView().getTouchables()) {
            // Every touchable CheckBox is checked against its row's title; if several rows
            // matched, the last one would be kept.
            if (v instanceof CheckBox && text(row(v), R.id.tv_title).equals("信息化教学讨论组")) {
                mute = v;
            }
        }
        assertTrue(phone.screen(), mute != null);
        mute.performClick();
        phone.top().onBackPressed();
        phone.until(() -> phone.top() instanceof MainActivity);

        phone.imGroupSays("1.201", "discuss3302", "信息化教学讨论组", "周五前交课件");
        phone.imGroupSays("1.102", "class1-committee", "班委群", "班委明天开会");
        phone.tap("消息");
        phone.until(() -> phone.screen().contains("周五前交课件") && phone.screen().contains("班委明天开会"));
        // the muted group has its unread message; the others' unread make the tab's count
        int muted = 0, others = 0;
        // Conversation rows are found among the touchables by the conv_content id. Each row's
        // unread text must parse as an integer, or parseInt throws.
        for (View v : phone.top().getWindow().getDecorView().getTouchables()) {
            if (v.getId() == R.id.conv_content) {
                int unread = Integer.parseInt(text(v, R.id.conv_unread));
                if (text(v, R.id.conv_name).equals("信息化教学讨论组")) {
                    muted = unread;
                } else {
                    others += unread;
                }
            }
        }
        assertEquals(1, muted);
        // back on the main screen (from the mine menu's screen) the tab counts the others only
        SmsLogin.openMineMenu(phone);
        phone.top().findViewById(R.id.ll_fg_mine_info_student_push).performClick();
        phone.until(() -> phone.top() instanceof NotDisturbListActivity);
        phone.top().onBackPressed();
        phone.until(() -> phone.top() instanceof MainActivity);
        View tab = phone.top().findViewById(R.id.main_unread_tv);
        // A hidden badge counts as "0", so when the other groups have no unread messages a hidden
        // badge also passes.
        assertEquals(phone.screen(), String.valueOf(others), tab.isShown() ? text(phone.top().getWindow().getDecorView(), R.id.main_unread_tv) : "0");
    }
}
