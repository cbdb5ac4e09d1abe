package com.lanvono.firststudent.business.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import server.Backend;
import server.Phone;
import server.SmsLogin;

/** zhangsan's leaves from the mine menu; his pending leave is changed from its detail, with a picture from the album and one from the camera; a new one from the home. */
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
        List<String> shown = phone.shown();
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
        // an end before the start: the date picker opens on today, before this leave's start
        phone.top().findViewById(R.id.leave_end_layout).performClick();
        phone.settle(0.5);
        phone.tap("确定");
        assertEquals("结束日期必须大于等于开始时间，请重新选择", ShadowToast.getTextOfLatestToast());
        assertEquals("2026-12-28", ((TextView) phone.top().findViewById(R.id.leave_end_tv)).getText().toString());
        // the picker opens again for another choice
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        phone.tap("取消");

        // with a picture from the album, uploaded before the change is sent
        RecyclerView pictures = phone.top().findViewById(R.id.recyclerView);
        pictures.getChildAt(pictures.getChildCount() - 1).performClick();
        Phone.gallery(Phone.qrPicture("市级教研活动通知"));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_mu).performClick();
        phone.settle(0.5);
        phone.pickPicture();
        // and one taken with the camera
        Phone.camera(Phone.addPicture("leave-note", Color.rgb(70, 130, 180)));
        pictures.getChildAt(pictures.getChildCount() - 1).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_xi).performClick();
        phone.settle(1);
        assertEquals(3, pictures.getChildCount());
        reason.setText("参加市级教研活动");
        phone.tap("提交");
        // the detail shows the change, and the list reloads with it
        phone.until(() -> phone.top() instanceof LeaveDetailStuActivity && phone.screen().contains("请假事由：参加市级教研活动"));
        phone.top().onBackPressed();
        phone.until(() -> phone.top() instanceof LeaveListActivity && phone.screen().contains("参加市级教研活动"));
        assertTrue(phone.screen(), !phone.screen().contains("参加学校教研活动") && phone.screen().contains("请假图片：2"));

        // the refused leave's seeded picture, fetched from the server
        phone.tapRow("发烧就医");
        phone.until(() -> phone.top() instanceof LeaveDetailStuActivity && phone.screen().contains("请补交医院证明"));
        ViewGroup picture = phone.top().findViewById(R.id.leave_picture_gv);
        phone.until(() -> ((SimpleDraweeView) picture.getChildAt(0)).getHierarchy().hasImage());
    }

    /**
     * Tonight's sign has not started: its leave button on the home asks for a new leave of that
     * day's afternoon, which covers that sign only, not the day's whole-day signs.
     */
    @Test
    public void homesLeaveButtonOfASignNotYetStartedAsksForANewLeave() {
        Phone phone = SmsLogin.openHome("13800000001");
        assertTrue(phone.screen(), Phone.texts(phone.row("去请假")).contains("未开始"));
        phone.tap("去请假");
        phone.until(() -> phone.top() instanceof CreateLeaveActivity);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, ((TextView) phone.top().findViewById(R.id.leave_begin_tv)).getText().toString());
        assertEquals(today, ((TextView) phone.top().findViewById(R.id.leave_end_tv)).getText().toString());
        ((EditText) phone.top().findViewById(R.id.edit_speak_content)).setText("晚上学校有家长会");
        phone.tap("提交");
        phone.until(() -> phone.top() instanceof LeaveDetailStuActivity);
        assertTrue(phone.screen(), phone.screen().contains("待审核") && phone.screen().contains("请假事由：晚上学校有家长会"));

        // back from the detail closes the form too
        phone.top().onBackPressed();
        phone.until(() -> phone.top() instanceof MainActivity && phone.screen().contains("请假待审核"));
        assertTrue(phone.screen(), phone.top() instanceof MainActivity);
        List<String> home = phone.shown();
        assertTrue(phone.screen(), !home.contains("去请假") && home.contains("去签到"));
        assertEquals(phone.screen(), 1, Collections.frequency(home, "请假待审核"));
        SmsLogin.openMineMenu(phone);
        phone.top().findViewById(R.id.ll_fg_mine_info_student_leave).performClick();
        phone.until(() -> phone.top() instanceof LeaveListActivity && phone.screen().contains("晚上学校有家长会"));
        List<String> shown = phone.shown();
        assertTrue(shown.toString(), shown.indexOf("晚上学校有家长会") < shown.indexOf("发烧就医"));
    }
}
