/*
 * Checks the messages tab of the user who logs in with the third seeded number. Two classmates
 * each post a message into a different group before the tab is opened. The tab must list both
 * groups, the newest message first. After one group is opened and left, the tab's unread badge
 * reads "1", for the group not opened.
 */
package com.lanvono.firststudent.business.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.main.MainActivity;
import com.lanvono.firststudent.ease.ChatActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.Backend;
import server.Phone;
import server.SmsLogin;

/** wangwu's messages tab: his groups with their last message and unread counts. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListFragmentTest {

    /**
     * Starts the seeded backend once, before the test, with the groups this user belongs to.
     */
    @BeforeClass
    public static void backend() {
        Backend.startSeeded();
    }

    /**
     * Returns the badge's text, or an empty string while the badge is hidden, so a hidden badge
     * never looks like a count.
     */
    private static String tabCount(Phone phone) {
        TextView unread = phone.top().findViewById(R.id.main_unread_tv);
        return unread.isShown() ? unread.getText().toString() : "";
    }

    @Test
    public void newMessagesRaiseTheCountsAndOpeningAGroupClearsIt() {
        Phone phone = SmsLogin.fromStart("13800000003");
        // The discussion group's message is sent first and the class group's second. This makes
        // the class group the newest, which the order assertion below depends on.
        phone.imGroupSays("1.101", "discuss3301", "教学设计讨论组", "明天交作业");
        phone.imGroupSays("1.201", "group1", "2026秋季教师研修一班班级群", "欢迎新同学");
        phone.tap("消息");
        phone.until(() -> phone.screen().contains("欢迎新同学") && phone.screen().contains("明天交作业"));
        List<String> shown = phone.shown();
        // the latest first, each with one unread message
        assertTrue(shown.toString(), shown.indexOf("欢迎新同学") < shown.indexOf("明天交作业"));
        assertTrue(shown.toString(), shown.indexOf("教学设计讨论组") >= 0);

        // opening the discussion reads it: back on the tab only the class group is unread
        View discussion = null;
        // Looks among the window's touchable views for the conversation row whose last message is
        // the discussion's. Rows are told apart by their content, not by their position.
        for (View v : phone.top().getWindow().getDecorView().getTouchables()) {
            if (v.getId() == R.id.conv_content && ((TextView) v.findViewById(R.id.conv_message)).getText().toString().equals("明天交作业")) {
                discussion = v;
            }
        }
        assertTrue(phone.screen(), discussion != null);
        discussion.performClick();
        phone.until(() -> phone.top() instanceof ChatActivity && phone.screen().contains("明天交作业"));
        phone.top().onBackPressed();
        phone.until(() -> phone.top() instanceof MainActivity);
        // Lets the tab refresh after returning, before its badge is read.
        phone.settle(1);
        // Of the two groups with one unread message each, only the unopened class group still
        // counts.
        assertEquals(phone.screen(), "1", tabCount(phone));
    }
}
