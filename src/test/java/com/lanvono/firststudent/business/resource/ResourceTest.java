/*
 * Tests the class resources reached from the resource tab: folder navigation, the screen each
 * resource type opens, downloading with pause and resume, the download manager, and sharing. Each
 * test starts from unitFolder, which logs in from the start screen, opens the resource tab and
 * enters the first folder. No test relies on where another left the UI. All tests use the server
 * seeded once before the class and read it back through Backend.start(). row finds a laid-out list
 * row by its text, to reach per-row buttons such as download and share.
 */
package com.lanvono.firststudent.business.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.lanvono.face2facecommon.factory.downloadmanager.DownloadManagerActivity;
import com.lanvono.face2facecommon.factory.downloadmanager.TasksManager;
import com.lanvono.face2facecommon.player.PlayActivity;
import com.lanvono.face2facecommon.resource.WebViewActivity;
import com.lanvono.firststudent.R;

import com.lanvono.firststudent.business.main.MainActivity;
import com.lanvono.firststudent.business.member.ChatGropuListActivity;
import com.lanvono.firststudent.ease.ChatActivity;
import com.renlarel.factory.bean.ImShareGlobalEntity;
import com.renlarel.factory.bean.ResDownloadEntity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import server.Backend;
import server.Phone;
import server.SmsLogin;

