/*
 * Runs two flows against a backend seeded once for the class. The first opens the first home
 * homework, then a classmate's work, checks its text and existing comment and that the grading
 * layout is hidden, then posts a comment and waits for it to show beside the old one. The second
 * logs in as another account, follows the pending-review prompt to the work awaiting grading,
 * passes it, and checks that the grading layout closes, the grade shows and the review list ends
 * up empty.
 */
package com.lanvono.firststudent.business.work;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lanvono.firststudent.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.Backend;
import server.Phone;
import server.SmsLogin;

/**
 * A classmate's work from the homework: its text and comments, a comment added; and the peer
 * review from the home row: the work I am asked to grade, graded, gone from the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class WorkDetailActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.startSeeded();
    }

    @Test
    public void classmatesWorkShowsItsCommentsAndTakesMine() {
        Phone phone = SmsLogin.openHome("13800000003");
        phone.top().findViewById(R.id.tv_courses_homework_one_submit).performClick();
        phone.until(() -> phone.top() instanceof WorkActivity && phone.screen().contains("基于问题的教学设计"));
        phone.tap("基于问题的教学设计");
        // Waiting on the existing comment's text confirms the comments have loaded, not only that
        // the activity started.
        phone.until(() -> phone.top() instanceof WorkDetailActivity && phone.screen().contains("问题情境设置得很好。"));
        assertTrue(phone.screen(), phone.screen().contains("用生活中的问题情境引入，分组探究后交流。"));
        // the publisher grades it, not me
        assertFalse(phone.top().findViewById(R.id.work_detail_mark_layout).isShown());

        ((EditText) phone.top().findViewById(R.id.work_detail_comment_edt)).setText("分组方式可以再细化。");
        phone.top().findViewById(R.id.work_detail_send_tv).performClick();
        phone.until(() -> phone.screen().contains("分组方式可以再细化。"));
        // The earlier comment must still be there, so the new one is added to the list rather than
        // replacing it.
        assertTrue(phone.screen().contains("问题情境设置得很好。"));
    }

    @Test
    public void peerReviewFromTheHomeIsSavedAndLeavesTheList() {
        Phone phone = SmsLogin.openHome("13800000001");
        phone.tap("您有1份作业待评阅");
        phone.until(() -> phone.top() instanceof NeedReviewHomeworkActivity && phone.screen().contains("李四：基于问题的教学设计"));
        phone.tap("李四：基于问题的教学设计");
        phone.until(() -> phone.top() instanceof WorkDetailActivity && phone.top().findViewById(R.id.work_detail_mark_layout).isShown());
        phone.top().findViewById(R.id.work_detail_pass_tv).performClick();
        // The hiding grading layout after the pass tap is what the test waits for before looking
        // for the grade text.
        phone.until(() -> !phone.top().findViewById(R.id.work_detail_mark_layout).isShown());
        assertTrue(phone.screen(), phone.screen().contains("合格"));
        phone.top().finish();
        // Once the detail closes, the review list must show its empty message, so it has to
        // reflect the grade just given.
        phone.until(() -> phone.top() instanceof NeedReviewHomeworkActivity && phone.screen().contains("没有待评阅的作业"));
    }
}
