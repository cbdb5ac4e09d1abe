package com.lanvono.firststudent.business.work;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.main.MainActivity;
import com.lanvono.firststudent.business.studysituation.StudyListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.Backend;
import server.Phone;
import server.SmsLogin;

/**
 * Opening a homework: from the home row, the requirements, my graded work and the classmates' work
 * (all, then only my group); from the homework list, deleting a homework I published.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class WorkActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.startSeeded();
    }

    @Test
    public void homeworkShowsMyWorkAndClassmatesAndMyOwnHomeworkCanBeDeleted() {
        Phone phone = SmsLogin.openHome("13800000003");
        phone.top().findViewById(R.id.tv_courses_homework_one_submit).performClick();
        phone.until(() -> phone.top() instanceof WorkActivity && phone.screen().contains("基于问题的教学设计"));
        String shown = phone.screen();
        assertTrue(shown, shown.contains("结合本班学情，完成一节课的教学设计") && shown.contains("我的教学设计")
                && shown.contains("优秀") && shown.contains("李四") && shown.contains("评论 1"));

        // only my group: 张三 has handed in nothing yet, 李四 is in no group of mine
        phone.tap("查看全部");
        phone.tap("仅看同组");
        phone.until(() -> !phone.screen().contains("基于问题的教学设计"));
        assertTrue(phone.screen(), phone.screen().contains("仅看同组") && phone.screen().contains("我的教学设计"));

        // the homework list from the home: the homework 王五 published goes once he deletes it
        phone.top().finish();
        phone.settle(1);
        phone.top().findViewById(R.id.tv_all_courses_homework_more).performClick();
        phone.until(() -> phone.top() instanceof StudyListActivity && phone.screen().contains("小组研讨纪要"));
        phone.tap("小组研讨纪要");
        phone.until(() -> phone.top() instanceof WorkActivity && phone.top().findViewById(R.id.work_delete_iv).isShown());
        phone.top().findViewById(R.id.work_delete_iv).performClick();
        phone.tap("确定");
        phone.until(() -> phone.top() instanceof StudyListActivity);
        phone.top().finish();
        phone.settle(1);
        assertTrue(phone.top() instanceof MainActivity);
        phone.top().findViewById(R.id.tv_all_courses_homework_more).performClick();
        phone.until(() -> phone.top() instanceof StudyListActivity && phone.screen().contains("教学设计作业"));
        assertFalse(phone.screen(), phone.screen().contains("小组研讨纪要"));
    }
}
