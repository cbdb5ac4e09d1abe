package com.lanvono.firststudent.business.log;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.piasy.biv.view.BigImageView;
import com.lanvono.face2facecommon.course.CourseDetailActivity;
import com.lanvono.face2facecommon.factory.log.LogBean;
import com.lanvono.face2facecommon.factory.log.LogDetailResult;
import com.lanvono.face2facecommon.log.LogDetailActivity;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.main.MainActivity;
import com.lanvono.firststudent.business.user.StudentPersonalActivity;
import com.renlarel.common.view.imagepicker.ImagePicker;
import com.renlarel.common.view.imagepicker.ui.ImageGridActivity;
import com.renlarel.common.view.ninegrid.preview.ImagePreviewActivity;
import com.renlarel.common.view.recyclerview.BaseQuickAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;

import server.Backend;
import server.Phone;
import server.SmsLogin;

/**
 * My learning logs, reached from a course's log task: the list, a new log heading it, a too short
 * log refused, a picture from the gallery uploaded with the log and shown, an edit showing its new
 * text, the author's page, sharing to the class's posts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class MyLogActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.startSeeded();
    }

    /** Types into the editor's first text block and submits. */
    private static void write(Phone phone, String text) {
        ((EditText) phone.top().findViewById(R.id.itemLogEditText)).setText(text);
        phone.top().findViewById(R.id.title_right_layout).performClick();
        phone.settle(1);
    }

    @Test
    public void aNewLogHeadsTheListAndAnEditShowsItsNewText() throws Exception {
        Phone phone = SmsLogin.fromStart("13800000001");
        phone.until(() -> phone.top() instanceof MainActivity && phone.screen().contains("课堂教学设计"));
        phone.tapRow(phone.top().getWindow().getDecorView(), "课堂教学设计");
        phone.until(() -> phone.top() instanceof CourseDetailActivity && phone.screen().contains("课后反思日志"));
        phone.tapRow(phone.top().getWindow().getDecorView(), "课后反思日志");
        phone.until(() -> phone.top() instanceof MyLogActivity && phone.screen().contains("第二天研修：观摩了两节示范课。"));
        List<String> logs = phone.shown();
        assertTrue(logs.toString(), logs.containsAll(List.of("未完成：2/3", "最低10字", "第一天研修：学习了教学目标的写法。")));
        assertTrue(logs.indexOf("第二天研修：观摩了两节示范课。") < logs.indexOf("第一天研修：学习了教学目标的写法。"));
        // the seeded log's picture is fetched from the server and heads its row
        SimpleDraweeView cover = phone.row("第一天研修：学习了教学目标的写法。").findViewById(R.id.log_img);
        phone.until(() -> cover.getHierarchy().hasImage());

        // too short: refused by the rule's word limit
        phone.top().findViewById(R.id.write_log).performClick();
        phone.until(() -> phone.top() instanceof LogEditActivity);
        write(phone, "太短");
        assertEquals("日志要求不少于10字", ShadowToast.getTextOfLatestToast());
        // a picture from the gallery through the editor's picker
        Phone.addPicture("log-photo", Color.rgb(218, 165, 32));
        phone.top().findViewById(R.id.upload_img_btn).performClick();
        phone.until(() -> phone.top() instanceof ImageGridActivity);
        RecyclerView grid = phone.top().findViewById(com.renlarel.R.id.grid_recycler);
        int cell = ImagePicker.getInstance().isShowCamera() ? 1 : 0;
        phone.until(() -> grid.getChildCount() > cell);
        grid.getChildAt(cell).performClick();
        phone.top().findViewById(com.renlarel.R.id.grid_ok).performClick();
        phone.until(() -> phone.top() instanceof LogEditActivity);
        // a failed picture upload closes "正在上传日志..." and says so; the log stays to submit again
        SmsLogin.withUploadsFailing(phone, () -> write(phone, "第三天研修：设计了自己的一节课并试讲。"));
        // (and past the editor's 2 s guard against a double submit)
        phone.settle(2);
        assertEquals("上传失败,请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.screen(), phone.top() instanceof LogEditActivity && phone.dialog() == null);
        write(phone, "第三天研修：设计了自己的一节课并试讲。");
        phone.until(() -> phone.top() instanceof LogEditSuccessActivity);
        assertTrue(phone.screen(), phone.screen().contains("提交成功"));
        phone.tap("查看我的日志");
        phone.until(() -> phone.top() instanceof MyLogActivity && phone.screen().contains("第三天研修：设计了自己的一节课并试讲。"));
        logs = phone.shown();
        assertTrue(logs.toString(), logs.contains("未完成：3/3") || logs.contains("已完成：3/3"));
        assertTrue(logs.indexOf("第三天研修：设计了自己的一节课并试讲。") < logs.indexOf("第二天研修：观摩了两节示范课。"));
        // the picture was uploaded to the OSS stand-in's log folder and heads the new log's row
        List<?> rows = ((BaseQuickAdapter<?>) ((RecyclerView) phone.top().findViewById(R.id.log_recyclerView)).getAdapter()).getData();
        String picture = ((LogDetailResult) rows.get(0)).getFirstImg();
        assertTrue(picture, picture.contains("/user_log/") && new File(URI.create(picture)).isFile());
        assertTrue(phone.row("第三天研修：设计了自己的一节课并试讲。").findViewById(R.id.log_img).isShown());

        // the detail, edited
        phone.tapRow(phone.top().getWindow().getDecorView(), "第三天研修：设计了自己的一节课并试讲。");
        phone.until(() -> phone.top() instanceof LogDetailActivity && phone.screen().contains("修改"));
        phone.tap("修改");
        phone.until(() -> phone.top() instanceof LogEditActivity);
        write(phone, "第三天研修：设计了一节课，试讲后又改了两处。");
        phone.until(() -> phone.top() instanceof LogEditSuccessActivity);
        assertTrue(phone.screen(), phone.screen().contains("修改成功"));
        phone.tap("查看我的日志");
        phone.until(() -> phone.top() instanceof LogDetailActivity && phone.screen().contains("第三天研修：设计了一节课，试讲后又改了两处。"));
        // the edited log keeps its picture
        boolean shown = false;
        for (Object block : ((BaseQuickAdapter<?>) ((RecyclerView) phone.top().findViewById(R.id.recyclerView)).getAdapter()).getData()) {
            shown |= picture.equals(((LogBean) block).getUrl());
        }
        assertTrue(shown);
        // which opens the preview, loading the uploaded file
        phone.top().findViewById(R.id.itemLogImg).performClick();
        phone.until(() -> phone.top() instanceof ImagePreviewActivity);
        BigImageView preview = phone.top().findViewById(R.id.mBigImage);
        phone.until(() -> preview.getCurrentImageFile() != null);
        assertArrayEquals(Files.readAllBytes(new File(URI.create(picture)).toPath()), Files.readAllBytes(preview.getCurrentImageFile().toPath()));
        phone.top().finish();
        phone.until(() -> phone.top() instanceof LogDetailActivity);

        // shared: it shows among the class's posts, for the points of a post
        phone.tap("分享到朋友圈，赚积分");
        assertTrue(phone.screen(), phone.screen().contains("将获得2个班级积分"));
        double points = Backend.start().byId("users", 101).get("integral").getAsDouble();
        phone.tap("分享");
        phone.settle(1);
        assertEquals("日志分享成功", ShadowToast.getTextOfLatestToast());

        // the author opens the personal page
        phone.top().findViewById(R.id.userHeadMin).performClick();
        phone.until(() -> phone.top() instanceof StudentPersonalActivity);

        // back on the main screen, the shared log is among the class's posts
        while (!(phone.top() instanceof MainActivity)) {
            phone.top().finish();
            phone.settle(1);
        }
        phone.tap("发现");
        phone.until(() -> phone.screen().contains("第三天研修：设计了一节课，试讲后又改了两处。"));
        // the tab's points have those of the share
        assertEquals("积分：" + (int) (points + 2), ((TextView) phone.top().findViewById(R.id.jifen_tv)).getText().toString());
    }
}
