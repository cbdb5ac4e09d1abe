/*
 * Drives the app on a Robolectric phone through the small-group screens and checks both what is
 * drawn and what the seeded backend stores for group 61. One backend is started before any test
 * and shared by both tests, so a test's member and slogan changes stay visible to whichever test
 * runs after it. The member test checks the read-only group screen, the activity completion and
 * the ranking. The leader test edits the slogan and logo and then moves members in and out, with
 * moveOut and points acting on rows of the member list.
 */
package com.lanvono.firststudent.business.integral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonPrimitive;
import com.lanvono.face2facecommon.integral.GroupintegrailListActivity;
import com.lanvono.face2facecommon.subgroup.AddNewGroupMemberActivity;
import com.lanvono.face2facecommon.subgroup.GroupDetailActivity;
import com.lanvono.face2facecommon.subgroup.ModifyGroupLogoActivity;
import com.lanvono.face2facecommon.subgroup.ModifyUserInfoActivity;
import com.lanvono.face2facecommon.subgroup.UnGroupListActivity;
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

/** The small group from the discovery tab: points, ranking, leader-only edits, members. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class GroupTest {

    /**
     * Set once in the BeforeClass hook; tests read its records by collection name and id to check
     * what the screens saved.
     */
    private static Backend backend;

    @BeforeClass
    public static void backend() {
        backend = Backend.startSeeded();
    }

    /**
     * Reads group 61's members array from the backend, not the screen, and compares with a
     * JsonPrimitive so the long matches the stored numeric element.
     */
    private static boolean member(long userId) {
        return backend.byId("groups", 61).getAsJsonArray("members").contains(new JsonPrimitive(userId));
    }

    @Test
    public void aMemberSeesTheGroupAndTheRankingButNoEdit() {
        Phone phone = SmsLogin.fromStart("13800000001");
        SmsLogin.openDiscovery(phone).findViewById(R.id.rl_xiaozu).performClick();
        phone.settle(2);
        assertTrue(phone.screen(), phone.top() instanceof GroupintegrailListActivity);
        GroupintegrailListActivity group = (GroupintegrailListActivity) phone.top();
        // The expected member count is taken from the stored record at run time rather than fixed,
        // so it follows whatever the other test left in group 61.
        String members = String.valueOf(backend.byId("groups", 61).getAsJsonArray("members").size());
        assertTrue(phone.screen(), phone.shown().containsAll(List.of("第一小组", members, "组员", "小组积分", "排名")));
        assertFalse(group.findViewById(R.id.groupintegrailEdit).isShown());
        // the class's activities drawn with how many of the group did them (王五 the homework)
        List<String> homework = Phone.texts(Phone.row(group.findViewById(R.id.recyclerView), "教学设计作业"));
        // The second text of the activity's row carries the completion; only the done count is
        // checked, so the total after the slash may be anything.
        assertTrue(homework.toString(), homework.get(1).startsWith("已完成 1/"));

        phone.top().findViewById(R.id.groupintegrailOrderLayout).performClick();
        phone.settle(2);
        assertTrue(phone.screen(), phone.top() instanceof GroupRankListActivity);
        List<String> ranks = phone.shown();
        // Each rank line is the position, two spaces, then the group name.
        assertTrue(ranks.toString(), ranks.containsAll(List.of("1  第一小组", "2  第二小组")));
    }

    @Test
    public void theLeaderRenamesTheGroupAndChangesItsMembers() {
        Phone phone = SmsLogin.fromStart("13800000003");
        SmsLogin.openDiscovery(phone).findViewById(R.id.rl_xiaozu).performClick();
        phone.settle(2);
        GroupintegrailListActivity group = (GroupintegrailListActivity) phone.top();
        group.findViewById(R.id.groupintegrailEdit).performClick();
        phone.settle(2);
        assertTrue(phone.screen(), phone.top() instanceof GroupDetailActivity);
        phone.top().findViewById(R.id.group_detail_slogo_rl).performClick();
        phone.settle(1);
        assertTrue(phone.screen(), phone.top() instanceof ModifyUserInfoActivity);
        ((EditText) phone.top().findViewById(R.id.et_modfiy_info)).setText("学以致用");
        phone.tap("完成");
        phone.settle(2);
        assertTrue(phone.screen(), phone.top() instanceof GroupDetailActivity && phone.shown().contains("学以致用"));
        // The slogan must also reach the stored group, not just the detail screen.
        assertEquals("学以致用", backend.byId("groups", 61).get("slogan").getAsString());

        // the logo: an upload that fails says so and leaves no loading dialog; the next one is saved
        Phone.addPicture("logo", Color.rgb(46, 139, 87));
        phone.top().findViewById(R.id.group_detail_logo_rl).performClick();
        phone.settle(1);
        assertTrue(phone.screen(), phone.top() instanceof ModifyGroupLogoActivity);
        // The block runs with uploads failing: the logo screen must stay open with no loading
        // dialog left behind, so the same steps can be repeated below.
        SmsLogin.withUploadsFailing(phone, () -> {
            phone.tap("更换");
            phone.pickPicture();
            phone.top().findViewById(com.renlarel.R.id.grid_crop_ok).performClick();
        });
        assertTrue(phone.screen(), phone.top() instanceof ModifyGroupLogoActivity && phone.dialog() == null);
        phone.tap("更换");
        phone.pickPicture();
        phone.top().findViewById(com.renlarel.R.id.grid_crop_ok).performClick();
        // The upload finishes asynchronously, so the test polls until the success toast appears
        // instead of settling for a fixed time.
        phone.until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String logo = backend.byId("groups", 61).get("logo").getAsString();
        // The stored logo is a file URI, and it must point at a file that exists on disk.
        assertTrue(logo, new java.io.File(java.net.URI.create(logo)).isFile());
        phone.top().onBackPressed();
        phone.settle(1);
        // The second back leaves the group detail, and the group screen must then show the new
        // slogan.
        phone.top().onBackPressed();
        phone.settle(2);
        assertTrue(phone.screen(), phone.shown().contains("学以致用"));

        // the members: 李四, in no group, joins; 张三 is moved out and joins again; 李四 is moved out
        group.findViewById(R.id.groupintegrailNumLayout).performClick();
        phone.settle(2);
        assertTrue(phone.screen(), phone.top() instanceof UnGroupListActivity);
        assertTrue(phone.screen(), phone.shown().containsAll(List.of("王五", "张三")));
        phone.top().findViewById(R.id.right_tv).performClick();
        phone.settle(2);
        assertTrue(phone.screen(), phone.top() instanceof AddNewGroupMemberActivity);
        Phone.row(phone.top().findViewById(R.id.recyclerView), "李四").findViewById(R.id.select_box).performClick();
        // The button label counts the selected rows, so one ticked row gives the label with 1.
        phone.tap("确定(1)");
        phone.tap("知道了");
        phone.settle(2);
        // User 201 is the one added here; user 101 is the one moved out below.
        assertTrue(member(201));
        assertTrue(phone.screen(), phone.top() instanceof UnGroupListActivity && phone.shown().contains("李四"));
        moveOut(phone, "张三");
        assertFalse(member(101));
        // each row keeps its own points
        assertEquals("20.0", points(phone, "王五"));
        assertEquals("8.0", points(phone, "李四"));
        phone.top().findViewById(R.id.right_tv).performClick();
        phone.settle(2);
        Phone.row(phone.top().findViewById(R.id.recyclerView), "张三").findViewById(R.id.select_box).performClick();
        phone.tap("确定(1)");
        phone.tap("知道了");
        phone.settle(2);
        assertTrue(member(101));
        moveOut(phone, "李四");
        assertFalse(member(201));
        assertFalse(phone.screen(), phone.shown().contains("李四"));
        // The member who left and rejoined keeps the same points.
        assertEquals("12.0", points(phone, "张三"));
    }

    private static void moveOut(Phone phone, String name) {
        // The row's own action view starts the move out; the confirmation tap and settle are
        // needed before the backend changes.
        Phone.row(phone.top().findViewById(R.id.recyclerView), name).findViewById(R.id.action_group_tv).performClick();
        phone.tap("确定");
        phone.settle(2);
    }

    /** The points in that member's row (not the leader's header). */
    private static String points(Phone phone, String name) {
        ViewGroup list = phone.top().findViewById(R.id.recyclerView);
        // Only rows that are currently laid out are scanned, which is why the class asks for a
        // tall screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows without the action view, such as the leader's header, are skipped even when
            // their text has the name.
            if (row.findViewById(R.id.action_group_tv) != null && Phone.texts(row).contains(name)) {
                return ((TextView) row.findViewById(R.id.integation_tv)).getText().toString();
            }
        }
        // Failing with the name makes a missing row clear instead of a null pointer.
        throw new AssertionError("no row " + name);
    }
}
