package com.lanvono.face2facecommon.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanvono.face2facecommon.player.PlayActivity;
import com.lanvono.face2facecommon.studysituation.StudentLearnSituationActivity;
import com.lanvono.firststudent.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;
import server.Backend;
import server.Phone;

/**
 * A course video played from its chapter list: the seconds it plays are reported when the player
 * closes, and the course's learnt hours go up on the list and in the learning situation. The manager reads the wall clock;
 * instrumenting its package makes that clock the phone's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp", instrumentedPackages = "com.lanvono.face2facecommon.utils")
public class NetCoursePlayTest {

    @BeforeClass
    public static void backend() {
        Backend.startSeeded();
    }

    @Test
    public void playedTimeIsReportedAndTheCourseHoursGoUp() {
        Phone phone = NetCourseTest.netCourseTab();
        assertTrue(phone.screen(), phone.shown().contains("0.5"));
        phone.tapRow("课堂教学设计方法");
        phone.until(() -> phone.screen().contains("第一章 教学目标"));
        NetCourseTest.openSection(phone, "第一章 教学目标", "1.1 目标的写法");
        assertTrue(phone.screen(), phone.top() instanceof PlayActivity);
        phone.settle(72);
        phone.top().onBackPressed();
        phone.settle(1);
        phone.top().onBackPressed();
        phone.settle(1);
        // the user pulls the online-course list down to refresh it
        for (Fragment tab : ((FragmentActivity) phone.top()).getSupportFragmentManager().getFragments()) {
            for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (page instanceof NetCourseFragment) {
                    ((PtrFrameLayout) page.getView().findViewById(R.id.ptr_layout)).autoRefresh();
                }
            }
        }
        phone.until(() -> phone.screen().contains("0.52"));
        assertTrue(phone.screen(), phone.shown().contains("0.52"));
        // the learning situation's 异步学习 counts the same 学时: 0.52 of 4 gives 0.65 of the rule's 5
        phone.tapRow("完成进度");
        phone.until(() -> phone.top() instanceof StudentLearnSituationActivity && phone.screen().contains("成绩调整"));
        phone.tapRow("异步学习");
        assertTrue(phone.shown().toString(), phone.shown().containsAll(List.of("必修课", "0.65", " / 4")));
    }
}
