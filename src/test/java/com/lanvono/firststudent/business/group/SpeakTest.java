/*
 * Drives the discovery tab, the class's post list, a post's detail and the new-post screen against
 * one seeded backend shared by every test in the class. Tests read the backend directly to check
 * what the app sent: likes, bookmarks, comment counts and points. They also add and remove topic
 * records to act as classmates posting meanwhile. Each test logs in afresh by phone number.
 */
package com.lanvono.firststudent.business.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.lanvono.face2facecommon.factory.group.BroadSpeak;
import com.lanvono.firststudent.R;
import com.renlarel.common.view.imagepicker.ImagePicker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import server.Backend;
import server.Phone;
import server.SmsLogin;

/** The discovery tab, the class's posts, a post with its comments, from an SMS login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class SpeakTest {

    private static Backend backend;

    @BeforeClass
    public static void backend() {
        backend = Backend.startSeeded();
    }

    /**
     * Looks up the topic by id and checks whether the named JSON array holds the user id. The id
     * is wrapped in a JsonPrimitive because JsonArray.contains compares elements with equals.
     */
    private static boolean has(long topicId, String list, long userId) {
        return backend.byId("topics", topicId).getAsJsonArray(list).contains(new JsonPrimitive(userId));
    }

    @Test
    public void discoveryShowsPointsGroupLiveAndNewestPostsAndLikes() {
        Phone phone = SmsLogin.fromStart("13800000001");
        View tab = SmsLogin.openDiscovery(phone);
        List<String> shown = Phone.texts(tab);
        assertTrue(shown.toString(), shown.containsAll(List.of("积分：12", "排名：2", "第一小组", "组长：王五",
                "直播课程", "直播中", "今天的教学设计课收获很大！", "我们小组的展示照片。")));

        // Phone.row finds the list row holding that text, so the like and picture views read below
        // belong to the same post.
        View post = Phone.row(tab.findViewById(R.id.rv_group), "我们小组的展示照片。");
        post.findViewById(R.id.imgSupport).performClick();
        phone.settle(1);
        assertEquals("2", ((TextView) post.findViewById(R.id.imgSupportText)).getText().toString());
        // The like is checked twice: once as the count text on screen and once as the user's id in
        // the topic's likedBy list on the server.
        assertTrue(has(5011, "likedBy", 101));
        // its two seeded pictures are fetched from the server and shown
        ViewGroup pictures = post.findViewById(R.id.gv_pic);
        // The pictures load asynchronously, so the test waits until both of the first two image
        // views have an image set.
        phone.until(() -> ((SimpleDraweeView) pictures.getChildAt(0)).getHierarchy().hasImage()
                && ((SimpleDraweeView) pictures.getChildAt(1)).getHierarchy().hasImage());

        // a classmate posts meanwhile: pulling the tab down tells how many are new
        JsonObject other = backend.byId("topics", 5003).deepCopy();
        // The copy gets its own id, orderList and content so it reads as a separate, newer post;
        // deepCopy leaves the seeded topic 5003 itself unchanged.
        other.addProperty("identification", 5901);
        other.addProperty("orderList", 101);
        other.addProperty("content", "又一条新帖");
        backend.list("topics").add(other);
        ((in.srain.cube.views.ptr.PtrFrameLayout) tab.findViewById(R.id.ptr_layout)).autoRefresh();
        phone.settle(2);
        // The added post is removed right after the refresh, so the shared list is back to its
        // seeded records for the assertions and later tests.
        backend.list("topics").remove(other);
        // On the discovery tab the new-post count is read from the latest popup window; on the
        // list screen it comes as a toast instead.
        assertEquals("刷新了1条新贴", ((TextView) org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getText().toString());
        assertTrue(Phone.texts(tab).contains("又一条新帖"));

        // the end of the list: its "more" row opens the class's posts
        RecyclerView rows = tab.findViewById(R.id.rv_group);
        // Scrolling to the last position and settling lets the "查看更多帖子" row be laid out before
        // Phone.row looks for it.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        phone.settle(0.5);
        Phone.row(rows, "查看更多帖子").performClick();
        assertTrue(phone.screen(), phone.until(() -> phone.top() instanceof SpeakListActivity) instanceof SpeakListActivity);
    }

    @Test
    public void classPostsPageByPageWithNewCountAndMine() {
        Phone phone = SmsLogin.fromStart("13800000001");
        SmsLogin.openDiscovery(phone).findViewById(R.id.rl_txq).performClick();
        phone.settle(2);
        assertTrue(phone.screen(), phone.top() instanceof SpeakListActivity);
        RecyclerView list = phone.top().findViewById(R.id.rv_group);
        // pages of 10: the second follows once the end of the first shows
        List<?> posts = ((SpeakListAdapter) list.getAdapter()).getData();
        int classPosts = backend.where("topics", "clazzId", 1).size();
        assertTrue(posts.size() >= 10);
        // posts is the adapter's data list, taken before the loop. Each pass scrolls to the end,
        // which asks for the next page of 10, and re-reads the size. The loop therefore counts on
        // later pages landing in that same list until it holds every class-1 post on the backend.
        phone.until(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return posts.size() == classPosts;
        });
        assertEquals(classPosts, posts.size());
        // A strictly decreasing orderList means newest first and no post appearing twice across
        // page boundaries.
        for (int i = 1; i < posts.size(); i++) {
            assertTrue(((BroadSpeak) posts.get(i - 1)).getOrderList()
                    > ((BroadSpeak) posts.get(i)).getOrderList());
        }

        // a classmate posts meanwhile: pulling down tells how many are new
        JsonObject other = backend.byId("topics", 5002).deepCopy();
        other.addProperty("identification", 5900);
        // With orderList 100 the copy is expected at index 0 after the refresh, above every seeded
        // class post.
        other.addProperty("orderList", 100);
        other.addProperty("content", "刚刚发的新帖");
        backend.list("topics").add(other);
        ((in.srain.cube.views.ptr.PtrFrameLayout) phone.top().findViewById(R.id.ptr_layout)).autoRefresh();
        phone.settle(2);
        assertEquals("刷新了1条新贴", ShadowToast.getTextOfLatestToast());
        assertEquals("刚刚发的新帖", ((BroadSpeak) posts.get(0)).getContent());
        backend.list("topics").remove(other);

        // my posts from the mine menu: only 张三's
        phone.top().finish();
        phone.settle(1);
        SmsLogin.openMineMenu(phone);
        phone.top().findViewById(R.id.ll_fg_mine_info_student_mytopic).performClick();
        phone.settle(2);
        assertTrue(phone.screen(), phone.top() instanceof MySpeakListActivity);
        List<String> mine = phone.shown();
        assertTrue(mine.toString(), mine.containsAll(List.of("开班第一天，认识了很多新同学。", "直播课的回放在哪里看？")));
        assertFalse(mine.toString(), mine.contains("今天的教学设计课收获很大！") || mine.contains("刚刚发的新帖"));
    }

    @Test
    public void postDetailTakesCommentsRepliesLikesAndBookmarks() {
        Phone phone = SmsLogin.fromStart("13800000001");
        Phone.row(SmsLogin.openDiscovery(phone).findViewById(R.id.rv_group), "今天的教学设计课收获很大！").performClick();
        phone.settle(2);
        assertTrue(phone.screen(), phone.top() instanceof SpeakDetailActivity);
        SpeakDetailActivity detail = (SpeakDetailActivity) phone.top();
        List<String> shown = phone.shown();
        // Replies show as "name：text" under a comment, and as "A 回复 B：text" when answering another
        // reply.
        assertTrue(shown.toString(), shown.containsAll(List.of("说得好，我也有同感。", "期待下次课。", "李四：谢谢！", "王五 回复 李四：不客气，一起加油。")));

        // an empty comment is refused before sending
        int comments = backend.list("topicComments").size();
        // The comment count was taken before this empty send, so the later check for exactly one
        // more also shows the empty send added nothing.
        detail.findViewById(R.id.btn_send).performClick();
        assertEquals("请输入发帖内容", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.et_input)).setText("很有启发，谢谢分享");
        detail.findViewById(R.id.btn_send).performClick();
        phone.settle(3);
        assertEquals(comments + 1, backend.list("topicComments").size());
        assertTrue(Phone.texts(detail.findViewById(R.id.rv_reply)).contains("很有启发，谢谢分享"));

        detail.findViewById(R.id.imgSupport).performClick();
        phone.settle(1);
        assertEquals("3", ((TextView) detail.findViewById(R.id.imgSupportText)).getText().toString());
        assertTrue(has(51, "likedBy", 101));
        // The bookmark button toggles: the first tap adds user 101 to collectedBy and the second
        // removes it.
        detail.findViewById(R.id.title_rigth_iv).performClick();
        phone.settle(1);
        assertTrue(has(51, "collectedBy", 101));
        detail.findViewById(R.id.title_rigth_iv).performClick();
        phone.settle(1);
        assertFalse(has(51, "collectedBy", 101));

        // a reply under a comment shows there and, back on the post, under the comment
        Phone.row(detail.findViewById(R.id.rv_reply), "说得好，我也有同感。").performClick();
        phone.settle(2);
        assertTrue(phone.screen(), phone.top() instanceof Reply2Activity);
        assertTrue(phone.screen(), phone.shown().contains("回复 李四：不客气，一起加油。"));
        // a pull whose connection drops: the spinner stops and the replies stay
        in.srain.cube.views.ptr.PtrFrameLayout pull = phone.top().findViewById(R.id.ptr_layout);
        // withEndpointDown makes that one request fail while the lambda runs; the toast is the
        // sign the failure was handled.
        SmsLogin.withEndpointDown("topiccomment/getSecondComment.json", () -> {
            pull.autoRefresh();
            phone.until(() -> "网络请求失败，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
        });
        phone.settle(1);
        // After the failure, the pull spinner must have stopped and the replies loaded earlier
        // must still show.
        assertFalse(pull.isRefreshing());
        assertTrue(phone.screen(), phone.shown().contains("回复 李四：不客气，一起加油。"));
        ((EditText) phone.top().findViewById(R.id.et_input)).setText("同感");
        phone.top().findViewById(R.id.btn_send).performClick();
        phone.settle(2);
        assertTrue(phone.screen(), Phone.texts(phone.top().findViewById(R.id.rv_reply)).contains("同感"));
        phone.top().finish();
        phone.settle(1);
        // Back on the post detail, the new reply appears under its comment, prefixed with the
        // replier's name.
        assertTrue(phone.screen(), Phone.texts(detail.findViewById(R.id.rv_reply)).contains("张三：同感"));
    }

    @Test
    public void aPostWithAPictureHeadsTheListAndEmptyTextIsRefused() {
        Phone phone = SmsLogin.fromStart("13800000003");
        SmsLogin.openDiscovery(phone).findViewById(R.id.rl_txq).performClick();
        phone.settle(2);
        SpeakListActivity list = (SpeakListActivity) phone.top();
        phone.tap("发帖");
        assertTrue(phone.screen(), phone.top() instanceof GroupSpeakActivity);
        phone.tap("提交");
        assertEquals("请输入发帖内容", ShadowToast.getTextOfLatestToast());
        // Points are read before posting; a successful post with a picture is expected to add 2.
        double points = backend.byId("users", 102).get("integral").getAsDouble();

        // a picture from the gallery through the picker
        Phone.addPicture("post-photo", Color.rgb(46, 139, 87));
        ((RecyclerView) phone.top().findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        phone.settle(0.5);
        // "相册" and then "图片" lead from the tapped cell into the picker's image grid.
        phone.tap("相册");
        phone.tap("图片");
        RecyclerView grid = phone.top().findViewById(com.renlarel.R.id.grid_recycler);
        // When the picker shows a camera tile first, the picture is at index 1; otherwise it is at
        // 0.
        grid.getChildAt(ImagePicker.getInstance().isShowCamera() ? 1 : 0).performClick();
        phone.tap("完成(1/9)");
        phone.settle(1);
        assertTrue(phone.screen(), phone.top() instanceof GroupSpeakActivity);
        ((EditText) phone.top().findViewById(R.id.edit_speak_content)).setText("结业汇报的准备照片");
        // the picture's upload fails: the loading view closes and says so, the post stays to send
        // again (a tap counts 2 s after the last)
        SmsLogin.withUploadsFailing(phone, () -> phone.tap("提交"));
        // The two-second settle lets the next tap on "提交" count again.
        phone.settle(2);
        assertNull(phone.screen(), phone.dialog());
        assertEquals("上传失败,请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.screen(), phone.top() instanceof GroupSpeakActivity);
        phone.tap("提交");
        // Waits for the very list activity that was on top before, showing that the post brought
        // the user back to it.
        phone.until(() -> phone.top() == list);
        phone.settle(2);
        // neither loading dialog of the post ("正在发送，请等待...", then "正在上传图片...") stays open
        List<List<String>> open = ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing)
                .map(dialog -> Phone.texts(dialog.getWindow().getDecorView())).collect(Collectors.toList());
        // The texts of every dialog still showing were collected, so a failure message names what
        // is left open.
        assertTrue(open.toString(), open.isEmpty());

        BroadSpeak first = ((SpeakListAdapter) ((RecyclerView) list.findViewById(R.id.rv_group)).getAdapter()).getData().get(0);
        assertEquals("结业汇报的准备照片", first.getContent());
        assertEquals(1, first.getPictures().size());
        // The picture URL must resolve as a URI to an existing local file.
        assertTrue(first.getPictures().get(0).getUrl(), new java.io.File(java.net.URI.create(first.getPictures().get(0).getUrl())).isFile());
        assertEquals(points + 2, backend.byId("users", 102).get("integral").getAsDouble(), 0.01);
    }
}
