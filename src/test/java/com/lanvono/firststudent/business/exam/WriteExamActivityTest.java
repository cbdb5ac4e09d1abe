package com.lanvono.firststudent.business.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lanvono.face2facecommon.exam.StudyExamActivity;
import com.lanvono.firststudent.R;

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
 * Exams from the learning situation's exam row: the list, an exam not yet open, a timed sitting
 * whose answers survive leaving it, the marked paper; and a sitting that runs out of time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class WriteExamActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.startSeeded();
    }

    /** The home's grade area, then the learning situation's exam row. */
    private static Phone openExamList() {
        Phone phone = SmsLogin.openHome("13800000001");
        phone.top().findViewById(R.id.circle_progress_layout).performClick();
        phone.until(() -> phone.screen().contains("成绩调整"));
        phone.tapRow(phone.top().getWindow().getDecorView(), "考试");
        phone.until(() -> phone.top() instanceof StudyExamActivity && phone.screen().contains("教学设计理论测试"));
        return phone;
    }

    private static List<String> answer(Phone phone, int question) {
        return ((WriteExamActivity) phone.top()).getExamListAdapter().getData().get(question).getAnswer();
    }

    @Test
    public void timedExamKeepsItsAnswersAndShowsTheMarkedPaper() {
        Phone phone = openExamList();
        assertTrue(phone.screen(), phone.screen().contains("去考试") && phone.screen().contains("未开始"));
        // each row names its course
        assertTrue(phone.screen(), phone.shown().contains("课堂教学设计") && !phone.screen().contains("null"));
        phone.tap("结业考试");
        phone.until(() -> phone.top() instanceof ExamDetailActivity && phone.screen().contains("考试未开始"));
        phone.top().finish();
        phone.settle(1);

        phone.tap("教学设计理论测试");
        phone.until(() -> phone.top() instanceof ExamDetailActivity && phone.screen().contains("开始考试"));
        phone.tap("开始考试");
        phone.tap("确定");
        phone.until(() -> phone.top() instanceof WriteExamActivity && phone.screen().contains("教学目标的表述主体应是？"));
        phone.tap("学生");
        phone.tap("教学目标");
        phone.tap("教学过程");
        phone.tap("教学评价");
        phone.tap("对");
        // a minute on the clock keeps the answers in the app's cache; the sitting is then lost
        phone.settle(61);
        phone.top().finish();
        phone.until(() -> phone.top() instanceof ExamDetailActivity && phone.screen().contains("开始考试"));
        phone.tap("开始考试");
        phone.tap("确定");
        phone.until(() -> phone.top() instanceof WriteExamActivity && phone.screen().contains("教学目标的表述主体应是？"));
        assertEquals(List.of("1"), answer(phone, 0));
        assertEquals(List.of("0", "1", "3"), answer(phone, 1));

        // a hand-in whose connection drops says so and leaves the paper open to hand in again
        SmsLogin.withEndpointDown("exam/saveExamTopicList.json", () -> {
            phone.tap("提交");
            phone.tap("确定");
            phone.until(() -> "网络请求失败，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertTrue(phone.screen(), phone.top() instanceof WriteExamActivity && phone.dialog() == null);

        phone.tap("提交");
        phone.tap("确定");
        phone.until(() -> phone.dialog() != null && phone.screen().contains("考试已成功提交"));
        phone.tap("确定");
        phone.until(() -> phone.top() instanceof ExamDetailActivity && phone.screen().contains("查看考试"));
        phone.tap("查看考试");
        // 判断题 answered wrong: 8 of 10, the right answers marked
        phone.until(() -> phone.top() instanceof WriteExamActivity && phone.screen().contains("(正确答案)"));
        assertEquals("8.0", ((android.widget.TextView) phone.top().findViewById(R.id.tvExamLookScore)).getText().toString());
    }

    @Test
    public void sittingIsHandedInWhenTheTimeRunsOut() {
        Phone phone = openExamList();
        phone.tap("随堂小测");
        phone.until(() -> phone.top() instanceof ExamDetailActivity && phone.screen().contains("开始考试"));
        phone.tap("开始考试");
        phone.tap("确定");
        phone.until(() -> phone.top() instanceof WriteExamActivity && phone.screen().contains("课堂提问应面向全体学生"));
        phone.tap("对");
        // the text question's answer is handed in with the paper and shows in the review
        ((EditText) phone.top().findViewById(R.id.examContext)).setText("先小组讨论，再随机请学生回答。");
        phone.settle(62);
        assertTrue(phone.screen(), phone.screen().contains("考试时间到，系统已终止考试，试卷已提交，可点击确定，查看考试结果哦。"));
        phone.tap("确定");
        phone.until(() -> phone.top() instanceof ExamDetailActivity && phone.screen().contains("查看考试"));
        phone.tap("查看考试");
        phone.until(() -> phone.top() instanceof WriteExamActivity && phone.screen().contains("(正确答案)"));
        assertEquals("2.0", ((android.widget.TextView) phone.top().findViewById(R.id.tvExamLookScore)).getText().toString());
        assertTrue(phone.screen(), phone.screen().contains("简述你怎样让每个学生都参与课堂提问。") && phone.screen().contains("先小组讨论，再随机请学生回答。"));
    }
}
