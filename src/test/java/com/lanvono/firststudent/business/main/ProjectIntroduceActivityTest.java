/*
 * Checks the student's project screen, reached from the mine menu, and its four introductions
 * loaded from the server. The test first checks the institution, project, class and date range on
 * the project screen. Then, for each introduction button, introduction() taps it and waits until
 * the introduction screen shows its loaded text. It returns that text and presses Back, so the
 * next button is tapped on the project screen again.
 */
package com.lanvono.firststudent.business.main;

import static org.junit.Assert.assertTrue;

import com.lanvono.firststudent.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.Backend;
import server.Phone;
import server.SmsLogin;

/** 张三's class project from the mine menu, and its introductions from the server. */
@RunWith(RobolectricTestRunner.class)
public class ProjectIntroduceActivityTest {

    /**
     * Starts the seeded backend once, before the test, so the project and its introduction texts
     * can be served.
     */
    @BeforeClass
    public static void backend() {
        Backend.startSeeded();
    }

    /** Taps the introduction button and returns what its screen shows once loaded. */
    private static String introduction(Phone phone, String button) {
        phone.tap(button);
        // More than two texts on screen are taken to mean that the server's introduction has
        // arrived, beyond the screen's own labels.
        phone.until(() -> phone.top() instanceof ClassIntroduceActivity && phone.shown().size() > 2);
        String texts = phone.shown().toString();
        // Going back and settling for a second puts the project screen on top again, so the
        // caller's next tap finds its button.
        phone.top().onBackPressed();
        phone.settle(1);
        return texts;
    }

    @Test
    public void projectAndItsIntroductionsShow() {
        Phone phone = SmsLogin.fromStart("13800000001");
        SmsLogin.openMineMenu(phone);
        phone.top().findViewById(R.id.ll_fg_mine_info_studnet_project).performClick();
        phone.until(() -> phone.top() instanceof ProjectIntroduceActivity && phone.shown().contains("骨干教师研修"));
        assertTrue(phone.shown().toString(), phone.shown().containsAll(List.of("示范培训学院", "骨干教师研修",
                "2026秋季教师研修一班", "2026.12.01 - 2026.12.30")));

        assertTrue(introduction(phone, "机构介绍").contains("示范培训学院承担本市中小学教师和校长的培训。"));
        assertTrue(introduction(phone, "项目信息").contains("面向骨干教师的课堂教学与信息化研修项目。"));
        assertTrue(introduction(phone, "班级介绍").contains("一班由40名骨干教师组成，研修课堂教学设计。"));
        // Keeping the text in a variable lets the assertion message show the whole screen if the
        // expected line is missing.
        String guide = introduction(phone, "生活服务");
        assertTrue(guide, guide.contains("住宿：学院宾馆；就餐：一楼餐厅。"));
    }
}
