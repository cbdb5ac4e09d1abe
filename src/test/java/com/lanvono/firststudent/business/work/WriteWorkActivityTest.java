/*
 * Exercises the homework writing screen against a backend seeded once for the class. The long test
 * is one chain whose steps depend on each other: an empty submit is refused, a draft is saved and
 * reloaded on reopening, the upload-from-PC screen is opened and closed, a gallery picture and a
 * camera picture are added, a submit with failing uploads leaves the work on screen, a second
 * submit succeeds, and a resubmission with new text is confirmed as a replacement. The short test
 * checks the disabled, expired button of the second home homework.
 */
package com.lanvono.firststudent.business.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvono.firststudent.R;
import com.renlarel.common.view.imagepicker.ui.ImageGridActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import server.Backend;
import server.Phone;
import server.SmsLogin;

/**
 * Writing a homework: empty content refused, a draft kept and brought back, handed in with a
 * picture from the gallery, then replaced; a homework past its end can't be done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class WriteWorkActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.startSeeded();
    }

    /**
     * Sets the title and content on whatever screen is on top, so it must be called only while
     * WriteWorkActivity is there.
     */
    private static void write(Phone phone, String title, String content) {
        ((EditText) phone.top().findViewById(R.id.send_work_title_edt)).setText(title);
        ((EditText) phone.top().findViewById(R.id.edit_speak_content)).setText(content);
    }

    @Test
    public void draftComesBackAndTheHandedInWorkShowsWithItsPicture() throws IOException {
        Phone phone = SmsLogin.openHome("13800000001");
        phone.top().findViewById(R.id.tv_courses_homework_one_submit).performClick();
        phone.until(() -> phone.top() instanceof WorkActivity && phone.screen().contains("做作业"));
        phone.tap("做作业");
        phone.until(() -> phone.top() instanceof WriteWorkActivity);

        // nothing written: refused before anything is sent
        phone.tap("提交");
        phone.settle(1);
        // With both fields empty, the latest toast asks for a title.
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());

        write(phone, "我的教学设计草稿", "先写教学目标。");
        phone.top().findViewById(R.id.savelocal_iv).performClick();
        // The draft save is confirmed only through its toast, so the test waits for that exact
        // text.
        phone.until(() -> "暂存成功".equals(ShadowToast.getTextOfLatestToast()));
        phone.top().onBackPressed();
        // Back on the write screen asks whether to submit; choosing not to returns to the homework
        // and leaves the draft.
        phone.tap("不提交");
        phone.until(() -> phone.top() instanceof WorkActivity);
        phone.tap("做作业");
        // Reopening is awaited until the content field shows the saved text, which proves the
        // draft came back.
        phone.until(() -> phone.top() instanceof WriteWorkActivity
                && "先写教学目标。".equals(((TextView) phone.top().findViewById(R.id.edit_speak_content)).getText().toString()));

        // attachments come from the PC: the draft is kept first, then the upload steps show
        phone.top().findViewById(R.id.upload_ext_btn).performClick();
        phone.until(() -> phone.top() instanceof UploadExtActivity && phone.screen().contains("扫一扫"));
        phone.top().finish();
        phone.until(() -> phone.top() instanceof WriteWorkActivity);

        // a picture from the gallery, then hand it in
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "board.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 400 by 300 PNG is written to the app's cache directory so the gallery has a real
            // image file to offer.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file is given to the phone's gallery before the picker opens, so the grid's first
        // cell is this picture.
        phone.gallery(picture);
        phone.top().findViewById(R.id.upload_img_btn).performClick();
        phone.until(() -> phone.top() instanceof ImageGridActivity);
        // settle lets the grid lay out its cells before the first one is clicked.
        phone.settle(1);
        ((RecyclerView) phone.top().findViewById(R.id.grid_recycler)).getChildAt(0).performClick();
        phone.top().findViewById(R.id.grid_ok).performClick();
        phone.until(() -> phone.top() instanceof WriteWorkActivity);
        // and one taken with the camera from the grid's add tile
        Phone.camera(Phone.addPicture("board-photo", Color.rgb(70, 130, 180)));
        RecyclerView grid = phone.top().findViewById(R.id.recyclerView);
        // The grid's last child is the add tile, so clicking it after the gallery picture opens
        // the add choices.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        // The add tile shows a popup window; pop_xi in its content view is clicked after the
        // camera was primed with a picture above.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_xi).performClick();
        phone.settle(1);
        // Three children: the gallery picture, the camera picture and the add tile.
        assertEquals(3, grid.getChildCount());
        write(phone, "我的教学设计", "先写教学目标，再设计探究活动。");
        // the picture's upload fails: the loading view closes and says so, the work stays to hand in again
        SmsLogin.withUploadsFailing(phone, () -> phone.tap("提交"));
        phone.settle(1);
        // No dialog may remain after the failed upload, and WriteWorkActivity stays on top with
        // the same content to submit again.
        assertNull(phone.screen(), phone.dialog());
        assertEquals("上传失败,请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.screen(), phone.top() instanceof WriteWorkActivity);
        // This submit runs with uploads working again and reaches the success screen.
        phone.tap("提交");
        phone.until(() -> phone.top() instanceof WorkEditSuccessActivity);
        phone.top().findViewById(R.id.success_finish_btn).performClick();
        phone.until(() -> phone.top() instanceof WorkActivity && phone.screen().contains("先写教学目标，再设计探究活动。"));
        assertTrue(phone.top().findViewById(R.id.mycontent_ngv).isShown());
        // After handing in, the picture grid of the work is shown and the 做作业 button is gone.
        assertFalse(phone.screen(), phone.screen().contains("做作业"));

        // handed in again with new text: the server asks first, the new text replaces the old
        phone.top().findViewById(R.id.homework_modify_tv).performClick();
        // The modify control reopens the write screen, awaited until its content field has been
        // filled from the handed-in work.
        phone.until(() -> phone.top() instanceof WriteWorkActivity
                && ((TextView) phone.top().findViewById(R.id.edit_speak_content)).getText().length() > 0);
        write(phone, "我的教学设计", "改为先情境导入，再探究。");
        phone.tap("提交");
        // 替换 answers the question raised by submitting over an existing hand-in.
        phone.tap("替换");
        phone.until(() -> phone.top() instanceof WorkEditSuccessActivity);
        phone.top().findViewById(R.id.success_finish_btn).performClick();
        phone.until(() -> phone.top() instanceof WorkActivity && phone.screen().contains("改为先情境导入，再探究。"));
    }

    @Test
    public void homeworkPastItsEndCannotBeDone() {
        Phone phone = SmsLogin.openHome("13800000001");
        phone.top().findViewById(R.id.tv_courses_homework_two_submit).performClick();
        phone.until(() -> phone.top() instanceof WorkActivity && phone.screen().contains("课堂观察报告"));
        TextView button = phone.top().findViewById(R.id.work_btn);
        // The second home homework is past its end, so its button reads 已过期 and is disabled.
        assertEquals("已过期", button.getText().toString());
        assertFalse(button.isEnabled());
    }
}
