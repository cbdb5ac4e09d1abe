/*
 * Checks the mine menu's message centre for the first seeded student. It lists classmates'
 * comments on his posts, ordered as asserted, and leaves out his own comment on another's post.
 * Tapping a comment opens the post it belongs to.
 */
package com.lanvono.firststudent.business.message;

import static org.junit.Assert.assertTrue;

import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.group.SpeakDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.Backend;
import server.Phone;
import server.SmsLogin;

/** The mine menu's 消息中心: classmates' comments on zhangsan's posts; one opens its post. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    /**
     * Starts the seeded backend once, before the test, with the posts and comments listed.
     */
    @BeforeClass
    public static void backend() {
        Backend.startSeeded();
    }

    @Test
    public void commentsOnMyPostsListAndOpenThePost() {
        Phone phone = SmsLogin.fromStart("13800000001");
        SmsLogin.openMineMenu(phone);
        phone.top().findViewById(R.id.ll_fg_mine_info_student_im_message).performClick();
        phone.until(() -> phone.top() instanceof MessageActivity && phone.screen().contains("王五：我也想知道，谢谢提问。"));
        List<String> shown = phone.shown();
        // The first comment must come above the second, so the order shown is checked and not only
        // the presence.
        assertTrue(shown.toString(), shown.indexOf("王五：我也想知道，谢谢提问。") < shown.indexOf("李四：在课程详情里就能看回放。"));
        // his own comment on 李四's post is not among them
        assertTrue(shown.toString(), !shown.contains("张三：期待下次课。"));

        // Tapping this comment's row must open its post's detail, which is recognised by the
        // post's question text.
        phone.tapRow("李四：在课程详情里就能看回放。");
        phone.until(() -> phone.top() instanceof SpeakDetailActivity && phone.screen().contains("直播课的回放在哪里看？"));
    }
}