/** The class's resources from the 资源 tab: folders, opening by type, downloads, sharing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp") // tall enough for the whole home list
public class ResourceTest {

    @BeforeClass
    public static void backend() {
        Backend.startSeeded();
    }

    /** Logs wangwu in and opens the 资源 tab's first folder. */
    private static Phone unitFolder() {
        // Logs in with the third seeded number, the same user whose id 102 later appears in
        // viewedBy.
        Phone phone = SmsLogin.fromStart("13800000003");
        phone.until(() -> phone.top() instanceof MainActivity);
        SmsLogin.openResourceTab(phone);
        // The folder row must be listed before tapRow can find it, and the folder's own entry must
        // show before returning.
        phone.until(() -> phone.screen().contains("第一单元 教学设计"));
        phone.tapRow("第一单元 教学设计");
        phone.until(() -> phone.screen().contains("教学设计指南"));
        return phone;
    }

    @Test
    public void foldersOpenTwoLevelsDeep() {
        Phone phone = unitFolder();
        assertTrue(phone.screen(), phone.top() instanceof ResourceFolderActivity);
        // The folder shows its title and five entries, one of them the subfolder 拓展阅读.
        assertTrue(phone.shown().toString(), phone.shown().containsAll(List.of("第一单元 教学设计", "教学设计导读视频",
                "教学设计指南", "单元学习要求", "单元学习资料链接", "拓展阅读")));
        phone.tapRow("拓展阅读");
        phone.until(() -> phone.screen().contains("说课稿范例"));
        assertTrue(phone.shown().toString(), phone.shown().containsAll(List.of("拓展阅读", "课堂观察量表", "说课稿范例")));
        // Inside the subfolder only its own entries show; the parent's guide is gone.
        assertTrue(!phone.shown().contains("教学设计指南"));
        // the title's back arrow closes the inner folder
        phone.top().findViewById(R.id.toggle_iv).performClick();
        phone.settle(1);
        assertTrue(phone.screen(), phone.screen().contains("教学设计导读视频"));

        // the home's resource section opens the same list through its 更多
        phone.top().onBackPressed();
        phone.settle(1);
        phone.tap("首页");
        // The home's 更多 opens CoursewareActivity. Its first folder then opens the same
        // ResourceFolderActivity as the tab does.
        phone.top().findViewById(R.id.tv_all_courses_resource_more).performClick();
        phone.until(() -> phone.screen().contains("第一单元 教学设计"));
        assertTrue(phone.screen(), phone.top() instanceof CoursewareActivity);
        phone.tapRow("第一单元 教学设计");
        phone.until(() -> phone.screen().contains("拓展阅读"));
        assertTrue(phone.screen(), phone.top() instanceof ResourceFolderActivity);
    }

    @Test
    public void eachTypeOpensItsScreenAndReadingEarnsPoints() throws Exception {
        Phone phone = unitFolder();
        phone.tapRow("教学设计导读视频");
        // A video opens PlayActivity right away, titled with the resource's name.
        assertTrue(phone.screen(), phone.top() instanceof PlayActivity);
        assertTrue(phone.screen(), phone.shown().contains("教学设计导读视频"));
        phone.top().onBackPressed();
        phone.settle(1);

        // the PDF is fetched from the server and its two pages counted
        phone.tapRow("教学设计指南");
        // The page count stays zero until the PDF is loaded, so the wait is on it; the seeded
        // guide has exactly two pages.
        phone.until(() -> ((ResourceDetailActivity) phone.top()).pdfView.getPageCount() > 0);
        assertEquals(2, ((ResourceDetailActivity) phone.top()).pdfView.getPageCount());
        assertTrue(phone.screen(), phone.shown().contains("教学设计指南"));
        // the PDF can be shared: its share button opens the chat groups
        assertTrue(phone.screen(), phone.top().findViewById(R.id.title_rigth_iv).isShown());
        phone.top().findViewById(R.id.title_rigth_iv).performClick();
        phone.settle(1);
        assertTrue(phone.screen(), phone.top() instanceof ChatGropuListActivity);
        // Two back presses leave the group list and then the PDF, returning to the folder for the
        // next row.
        phone.top().onBackPressed();
        phone.settle(1);
        phone.top().onBackPressed();
        phone.settle(1);

        // a text is read in the browser; 30 s of reading earn the resource's points
        phone.tapRow("单元学习要求");
        assertTrue(phone.screen(), phone.top() instanceof WebViewActivity);
        // settle(31) keeps the page open past the 30 s of reading the comment above requires.
        phone.settle(31);
        phone.top().onBackPressed();
        phone.settle(1);
        // A link resource also opens in WebViewActivity.
        phone.tapRow("单元学习资料链接");
        assertTrue(phone.screen(), phone.top() instanceof WebViewActivity);
        phone.top().onBackPressed();
        phone.settle(1);

        // Opening the PDF must have recorded user 102 in resource 2003's viewedBy list on the
        // server.
        JsonObject pdf = Backend.start().byId("resources", 2003);
        assertTrue(pdf.toString(), pdf.getAsJsonArray("viewedBy").contains(new JsonPrimitive(102)));
        // Back from the folder to the main activity, whose discovery tab shows the user's points.
        phone.top().onBackPressed();
        phone.settle(1);
        phone.tap("发现");
        phone.until(() -> phone.screen().contains("积分：22"));
        assertTrue(phone.screen(), phone.shown().contains("积分：22"));
    }

    /** The list row that shows that text. */
    private static View row(Phone phone, String text) {
        // Only children currently laid out are searched, so the row must be on screen; the error
        // carries the screen dump.
        RecyclerView list = phone.top().findViewById(R.id.res_recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Phone.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " on " + phone.screen());
    }

    @Test
    public void downloadPausesResumesAndIsManaged() throws Exception {
        Phone phone = unitFolder();
        row(phone, "教学设计导读视频").findViewById(R.id.btn_download).performClick();
        phone.settle(0.5);
        // The confirmation button's label carries the file size, 96.04KB, which must match the
        // served file.
        phone.tap("确认下载 96.04KB");
        // the server sends the file slowly enough to see it run and pause it
        assertTrue(row(phone, "教学设计导读视频").findViewById(R.id.task_pb).isShown());
        // Clicking the running progress bar pauses the task.
        row(phone, "教学设计导读视频").findViewById(R.id.task_pb).performClick();
        phone.settle(1);
        List<String> paused = Phone.texts(row(phone, "教学设计导读视频"));
        // While paused, the row's last text is a one- or two-digit percent. For example, 37%
        // matches and 100% does not, so the file is partly fetched.
        assertTrue(paused.toString(), paused.get(paused.size() - 1).matches("\\d{1,2}%"));
        assertTrue(row(phone, "教学设计导读视频").findViewById(R.id.task_pause).isShown());
        // Tasks are keyed by the resource id as a long, here 2002.
        ResDownloadEntity entity = TasksManager.getImpl().getDownloadList().get(2002L);
        assertFalse(TasksManager.getImpl().fileDownloaded(entity));

        // Clicking the pause marker resumes, and the wait runs until the task counts as
        // downloaded.
        row(phone, "教学设计导读视频").findViewById(R.id.task_pause).performClick();
        phone.until(() -> TasksManager.getImpl().fileDownloaded(entity));
        phone.settle(0.5);
        assertTrue(row(phone, "教学设计导读视频").findViewById(R.id.resource_finish_icon).isShown());
        // The saved file must equal the stub server's lesson.mp4 byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/lesson.mp4").toPath()),
                Files.readAllBytes(new File(entity.localPath).toPath()));
        // The server counts exactly one download of resource 2002 for the whole run.
        assertEquals(1, Backend.start().byId("resources", 2002).get("downloads").getAsInt());

        // the mine menu's downloads: the file is there, opens from the phone, and can be deleted
        phone.top().onBackPressed();
        phone.settle(1);
        SmsLogin.openMineMenu(phone);
        phone.top().findViewById(R.id.ll_fg_mine_info_student_download).performClick();
        phone.settle(1);
        assertTrue(phone.screen(), phone.top() instanceof DownloadManagerActivity);
        // The manager lists the file with its size, and the space used equals that one file.
        assertTrue(phone.shown().toString(), phone.shown().containsAll(List.of("教学设计导读视频", "96.04KB", "已占用96.04KB")));
        // The item opens PlayActivity with the downloaded file's path, so it plays from local
        // storage.
        phone.top().findViewById(R.id.swipe_layout).performClick();
        phone.settle(1);
        assertTrue(phone.screen(), phone.top() instanceof PlayActivity);
        assertEquals(entity.localPath, phone.top().getIntent().getStringExtra("intent_local_path"));
        phone.top().onBackPressed();
        phone.settle(1);
        // right_view reveals the delete action. After 删除, the list is empty and the file is gone
        // from disk.
        phone.top().findViewById(R.id.right_view).performClick();
        phone.settle(0.5);
        phone.tap("删除");
        assertTrue(phone.shown().toString(), phone.shown().contains("暂无下载任务哦"));
        assertFalse(new File(entity.localPath).exists());
    }

    @Test
    public void shareToTheClassGroupOrCopyTheLink() {
        Phone phone = unitFolder();
        // outside apps: none is installed, so the dialog offers the link to copy
        row(phone, "教学设计指南").findViewById(R.id.btn_download).performClick();
        phone.settle(0.5);
        List<String> dialog = Phone.texts(phone.dialog().getWindow().getDecorView());
        // No sharing app is installed, so neither QQ nor WeChat is offered, only copying the link.
        assertTrue(dialog.toString(), dialog.contains("复制链接") && !dialog.contains("QQ") && !dialog.contains("微信"));
        phone.tap("复制链接");
        assertEquals("复制到剪切板", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) phone.top().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text must contain the resource link on the stu.example host.
        assertTrue(clipboard.getText().toString(), clipboard.getText().toString().contains("https://stu.example/"));

        // a chat group: the resource's share button, the class group, the chat
        phone.tapRow("单元学习要求");
        phone.top().findViewById(R.id.title_rigth_iv).performClick();
        phone.settle(1);
        assertTrue(phone.screen(), phone.top() instanceof ChatGropuListActivity);
        phone.tapRow("2026秋季教师研修一班班级群");
        // 确定 confirms sending to the chosen group.
        phone.tap("确定");
        phone.settle(2);
        // the group's chat gets the resource to send
        assertTrue(phone.screen(), phone.top() instanceof ChatActivity);
        ImShareGlobalEntity share = (ImShareGlobalEntity) phone.top().getIntent().getSerializableExtra("shareBean");
        // The chat opens for group1. Its shareBean carries type RESOURCE and the id as the string
        // "2004", not a number.
        assertEquals("group1", phone.top().getIntent().getStringExtra("userId"));
        assertEquals("RESOURCE", share.getMsgType());
        assertEquals("2004", share.getEntity().getId());
        assertEquals("单元学习要求", share.getEntity().getTitle());
        // the first share into the class group arrives: the chat shows it sent
        phone.until(() -> Phone.texts(phone.top().findViewById(R.id.chat_list)).toString().contains("单元学习要求"));
        assertTrue(phone.screen(), Phone.texts(phone.top().findViewById(R.id.chat_list)).toString().contains("单元学习要求"));
    }
}
