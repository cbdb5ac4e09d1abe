/*
 * Tests question papers reached two ways: from the home's evaluation row and from a scanned QR
 * code. evaluationButton finds the evaluation's submit button by searching the whole window,
 * because homework rows reuse the same button id. It is called to open the paper, to wait for its
 * 已完成 label, and to reopen it read-only. The first test relies on order: a submit with one answer
 * is refused before the rest are filled in.
 */
package com.lanvono.firststudent.business.questionnaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.main.MainActivity;
import com.lanvono.firststudent.business.sign.CaptureActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.Backend;
import server.Phone;
import server.SmsLogin;

/**
 * Papers of questions: the home's evaluation (every question required, then done on the home)
 * and a questionnaire from its scanned code (the vote: LiveEntriesTest, from the live room).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp") // tall enough for the whole home list
public class QADetailActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.startSeeded();
    }

    /** The home's evaluation row's button (the homework rows have the same layout). */
    private static TextView evaluationButton(Phone phone) {
        // collect gathers every view with that id, where findViewById would return just one.
        List<View> buttons = new ArrayList<>();
        collect(phone.top().getWindow().getDecorView(), R.id.tv_courses_homework_one_submit, buttons);
        for (View button : buttons) {
            View row = button;
            // Climbs from the button to the RecyclerView's direct child, the whole row, so the
            // row's texts can be matched against the title.
            while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
                row = (View) row.getParent();
            }
            if (Phone.texts(row).contains("研修项目满意度评价")) {
                return (TextView) button;
            }
        }
        // No row carries the evaluation title; the error carries a screen dump.
        throw new AssertionError(phone.screen());
    }

    /**
     * Pre-order recursion: a view is checked before its children, so matches at any depth are
     * added in layout order.
     */
    private static void collect(View view, int id, List<View> into) {
        if (view.getId() == id) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, into);
            }
        }
    }

    @Test
    public void evaluationNeedsEveryAnswerThenShowsDoneOnTheHome() {
        Phone phone = SmsLogin.openHome("13800000001");
        evaluationButton(phone).performClick();
        phone.until(() -> phone.top() instanceof QADetailActivity && phone.screen().contains("1. [单选] 你对本次研修的总体满意度？"));
        phone.tap("满意");
        phone.tap("提交");
        // Only question 1 is answered, so submit is refused with a toast naming question 2.
        assertEquals("第2题还没有作答", ShadowToast.getTextOfLatestToast());

        phone.tap("专家讲座");
        phone.tap("小组研讨");
        ViewGroup questions = phone.top().findViewById(R.id.qa_question_layout);
        ((EditText) questions.getChildAt(questions.getChildCount() - 1)).setText("多安排课堂观摩。");
        phone.tap("提交");
        phone.until(() -> phone.top() instanceof MainActivity && phone.screen().contains("研修项目满意度评价"));
        // The home's row is checked until its button label changes to 已完成.
        phone.until(() -> "已完成".equals(evaluationButton(phone).getText().toString()));

        // opened again: my answers, read-only
        evaluationButton(phone).performClick();
        phone.until(() -> phone.top() instanceof QADetailActivity && phone.screen().contains("多安排课堂观摩。"));
        // Reopened, the paper shows the submitted text and hides submit, so the answers cannot be
        // sent again.
        assertFalse(phone.top().findViewById(R.id.qa_submit_tv).isShown());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the scan screen decodes the picture's pixels
    public void questionnaireOpensFromItsScannedCode() throws Exception {
        Phone phone = SmsLogin.openHome("13800000003");
        phone.top().findViewById(R.id.student_top_iv).performClick();
        phone.until(() -> phone.top() instanceof CaptureActivity);
        // The type=paper and id parameters of the scanned URL pick the questionnaire.
        SmsLogin.scanPicture(phone, "https://qr.school.example/?type=paper&id=4703");
        phone.until(() -> phone.top() instanceof QADetailActivity && phone.screen().contains("1. [单选] 你最希望加强的能力？"));
        phone.tap("课堂管理");
        ViewGroup questions = phone.top().findViewById(R.id.qa_question_layout);
        ((EditText) questions.getChildAt(questions.getChildCount() - 1)).setText("希望多一些案例。");
        phone.tap("提交");
        phone.until(() -> phone.top() instanceof MainActivity);
        // A successful submit returns to the main screen with a 提交成功 toast.
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }
}
