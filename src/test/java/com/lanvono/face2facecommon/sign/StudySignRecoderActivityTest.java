package com.lanvono.face2facecommon.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.lanvono.face2facecommon.studysituation.StudentLearnSituationActivity;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.leave.CreateLeaveActivity;
import com.lanvono.firststudent.business.leave.LeaveDetailStuActivity;
import com.lanvono.firststudent.business.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import server.Backend;
import server.Phone;
import server.SmsLogin;

/** zhangsan's sign records from the mine menu; tomorrow's sign offers leave, which creates one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp") // every record on one screen
public class StudySignRecoderActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.startSeeded();
    }

    private static void openRecords(Phone phone) {
        SmsLogin.openMineMenu(phone);
        phone.top().findViewById(R.id.ll_fg_mine_info_student_sign).performClick();
        phone.until(() -> phone.top() instanceof StudySignRecoderActivity && phone.screen().contains("未签到"));
    }

    @Test
    public void recordsShowTheClassSignsAndAMissedSignAsksForANewLeave() {
        Phone phone = SmsLogin.fromStart("13800000001");
        openRecords(phone);
        List<String> shown = phone.shown();
        // newest first by their time: tomorrow's QR sign, tonight's, today's signs, yesterday's missed one; not class 2's
        assertTrue(shown.toString(), shown.containsAll(List.of("签到记录", "去请假", "未签到", "扫码签到", "定位签到", "组合签到")));
        assertTrue(shown.toString(), shown.indexOf("去请假") < shown.indexOf("未签到"));
        assertNewestFirst(shown, 8);

        phone.tap("去请假");
        phone.until(() -> phone.top() instanceof CreateLeaveActivity);
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        assertEquals(tomorrow, ((TextView) phone.top().findViewById(R.id.leave_begin_tv)).getText().toString());
        assertEquals(tomorrow, ((TextView) phone.top().findViewById(R.id.leave_end_tv)).getText().toString());
        ((EditText) phone.top().findViewById(R.id.edit_speak_content)).setText("明天参加区里的公开课");
        phone.tap("提交");
        // a new leave opens its detail
        phone.until(() -> phone.top() instanceof LeaveDetailStuActivity);
        assertTrue(phone.screen(), phone.screen().contains("待审核") && phone.screen().contains("请假事由：明天参加区里的公开课"));

        // back from the detail closes the form too: the records, with the leave on tomorrow's row
        phone.top().onBackPressed();
        phone.until(() -> phone.top() instanceof StudySignRecoderActivity && phone.screen().contains("请假待审核"));
        assertTrue(phone.screen(), phone.top() instanceof StudySignRecoderActivity && phone.screen().contains("请假待审核"));
        // tonight's sign, not started either, still offers leave, in the row below tomorrow's
        shown = phone.shown();
        assertEquals(shown.toString(), 1, Collections.frequency(shown, "去请假"));
        assertTrue(shown.toString(), shown.indexOf("请假待审核") < shown.indexOf("去请假"));
    }

    /** The rows' dates ("yyyy-MM-dd"), that many, newest first. */
    private static void assertNewestFirst(List<String> shown, int rows) {
        List<String> dates = new ArrayList<>();
        for (String text : shown) {
            if (text.matches("\\d{4}-\\d{2}-\\d{2}")) {
                dates.add(text);
            }
        }
        List<String> newestFirst = new ArrayList<>(dates);
        newestFirst.sort(Collections.reverseOrder());
        assertEquals(rows, dates.size());
        assertEquals(newestFirst, dates);
    }

    /** From the home: the learning situation, its live tab, the sign records of live rooms. */
    public static void openLiveSignRecords(Phone phone) {
        phone.top().findViewById(R.id.circle_progress_layout).performClick();
        phone.until(() -> phone.top() instanceof StudentLearnSituationActivity && phone.screen().contains("成绩调整"));
        phone.top().findViewById(R.id.rl_student_study_situation_sync).performClick();
        phone.settle(0.5);
        phone.tapRow(phone.top().getWindow().getDecorView(), "考勤");
        phone.until(() -> phone.top() instanceof StudySignRecoderActivity && phone.screen().contains("签到日期："));
    }

    /** The learning situation's live tab opens the records of live-room signs, with the user's count. */
    @Test
    public void liveSignRecordsShowTheUsersStateAndCount() {
        Phone phone = SmsLogin.fromStart("13800000001");
        phone.until(() -> phone.top() instanceof MainActivity && phone.screen().contains("研修项目满意度评价"));
        openLiveSignRecords(phone);
        phone.until(() -> phone.screen().contains("1/2"));
        List<String> shown = phone.shown();
        assertTrue(shown.toString(), shown.containsAll(List.of("直播签到", "1/4", "已签到", "未签到", "签到时间：14:00:00-14:10:00")));
        assertNewestFirst(shown, 4);
    }
}
