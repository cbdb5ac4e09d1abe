package com.lanvono.firststudent.business.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lanvono.firststudent.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import server.Backend;
import server.Phone;
import server.SmsLogin;

/**
 * The main screen after an SMS login: the home tab shows the class's tasks, grades and notice dot
 * from the backend; the other tabs and the mine menu open with their content.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp") // tall enough for the whole home list, today's signs first
public class MainActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.startSeeded();
    }

    @Test
    public void homeShowsTheClassTasksAndEveryTabOpens() {
        Phone phone = SmsLogin.fromStart("13800000001");
        phone.until(() -> phone.top() instanceof MainActivity && phone.screen().contains("研修项目满意度评价"));
        MainActivity main = (MainActivity) phone.top();

        // class 1's courses of today, homework before evaluation, resources; grades of 张三 as his
        // learning situation computes them; unread notices
        List<String> home = phone.shown();
        assertTrue(home.toString(), home.containsAll(List.of("19.5", "6.25", "13.25", "0.0", "课堂教学设计", "信息化教学直播",
                "教学设计作业", "研修项目满意度评价", "专家 : 王专家", "教学设计模板")));
        assertTrue(home.indexOf("教学设计作业") < home.indexOf("研修项目满意度评价"));
        // the evaluation's button asks to evaluate, not to submit as homework does
        CharSequence evaluate = ((TextView) phone.row("研修项目满意度评价").findViewById(R.id.tv_courses_homework_one_submit)).getText();
        assertTrue(String.valueOf(evaluate), "去评价".contentEquals(evaluate));
        assertFalse(home.toString(), home.contains("学校发展规划") || home.contains("学校三年发展规划"));
        assertFalse(home.toString(), home.contains("课例研讨") || home.contains("我的自习安排"));
        assertTrue(main.findViewById(R.id.home_head_notice_iv).isShown());

        phone.tap("发现");
        assertTrue(phone.shown().toString(), phone.shown().containsAll(List.of("积分：12", "排名：2", "第一小组", "组长：王五", "今天的教学设计课收获很大！")));

        phone.tap("消息");
        assertTrue(main.findViewById(R.id.conversation_list).isShown());

        phone.tap("资源");
        phone.settle(1);
        assertTrue(phone.shown().toString(), phone.shown().containsAll(List.of("课件资源", "教学设计模板", "开班讲座课件")));
        assertTrue(phone.screen(), phone.dialog() == null);

        // the avatar on the discovery page opens the mine menu
        SmsLogin.openMineMenu(phone);
        assertTrue(main.getSlidingMenu().isMenuShowing());
        assertTrue(phone.shown().toString(), phone.shown().containsAll(List.of("张三", "切换班级", "签到记录", "设置")));
    }
}
