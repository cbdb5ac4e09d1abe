/*
 * Walks one logged-in student from the home screen into the learning-situation screen against a
 * seeded backend, checking its figures and where each row leads. A single Phone carries the whole
 * run. Each step taps from StudentLearnSituationActivity, waits for the destination's type and
 * often a piece of its loaded text, then uses back to return before the next tap. Each step
 * therefore depends on the one before it having landed back on this screen.
 */
package com.lanvono.face2facecommon.studysituation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.course.CourseDetailActivity;
import com.lanvono.face2facecommon.integral.GradeSetListActivity;
import com.lanvono.face2facecommon.live.LivingSendMessageActivity;
import com.lanvono.face2facecommon.live.PersonLivingListActivity;
import com.lanvono.face2facecommon.rule.SettingOrShowRuleActivity;
import com.lanvono.face2facecommon.sign.StudySignRecoderActivity;
import com.lanvono.firststudent.business.main.MainActivity;
import com.lanvono.firststudent.business.resource.CoursewareActivity;
import com.lanvono.firststudent.business.studysituation.StudyListActivity;
import com.lanvono.firststudent.business.studysituation.StudySitustionListActivity;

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
 * My learning situation from the home's grade area: each kind with done/total and its grade from
 * the backend's state, rows opening their lists, the class ranking by total, the rules read-only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class StudentLearnSituationActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.startSeeded();
    }

    /**
     * Finishes the top screen, then waits on the type of the screen expected beneath it rather
     * than on a fixed delay, so the next tap is made against the screen the caller names.
     */
    private static void back(Phone phone, Class<?> to) {
        phone.top().finish();
        phone.until(() -> to.isInstance(phone.top()));
    }

    @Test
    public void situationRowsRankingAndRulesShowTheBackendsFigures() {
        Phone phone = SmsLogin.fromStart("13800000001");
        // The wait needs both the main screen and a line of its loaded content, so the grade
        // figures below are read only after the home data has arrived.
        phone.until(() -> phone.top() instanceof MainActivity && phone.screen().contains("研修项目满意度评价"));
        // the home's grade area: the same total and parts as the situation it opens
        assertTrue(phone.shown().toString(), phone.shown().containsAll(List.of("19.5", "6.25", "13.25", "0.0")));
        phone.top().findViewById(R.id.circle_progress_layout).performClick();
        phone.until(() -> phone.top() instanceof StudentLearnSituationActivity && phone.screen().contains("成绩调整"));
        // signs 1 of 8 (1.25 of 10), homework 1 of 4 (the live lesson's, 5), resources 1 of 2 viewed
        // (5 of 10), +2 by hand; live: signs and lessons (6.25)
        List<String> tasks = phone.shown();
        // The parts add up as 1.25 + 5 + 5 + 2 = 13.25, and 13.25 + 6.25 = 19.50, the same total
        // the home showed. containsAll checks that each figure appears somewhere among the shown
        // texts.
        assertTrue(tasks.toString(), tasks.containsAll(List.of("19.50分", "13.25", "6.25", "1.25", "签到", "作业", "资源")));

        // Each row is found by its label anywhere in the window. Its target is awaited by type,
        // then back returns here for the next row.
        phone.tapRow(phone.top().getWindow().getDecorView(), "签到");
        phone.until(() -> phone.top() instanceof StudySignRecoderActivity);
        back(phone, StudentLearnSituationActivity.class);
        phone.tapRow(phone.top().getWindow().getDecorView(), "作业");
        phone.until(() -> phone.top() instanceof StudyListActivity);
        back(phone, StudentLearnSituationActivity.class);
        phone.tapRow(phone.top().getWindow().getDecorView(), "成绩调整");
        phone.until(() -> phone.top() instanceof GradeSetListActivity && phone.screen().contains("课堂表现优秀"));
        back(phone, StudentLearnSituationActivity.class);
        phone.tapRow(phone.top().getWindow().getDecorView(), "资源");
        phone.until(() -> phone.top() instanceof CoursewareActivity);
        back(phone, StudentLearnSituationActivity.class);
        // The section is clicked and given a half-second settle before its "必修课" row is tapped,
        // since no new screen appears whose type could be awaited.
        phone.top().findViewById(R.id.rl_student_study_situation_net).performClick();
        phone.settle(0.5);
        phone.tapRow(phone.top().getWindow().getDecorView(), "必修课");
        phone.until(() -> phone.top() instanceof CourseResourceActivity);
        back(phone, StudentLearnSituationActivity.class);

        phone.top().findViewById(R.id.rl_student_study_situation_sync).performClick();
        phone.settle(0.5);
        phone.tapRow(phone.top().getWindow().getDecorView(), "在线率");
        phone.until(() -> phone.top() instanceof PersonLivingListActivity && phone.screen().contains("学员说课展示"));
        // the header: 1 of the 2 live lessons watched, half of the rule's 10
        phone.until(() -> phone.screen().contains("1/2"));
        List<String> lives = phone.shown();
        assertTrue(lives.toString(), lives.containsAll(List.of("信息化教学直播", "已完成", "未完成", "观看率(满分10.0分)", "5.0分")));
        phone.tapRow(phone.top().getWindow().getDecorView(), "信息化教学直播");
        phone.until(() -> phone.top() instanceof CourseDetailActivity);
        // Two backs are needed: the lesson detail returns to the live list, and the live list
        // returns to the situation screen.
        back(phone, PersonLivingListActivity.class);
        back(phone, StudentLearnSituationActivity.class);
        phone.tapRow(phone.top().getWindow().getDecorView(), "发言");
        phone.until(() -> phone.top() instanceof LivingSendMessageActivity && phone.screen().contains("信息化教学直播"));
        back(phone, StudentLearnSituationActivity.class);

        // the class ranking by the computed totals: 张三 (22) before 王五 (15) before 李四 (7.5)
        phone.top().findViewById(R.id.tv_student_learn_situation_rank).performClick();
        // 李四 has the lowest total, so waiting for that name waits until the end of the ranking is
        // shown.
        phone.until(() -> phone.top() instanceof StudySitustionListActivity && phone.screen().contains("李四"));
        List<String> ranking = phone.shown();
        // lastIndexOf is used for 张三, so even a later repeat of that name must sit above 王五. With
        // totals 22, 15 and 7.5 the expected order is descending.
        assertTrue(ranking.toString(), ranking.contains("第1名") && ranking.lastIndexOf("张三") < ranking.indexOf("王五")
                && ranking.indexOf("王五") < ranking.indexOf("李四"));
        back(phone, StudentLearnSituationActivity.class);

        // the rules, read-only for a student
        phone.top().findViewById(R.id.iv_student_learn_situation_more).performClick();
        phone.until(() -> phone.top() instanceof SettingOrShowRuleActivity && phone.screen().contains("考核成绩规则"));
        assertFalse(phone.screen(), phone.screen().contains("编辑"));
    }
}
