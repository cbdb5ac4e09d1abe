/*
 * Drives a seeded backend and a simulated phone through the online-course screens of the resource
 * tab. The backend is started once per class, while every test logs in again through netCourseTab,
 * so tests don't share screen state. netCourseTab, row and openSection are package-level helpers
 * that NetCoursePlayTest reuses to reach the tab and start a video.
 */
package com.lanvono.face2facecommon.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.PopupWindow;

import com.lanvono.face2facecommon.course.NetCourseDetailActivity;
import com.lanvono.face2facecommon.course.NetCourseNoSupportActivity;
import com.lanvono.face2facecommon.player.PlayActivity;
import com.lanvono.face2facecommon.studysituation.CourseResourceActivity;
import com.lanvono.face2facecommon.studysituation.StudentLearnSituationActivity;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.Backend;
import server.Phone;
import server.SmsLogin;

import static org.robolectric.Shadows.shadowOf;

/** Online courses from the 资源 tab's 网络课程 tab: the lists, adding an optional course, a course's chapters. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class NetCourseTest {

    @BeforeClass
    public static void backend() {
        Backend.startSeeded();
    }

    /** wangwu's 网络课程 tab. */
    static Phone netCourseTab() {
        // Each wait comes before the next step because the screens load asynchronously: main
        // screen, then resource tab, then the tab label, and only then the tap.
        Phone phone = SmsLogin.fromStart("13800000003");
        phone.until(() -> phone.top() instanceof MainActivity);
        SmsLogin.openResourceTab(phone);
        phone.until(() -> phone.screen().contains("网络课程"));
        phone.tap("网络课程");
        // Returning only once a course title is on screen means callers can read or tap the list
        // at once.
        phone.until(() -> phone.screen().contains("课堂教学设计方法"));
        return phone;
    }

    @Test
    public void requiredAndOptionalListsWithProgress() {
        Phone phone = netCourseTab();
        // containsAll checks both lists and the target header together but not their order.
        assertTrue(phone.shown().toString(), phone.shown().containsAll(List.of("我的必修", "课堂教学设计方法", "信息技术应用能力",
                "我的选修", "小学语文阅读教学", "目标：必修4学时 选修2学时")));
        // the header's status row opens the learning situation
        phone.tapRow("完成进度");
        phone.settle(1);
        assertTrue(phone.screen(), phone.top() instanceof StudentLearnSituationActivity);
    }

    @Test
    public void subjectFilterNarrowsAndAddingPutsTheCourseOnMyList() {
        Phone phone = netCourseTab();
        phone.tap("添加选修课");
        phone.until(() -> phone.screen().contains("加入选择"));
        assertTrue(phone.screen(), phone.top() instanceof NetSelectCourseListActivity);
        // 12 optional courses come in pages of 10: the list's end loads the 11th and 12th
        androidx.recyclerview.widget.RecyclerView list = phone.top().findViewById(R.id.recyclerView);
        // Scrolling to the last loaded position, the 10th of the first page, triggers the next
        // page, which holds the 11th and 12th courses.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        phone.until(() -> phone.screen().contains("小学数学图形认识"));
        assertTrue(phone.screen(), phone.shown().contains("小学数学图形认识"));
        phone.tap("全部");
        // The subject filter opens in a PopupWindow outside the activity's views, so its content
        // view comes from the Robolectric application shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        phone.tapRow(popup.getContentView(), "初中-数学");
        // The primary-school course vanishing shows that the filtered reload has replaced the
        // list.
        phone.until(() -> !phone.screen().contains("小学语文阅读教学"));
        assertTrue(phone.shown().toString(), phone.shown().containsAll(List.of("初中数学思维训练", "初中数学几何入门", "初中数学函数初步")));
        assertFalse(phone.shown().toString(), phone.shown().contains("初中语文写作指导"));

        // adding one asks first, then the list and my optional courses show it
        row(phone, "初中数学思维训练").findViewById(R.id.tv_course_resource_add).performClick();
        // The add button opens a confirmation first; the short settle lets it show before 确认 is
        // tapped.
        phone.settle(0.5);
        phone.tap("确认");
        // The row is looked up again on each poll because the adapter can rebind its views after
        // the add.
        phone.until(() -> Phone.texts(row(phone, "初中数学思维训练")).contains("已选择"));
        assertEquals("加入选修成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Phone.texts(row(phone, "初中数学思维训练")).contains("已选择"));
        phone.top().onBackPressed();
        phone.until(() -> phone.top() instanceof MainActivity && phone.screen().contains("初中数学思维训练"));
        assertTrue(phone.screen(), phone.shown().containsAll(List.of("小学语文阅读教学", "初中数学思维训练")));
    }

    /** The list row that shows that text. */
    static android.view.View row(Phone phone, String text) {
        androidx.recyclerview.widget.RecyclerView list = phone.top().findViewById(R.id.recyclerView);
        // Only children attached to the RecyclerView are scanned, which means rows on screen; the
        // tall qualifier keeps every row there, and a missing row fails with the whole screen
        // text.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Phone.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " on " + phone.screen());
    }

    /** On a course's chapter list: opens the chapter if closed, then taps the section. */
    static void openSection(Phone phone, String chapter, String section) {
        // Tapping a chapter toggles it, so it is tapped only when its section is hidden; otherwise
        // an open chapter would close.
        if (!phone.screen().contains(section)) {
            phone.tapRow(chapter);
        }
        phone.tapRow(section);
        phone.settle(1);
    }
    @Test
    public void courseDetailChaptersOpenTheirSections() {
        Phone phone = netCourseTab();
        phone.tapRow("课堂教学设计方法");
        phone.until(() -> phone.screen().contains("第一章 教学目标"));
        assertTrue(phone.screen(), phone.top() instanceof NetCourseDetailActivity);
        assertTrue(phone.shown().toString(), phone.shown().containsAll(List.of("课堂教学设计方法", "讲师：赵老师", "第二章 互动课件")));
        // a link opens in the browser, a Flash file is refused, a video plays from where it stopped
        openSection(phone, "第一章 教学目标", "1.2 目标与评价");
        assertTrue(phone.screen(), phone.top() instanceof WebViewActivity);
        phone.top().onBackPressed();
        phone.settle(1);
        openSection(phone, "第二章 互动课件", "2.1 互动动画课件");
        assertTrue(phone.screen(), phone.top() instanceof NetCourseNoSupportActivity);
        phone.top().onBackPressed();
        phone.settle(1);
        openSection(phone, "第一章 教学目标", "1.1 目标的写法");
        assertTrue(phone.screen(), phone.top() instanceof PlayActivity);
        // The intent carries the resume position from the seeded progress, 600, rather than
        // starting at 0.
        assertEquals(600, phone.top().getIntent().getIntExtra("netCourseSeek", 0));
    }

    @Test
    public void learningStatisticsShowRequiredAndElectiveHours() {
        Phone phone = netCourseTab();
        phone.tapRow("完成进度");
        phone.settle(1);
        // the learning situation's 异步学习 tab, its 必修课 row (from getUserLearnStatistics)
        phone.tapRow("异步学习");
        // 王五's 0.5 学时 of required courses against 4 (0.63 of the rule's 5); his optional course none yet, against 2
        assertTrue(phone.shown().toString(), phone.shown().containsAll(List.of("必修课", "0.63", " / 4", "选修课", "0", " / 2")));
        phone.tapRow("必修课");
        phone.until(() -> phone.screen().contains("课堂教学设计方法"));
        assertTrue(phone.screen(), phone.top() instanceof CourseResourceActivity);
        assertTrue(phone.shown().toString(), phone.shown().containsAll(List.of("必修课程", "选修课程", "课堂教学设计方法", "信息技术应用能力")));
        // turned (recreated): the restored tabs' fragments are made again and show the same list
        android.app.Activity before = phone.top();
        // Recreating stands in for a rotation; waiting for a different top activity proves a new
        // instance rebuilt its fragments.
        before.recreate();
        phone.until(() -> phone.top() != before && phone.screen().contains("课堂教学设计方法"));
        assertTrue(phone.screen(), phone.top() instanceof CourseResourceActivity && phone.top() != before);
        assertTrue(phone.shown().toString(), phone.shown().containsAll(List.of("必修课程", "选修课程", "课堂教学设计方法", "信息技术应用能力")));
        phone.tap("选修课程");
        phone.settle(1);
        // The optional tab lists the chosen course plus a 去选课 entry.
        assertTrue(phone.shown().toString(), phone.shown().containsAll(List.of("小学语文阅读教学", "去选课")));
        // The required course opens the same detail activity as it does from the online-course
        // tab.
        phone.tapRow("课堂教学设计方法");
        phone.settle(1);
        assertTrue(phone.screen(), phone.top() instanceof NetCourseDetailActivity);
    }
}
