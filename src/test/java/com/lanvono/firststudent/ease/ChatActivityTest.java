/*
 * Drives the IM chat screens against a backend seeded once for the class. The group tests open the
 * class group from the home header; the single-chat test reaches a classmate's page from her post
 * on the discovery tab. The other side's actions run inside phone.imAs under another IM user id,
 * and their callbacks fill local lists that are asserted right after imAs returns. Lines on screen
 * are counted with Collections.frequency so a message shown twice fails the check.
 */
package com.lanvono.firststudent.ease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.facebook.drawee.view.SimpleDraweeView;

import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.member.SearchMemberActivity;
import com.lanvono.firststudent.business.user.StudentPersonalActivity;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import server.Backend;
import server.Phone;
import server.SmsLogin;

/** zhangsan chats in the class group from the home (a classmate's answer, a mention, a picture) and with a classmate from her page. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.startSeeded();
    }

    @Test
    public void classGroupChatSendsAndReceivesWhileOpen() {
        Phone phone = SmsLogin.fromStart("13800000001");
        phone.top().findViewById(R.id.home_head_group_layout).performClick();
        // Waiting on the group title confirms the class group chat is open, not just any
        // ChatActivity.
        phone.until(() -> phone.top() instanceof ChatActivity && phone.screen().contains("2026秋季教师研修一班班级群"));

        ((EditText) phone.top().findViewById(R.id.chat_input)).setText("老师，下午的课在哪个教室？");
        phone.top().findViewById(R.id.chat_send).performClick();
        phone.until(() -> phone.screen().contains("老师，下午的课在哪个教室？"));

        // wangwu answers from his phone while the chat is open
        phone.imGroupSays("1.102", "group1", "2026秋季教师研修一班班级群", "在教学楼301");
        phone.until(() -> phone.screen().contains("在教学楼301"));
        assertTrue(phone.screen(), phone.screen().contains("老师，下午的课在哪个教室？") && phone.screen().contains("在教学楼301"));
        // his phone's login does not bring zhangsan's own line back to hers
        assertEquals(phone.screen(), 1, java.util.Collections.frequency(phone.shown(), "老师，下午的课在哪个教室？"));

        // a typed "@" picks the member to mention from the group's members
        EditText input = phone.top().findViewById(R.id.chat_input);
        // Appending the @ goes through the input's text handling, which the test expects to open
        // the member search.
        input.append("@");
        phone.until(() -> phone.top() instanceof SearchMemberActivity && phone.screen().contains("王五"));
        phone.tapRow("王五");
        phone.until(() -> phone.top() instanceof ChatActivity);
        // The chosen member appears as @name plus a space, replacing the typed @ rather than
        // adding a second one.
        assertEquals("@王五 ", input.getText().toString());
    }

    @Config(qualifiers = "w360dp-h2400dp") // tall enough for the discovery tab's posts
    @Test
    public void singleChatFromAClassmatesPageReachesHerAndBringsHerReply() {
        Phone phone = SmsLogin.fromStart("13800000001");
        phone.tap("发现");
        // 李四's avatar on her post opens her page, whose chat button opens the chat with her
        phone.row("今天的教学设计课收获很大！").findViewById(R.id.imgPic).performClick();
        phone.until(() -> phone.top() instanceof StudentPersonalActivity && phone.screen().contains("13800000002"));
        phone.top().findViewById(R.id.touch_he).performClick();
        phone.until(() -> phone.top() instanceof ChatActivity && phone.top().findViewById(R.id.chat_input) != null);

        ((EditText) phone.top().findViewById(R.id.chat_input)).setText("李老师，能分享一下你的教学设计吗？");
        phone.top().findViewById(R.id.chat_send).performClick();
        phone.until(() -> phone.screen().contains("李老师，能分享一下你的教学设计吗？"));

        // on 李四's phone: the message is in her chat with zhangsan, and she answers
        List<String> hers = new ArrayList<>();
        // The assertion right after imAs relies on the history callback having filled hers by the
        // time imAs returns.
        phone.imAs("1.201", im -> {
            // Reads up to 10 one-to-one messages with 1.101, the same id the reply below goes to.
            V2TIMManager.getMessageManager().getC2CHistoryMessageList("1.101", 10, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
                @Override
                public void onSuccess(List<V2TIMMessage> list) {
                    for (V2TIMMessage msg : list) {
                        // Each message's text is collected, so hers must end up as exactly the one
                        // line sent above.
                        hers.add(msg.getTextElem().getText());
                    }
                }

                @Override
                public void onError(int code, String desc) {
                }
            });
            im.sendC2CTextMessage("好的，课后发给你", "1.101", null);
        });
        assertEquals(List.of("李老师，能分享一下你的教学设计吗？"), hers);
        phone.until(() -> phone.screen().contains("好的，课后发给你"));
        assertTrue(phone.screen(), phone.top() instanceof ChatActivity);
        // The sent line must still appear once after the reply arrives, so the reply does not
        // bring a copy of it back.
        assertEquals(phone.screen(), 1, java.util.Collections.frequency(phone.shown(), "李老师，能分享一下你的教学设计吗？"));
    }

    @Test
    public void aPictureFromThePickerIsSentToTheGroup() {
        Phone phone = SmsLogin.fromStart("13800000001");
        phone.top().findViewById(R.id.home_head_group_layout).performClick();
        phone.until(() -> phone.top() instanceof ChatActivity && phone.screen().contains("2026秋季教师研修一班班级群"));
        ChatActivity chat = (ChatActivity) phone.top();
        // The picture file is kept so its path can be compared with what the group stores.
        java.io.File file = Phone.addPicture("blackboard", Color.rgb(46, 139, 87));
        chat.findViewById(R.id.chat_picture).performClick();
        // settle lets the chooser opened by the picture button start before a picture is picked.
        phone.settle(1);
        phone.pickPicture();
        // Waits until the same ChatActivity instance is back on top and shows an image message.
        phone.until(() -> phone.top() == chat && chat.findViewById(R.id.msg_image) != null && chat.findViewById(R.id.msg_image).isShown());
        ViewGroup list = chat.findViewById(R.id.chat_list);
        // The chat list's last row is the newest message, whose image view is checked.
        View shown = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.msg_image);
        assertEquals(View.VISIBLE, shown.getVisibility());
        // The controller's string form must name the picture's file, showing the view loads that
        // file.
        assertTrue(String.valueOf(((SimpleDraweeView) shown).getController()).contains("blackboard.png"));

        // in the group as 王五's phone has it
        List<String> his = new ArrayList<>();
        phone.imAs("1.102", im -> {
            // The other user joins the group before asking for its history.
            im.joinGroup("group1", null, null);
            // Only the latest message is requested, and its image path is collected.
            V2TIMManager.getMessageManager().getGroupHistoryMessageList("group1", 1, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
                @Override
                public void onSuccess(List<V2TIMMessage> list) {
                    his.add(list.get(0).getImageElem().getPath());
                }

                @Override
                public void onError(int code, String desc) {
                }
            });
        });
        // The group must hold the picture under the same absolute path as the file that was
        // picked.
        assertEquals(List.of(file.getAbsolutePath()), his);
    }
}
