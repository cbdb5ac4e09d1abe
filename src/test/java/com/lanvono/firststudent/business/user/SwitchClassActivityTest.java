/*
 * Drives the class switch end to end on a Robolectric phone against a backend started once for the
 * class. loginInClass1 does an SMS login that stops on the class chooser, picks the first class
 * and reopens the chooser from the mine menu. One test then picks the other class and checks the
 * new class id, user id and home pages; the other picks the current class again. Both read their
 * results from the TApplication singleton, and choose matches a chooser row by its label text.
 */
package com.lanvono.firststudent.business.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.business.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.Backend;
import server.Phone;
import server.SmsLogin;

/** lisi, in classes 1 and 2, switches class from the mine menu. */
@RunWith(RobolectricTestRunner.class)
public class SwitchClassActivityTest {

    /**
     * Rows are matched against these exact strings, so they must equal the seeded class names; the
     * assertions expect the first to give class id 1 and the second class id 2.
     */
    private static final String CLASS_1 = "2026秋季教师研修一班";
    private static final String CLASS_2 = "2026秋季校长研修班";

    @BeforeClass
    public static void backend() {
        // Started once before both tests, so they share whatever server-side state the first one
        // leaves.
        Backend.startSeeded();
    }

    /** From the start: SMS login as lisi, class 1 chosen, then the mine menu's 切换班级 opens the chooser. */
    private static Phone loginInClass1() {
        // This account's login lands on the chooser, not the main screen, which the next line
        // checks before any class is picked.
        Phone phone = SmsLogin.fromStart("13800000002");
        // Passing phone.screen() as the message puts the visible text into any failure report.
        assertTrue(phone.screen(), phone.top() instanceof SwitchClassActivity);
        choose(phone, CLASS_1);
        assertTrue(phone.screen(), phone.top() instanceof MainActivity);
        assertEquals(1, TApplication.getInstance().getClazzId());

        // The main activity is kept in a local because phone.top() changes once the menu and the
        // chooser open.
        MainActivity main = (MainActivity) phone.top();
        SmsLogin.openMineMenu(phone);
        main.findViewById(R.id.ll_fg_mine_info_student_clazz).performClick();
        // Waits through settle before checking that the chooser is again on top.
        phone.settle(3);
        assertTrue(phone.screen(), phone.top() instanceof SwitchClassActivity);
        return phone;
    }

    /** Taps the chooser's row of that class and lets the login chain run. */
    private static void choose(Phone phone, String name) {
        // Only the rows currently laid out as children of the list are searched, so a class whose
        // row is off-screen is not found and ends in the AssertionError below.
        ViewGroup list = phone.top().findViewById(R.id.rv_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row's class_note view holds the class name, compared by exact string equality.
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.class_note)).getText().toString())) {
                list.getChildAt(i).performClick();
                // settle(5) gives the selection and the steps it starts time to finish before the
                // caller checks the top activity.
                phone.settle(5);
                return;
            }
        }
        // Reached only when no laid-out row matched; the screen text in the message shows which
        // classes were listed.
        throw new AssertionError("no class " + name + " on " + phone.screen());
    }

    /**
     * Runs at 360dp by 2400dp so the home pages are laid out far enough down for their text to be
     * found.
     */
    @Test
    @Config(qualifiers = "w360dp-h2400dp")
    public void switchesToTheOtherClass() {
        Phone phone = loginInClass1();
        assertTrue(phone.screen(), phone.shown().containsAll(
                java.util.Arrays.asList("切换班级", CLASS_1, CLASS_2)));

        choose(phone, CLASS_2);
        assertTrue(phone.screen(), phone.top() instanceof MainActivity);
        // After the switch the class id becomes 2 and the user id read back is "202".
        assertEquals(2, TApplication.getInstance().getClazzId());
        assertEquals("202", TApplication.getInstance().getUid());
        // the same main screen, its pages rebuilt for class 2
        phone.until(() -> phone.shown().contains("学校三年发展规划"));
        assertTrue(phone.screen(), phone.screen().contains("学校三年发展规划") && !phone.screen().contains("教学设计作业"));
        phone.top().onBackPressed();
        phone.settle(1);
        // A null top after one back press shows nothing else, neither the chooser nor an earlier
        // main screen, is left below.
        assertEquals(null, phone.top());
    }

    @Test
    public void choosingTheCurrentClassOnlyClosesTheChooser() {
        Phone phone = loginInClass1();
        // Kept so it can be compared afterwards; an unchanged token shows no new login ran.
        String token = TApplication.getInstance().getToken();

        choose(phone, CLASS_1);
        assertTrue(phone.screen(), phone.top() instanceof MainActivity);
        assertEquals(1, TApplication.getInstance().getClazzId());
        assertEquals(token, TApplication.getInstance().getToken());
    }
}
