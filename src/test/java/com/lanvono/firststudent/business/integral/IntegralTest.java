/*
 * Runs two Robolectric tests against one seeded backend that is started before any test. The first
 * logs in with one phone number and walks from the discovery tab to the ranking, the points by
 * reason with one reason's records, and the task rules, whose button opens the posts list. The
 * second logs in with another number, tries the camera, then picks a gallery picture as a new
 * avatar, first with uploads failing and then succeeding. It checks the stored avatar file, the
 * five-point reward, and that the main screen and discovery tab show the new avatar. findRules and
 * pickAvatar hold the nested-list and picker steps.
 */
package com.lanvono.firststudent.business.integral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvono.face2facecommon.integral.IntegralDetailActivity;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.group.SpeakListActivity;
import com.lanvono.firststudent.business.main.MainActivity;
import com.renlarel.common.view.imagepicker.ImagePicker;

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

/** My points and the class ranking, points by reason, the task rules; a new avatar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class IntegralTest {

    /**
     * Set once before the tests and used to read user 102's stored points and avatar.
     */
    private static Backend backend;

    @BeforeClass
    public static void backend() {
        backend = Backend.startSeeded();
    }

    @Test
    public void pointsRankReasonsAndTaskRules() {
        Phone phone = SmsLogin.fromStart("13800000001");
        SmsLogin.openDiscovery(phone).findViewById(R.id.rl_paiming).performClick();
        phone.settle(2);
        assertTrue(phone.screen(), phone.top() instanceof IntegralSortActivity);
        IntegralSortActivity sort = (IntegralSortActivity) phone.top();
        List<String> ranking = phone.shown();
        assertTrue(ranking.toString(), ranking.containsAll(List.of("12", "第2名", "王五", "张三", "李四")));
        // Order is checked by position in the shown texts: 王五 before 张三 before 李四.
        assertTrue(ranking.toString(), ranking.indexOf("王五") < ranking.indexOf("张三") && ranking.indexOf("张三") < ranking.indexOf("李四"));

        // points by reason, then the records of one reason
        phone.tap("积分明细");
        assertTrue(phone.screen(), phone.shown().containsAll(List.of("每日登录", "签到", "学习资源")));
        phone.tap("签到");
        assertTrue(phone.screen(), phone.top() instanceof IntegralDetailActivity);
        assertTrue(phone.screen(), phone.shown().contains("+6"));
        // Two finishes close the records screen and the points-by-reason screen, back to the
        // ranking screen kept in sort.
        phone.top().finish();
        phone.settle(1);
        phone.top().finish();
        phone.settle(1);

        // the rules: done or not for 张三; a task's button opens where it is done
        sort.findViewById(R.id.icon_more).performClick();
        phone.settle(2);
        assertTrue(phone.screen(), phone.top() instanceof IntegralRuleActivity);
        assertTrue(phone.screen(), phone.shown().containsAll(List.of("每日登录", "已完成", "设置头像", "去设置", "发帖", "在同学圈发帖", "+2")));
        View topics = Phone.row(findRules(phone.top().findViewById(R.id.recyclerView)), "在同学圈发帖");
        topics.findViewById(R.id.tv_rule_status).performClick();
        phone.settle(2);
        assertTrue(phone.screen(), phone.top() instanceof SpeakListActivity);
    }

    /** The class tasks' list inside the rules' list. */
    private static View findRules(View outer) {
        // The rules list's last child holds the nested list of class tasks; a row must be laid out
        // for getChildAt to return it.
        RecyclerView rows = (RecyclerView) outer;
        return rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.recyclerView);
    }

    /** On the avatar screen: the user picks the gallery's newest picture and keeps the crop. */
    private static void pickAvatar(Phone phone) {
        phone.top().findViewById(R.id.picture_tv).performClick();
        phone.settle(1);
        RecyclerView grid = phone.top().findViewById(com.renlarel.R.id.grid_recycler);
        // When the picker shows a camera cell first, the newest picture is the second cell,
        // otherwise the first.
        grid.getChildAt(ImagePicker.getInstance().isShowCamera() ? 1 : 0).performClick();
        phone.settle(1);
        phone.top().findViewById(com.renlarel.R.id.grid_crop_ok).performClick();
    }

    @Test
    public void aNewAvatarFromTheGalleryShowsInTheMenuAndOnDiscovery() {
        Phone phone = SmsLogin.fromStart("13800000003");
        MainActivity main = (MainActivity) phone.top();
        View tab = SmsLogin.openDiscovery(phone);
        tab.findViewById(R.id.rl_paiming).performClick();
        phone.settle(2);
        phone.top().findViewById(R.id.set_head).performClick();
        phone.settle(1);
        assertTrue(phone.screen(), phone.top() instanceof SetHeadActivity);

        // no camera on this phone
        phone.top().findViewById(R.id.carmer_tv).performClick();
        phone.settle(1);
        assertEquals("拍摄失败，请检查相机权限是否开启", ShadowToast.getTextOfLatestToast());

        Phone.addPicture("me", Color.rgb(205, 92, 92));
        // Points are read before the upload so the reward is checked as a difference, whatever the
        // seed holds.
        double points = backend.byId("users", 102).get("integral").getAsDouble();
        // the upload fails: the loading view closes and says so, the screen stays to pick again
        SmsLogin.withUploadsFailing(phone, () -> pickAvatar(phone));
        phone.settle(1);
        assertNull(phone.screen(), phone.dialog());
        assertEquals("上传失败,请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.screen(), phone.top() instanceof SetHeadActivity);

        pickAvatar(phone);
        // The reward text appears only after the asynchronous upload, so the test polls for it.
        phone.until(() -> phone.top() instanceof SetHeadActivity && phone.shown().contains("+5.0积分"));
        String avatar = backend.byId("users", 102).get("miniAvatar").getAsString();
        assertTrue(avatar, new java.io.File(java.net.URI.create(avatar)).isFile());
        // Stored points must be five more than before; the 0.01 delta allows for double rounding.
        assertEquals(points + 5, backend.byId("users", 102).get("integral").getAsDouble(), 0.01);

        phone.top().finish();
        phone.settle(1);
        phone.top().finish();
        phone.settle(1);
        // The main activity's cached user info must carry the new avatar URI after returning.
        assertEquals(avatar, main.getUserInfo().getMiniAvatar());
        // Only the file name after the last slash is matched against the image view's controller
        // text.
        assertTrue(String.valueOf(((SimpleDraweeView) tab.findViewById(R.id.toggle_iv)).getController()).contains(avatar.substring(avatar.lastIndexOf('/') + 1)));
    }
}
