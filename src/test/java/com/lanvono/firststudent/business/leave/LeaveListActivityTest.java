package com.lanvono.firststudent.business.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvono.firststudent.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.Backend;
import server.Phone;
import server.SmsLogin;

/** zhangsan's leaves from the mine menu; his pending leave is changed from its detail, with a picture. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp") // every leave on one screen
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the picked picture is compressed before its upload
public class LeaveListActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.startSeeded();
    }

    @Test
    public void listShowsTheLeavesAndAPendingOneIsChangedFromItsDetail() throws Exception {
        Phone phone = SmsLogin.fromStart("13800000001");
        SmsLogin.openMineMenu(phone);
        phone.top().findViewById(R.id.ll_fg_mine_info_student_leave).performClick();
        phone.until(() -> phone.top() instanceof LeaveListActivity && phone.screen().contains("已批准"));
        List<String> shown = Phone.texts(phone.top().getWindow().getDecorView());
        // newest first, each with its state
        assertTrue(shown.toString(), shown.containsAll(List.of("参加学校教研活动", "发烧就医", "家中有事，请假半天", "待审核", "已拒绝", "已批准")));
        assertTrue(shown.toString(), shown.indexOf("参加学校教研活动") < shown.indexOf("发烧就医"));

        phone.tapRow("参加学校教研活动");
        phone.until(() -> phone.top() instanceof LeaveDetailStuActivity);
        assertTrue(phone.screen(), phone.screen().contains("请假时间：2026-12-28"));
        phone.tap("修改");
        phone.until(() -> phone.top() instanceof CreateLeaveActivity);
        EditText reason = phone.top().findViewById(R.id.edit_speak_content);
        assertEquals("参加学校教研活动", reason.getText().toString());

        // an empty reason is refused by the form
        reason.setText("");
        phone.tap("提交");
        assertEquals("请输入请假说明", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() instanceof CreateLeaveActivity);

        // with a picture from the album, uploaded before the change is sent
        RecyclerView pictures = phone.top().findViewById(R.id.recyclerView);
        pictures.getChildAt(pictures.getChildCount() - 1).performClick();
        Phone.gallery(Phone.qrPicture("市级教研活动通知"));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_mu).performClick();
        phone.settle(0.5);
        phone.pickPicture();
        reason.setText("参加市级教研活动");
        phone.tap("提交");
        // the detail shows the change, and the list reloads with it
        phone.until(() -> phone.top() instanceof LeaveDetailStuActivity && phone.screen().contains("请假事由：参加市级教研活动"));
        phone.top().onBackPressed();
        phone.until(() -> phone.top() instanceof LeaveListActivity && phone.screen().contains("参加市级教研活动"));
        assertTrue(phone.screen(), !phone.screen().contains("参加学校教研活动") && phone.screen().contains("请假图片：1"));
    }
}
