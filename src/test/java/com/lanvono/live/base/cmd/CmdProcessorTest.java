/*
 * Tests CmdProcessor under Robolectric with TestBaseApp. Each test starts with the student logged
 * in and joined to the room channel, records channel events and named results in one shared list,
 * and ends by destroying the processor, uninitialising the IM SDK and draining the main looper.
 * Results are checked only after idle() has run the looper's queued tasks, and the exact order of
 * recorded events is part of each check. What reached the IM is read back directly through
 * V2TIMManager.
 */
package com.lanvono.live.base.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.lanvono.live.base.LivingCenterController;
import com.lanvono.live.base.LivingContract;
import com.lanvono.live.base.model.ChatMessageModel;
import com.renlarel.base.TestBaseApp;
import com.renlarel.rtm.ChannelAttributeOptions;
import com.renlarel.rtm.ResultCallback;
import com.renlarel.rtm.RtmChannelAttribute;
import com.renlarel.rtm.RtmChannelListener;
import com.renlarel.rtm.RtmChannelMember;
import com.renlarel.rtm.RtmChannelMemberCount;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The live layer's channel commands and chat through CmdProcessor onto the IM: a channel is the IM
 * group, a command travels as a custom message, chat as text, attributes as group attributes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestBaseApp.class)
public class CmdProcessorTest {
    /**
     * Taken from CmdProcessor.get() per test instance; reset() calls destory on it after every
     * test.
     */
    private final CmdProcessor cmd = CmdProcessor.get();
    /**
     * Each callback and listener event is appended here as one string in arrival order; tests
     * compare its toString, so wording and order both matter.
     */
    private final List<String> events = new ArrayList<>();
    private final Gson gson = new Gson();

    /**
     * One listener records every channel event; this same instance is passed to join in
     * studentInRoom.
     */
    private final RtmChannelListener listener = new RtmChannelListener() {
        @Override
        public void onMessageReceived(String text, RtmChannelMember fromMember) {
            events.add("message from " + fromMember.getUserId() + ": " + text);
        }

        @Override
        public void onMemberJoined(RtmChannelMember member) {
            events.add("joined " + member.getUserId());
        }

        @Override
        public void onMemberLeft(RtmChannelMember member) {
            events.add("left " + member.getUserId());
        }

        @Override
        public void onMemberCountUpdated(String channelId, int memberCount) {
            events.add("count " + memberCount);
        }

        @Override
        public void onAttributesUpdated(String channelId, List<RtmChannelAttribute> attributes) {
            // Attributes are flattened into one line: a single can_apply of 1 gives attributes
            // can_apply=1, and an empty list gives just attributes.
            StringBuilder text = new StringBuilder("attributes");
            for (RtmChannelAttribute attribute : attributes) {
                text.append(' ').append(attribute.getKey()).append('=').append(attribute.getValue());
            }
            events.add(text.toString());
        }
    };

    /**
     * Logs name ok, plus the response when it is non-null, or name failed with the code; a send
     * failing with 102 logs send failed 102.
     */
    private <T> ResultCallback<T> result(final String name) {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T responseInfo) {
                events.add(name + " ok" + (responseInfo == null ? "" : " " + responseInfo));
            }

            @Override
            public void onFailure(int errorCode, String errorDesc) {
                events.add(name + " failed " + errorCode);
            }
        };
    }

    private static void idle() {
        // Runs every task queued on the main looper, so callbacks posted there have run before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void studentInRoom() {
        cmd.login("1400000001", "student", "sig", null, null, result("login"));
        // Idling between calls lets login complete before join is attempted.
        idle();
        cmd.join("room", result("join"), listener);
        idle();
        // Setup's own events are checked, then cleared so each test starts from an empty log.
        assertEquals("[login ok, join ok]", events.toString());
        events.clear();
    }

    @After
    public void reset() {
        // Tears down the processor before the SDK, then idles so teardown callbacks finish before
        // the next setup.
        cmd.destory();
        V2TIMManager.getInstance().unInitSDK();
        idle();
    }

    /**
     * Reads up to 20 messages of the room group and returns them after idle has let the callback
     * fill the list; an error leaves it empty.
     */
    private List<V2TIMMessage> roomHistory() {
        final List<V2TIMMessage> history = new ArrayList<>();
        V2TIMManager.getMessageManager().getGroupHistoryMessageList("room", 20, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                history.addAll(messages);
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        idle();
        return history;
    }

    @Test
    public void commandTravelsAsCustomMessageAndChatAsText() {
        ChatMessageModel apply = new ChatMessageModel();
        apply.setCommand("user_apply_link");
        ChatMessageModel.UserBean from = new ChatMessageModel.UserBean();
        from.setUserid("student");
        apply.setFromUser(from);
        cmd.sendMessage("room", gson.toJson(apply), null, "1", result("command"));
        // A bare JSON body with command chat is sent to see how chat is carried next to the
        // structured command.
        cmd.sendMessage("room", "{\"command\":\"chat\"}", null, "2", result("chat"));
        idle();
        assertEquals("[command ok, chat ok]", events.toString());

        List<V2TIMMessage> history = roomHistory();
        assertEquals(2, history.size());
        // History comes back newest first here, so the chat sent second is at index 0 and the
        // command at index 1.
        V2TIMMessage chat = history.get(0);
        V2TIMMessage command = history.get(1);
        assertEquals(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, chat.getElemType());
        assertEquals(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, command.getElemType());
        // The custom element holds the command's JSON as UTF-8 bytes, decoded back into
        // ChatMessageModel.
        ChatMessageModel back = gson.fromJson(new String(command.getCustomElem().getData(), StandardCharsets.UTF_8), ChatMessageModel.class);
        assertEquals("user_apply_link", back.getCommand());
        assertEquals("student", back.getFromUser().getUserId());
    }

    private static Object answer(Class<?> type, String name) {
        // Builds a dynamic proxy for an interface: four method names return fixed values and every
        // other method returns a zero value or null.
        return java.lang.reflect.Proxy.newProxyInstance(CmdProcessorTest.class.getClassLoader(), new Class[]{type},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getRoomCode":
                            return "R1";
                        case "getCurrentUid":
                            return "9";
                        case "getLivingRole":
                            return LivingCenterController.ROLE_BROADCASTER;
                        case "getChannelList":
                            return Collections.singletonList("room");
                        default:
                            Class<?> r = method.getReturnType();
                            // A one-element array of a primitive type starts at that type's zero
                            // value, so element 0 gives 0, false or the null char as needed; void
                            // and object returns get null.
                            return r.isPrimitive() && r != void.class ? java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(r, 1), 0) : null;
                    }
                });
    }

    @Test
    public void controllersInviteCommandNamesTheRoomsGroup() {
        // The controller gets proxies for its collaborators, so the sender id 9 checked below
        // comes from getCurrentUid.
        LivingCenterController controller = new LivingCenterController(new LivingCenterController.CenterControllerInterface() {
            final LivingContract.LivingView view = (LivingContract.LivingView) answer(LivingContract.LivingView.class, "view");
            final LivingContract.LivingBusiness business = (LivingContract.LivingBusiness) answer(LivingContract.LivingBusiness.class, "business");
            final LivingContract.LivingController control = (LivingContract.LivingController) answer(LivingContract.LivingController.class, "controller");

            @Override
            public LivingContract.LivingView getViewImpl() {
                return view;
            }

            @Override
            public LivingContract.LivingBusiness getLivingPresenterImpl() {
                return business;
            }

            @Override
            public LivingContract.LivingController getLivingControllermpl() {
                return control;
            }
        });
        // The invite built by the controller is sent like any other command and read back from the
        // room's history.
        ChatMessageModel invite = controller.buildCommandMsgChatModel(LivingCenterController.INVITE_LINK, "peer");
        cmd.sendMessage("room", gson.toJson(invite), null, "1", result("invite"));
        idle();

        ChatMessageModel back = gson.fromJson(new String(roomHistory().get(0).getCustomElem().getData(), StandardCharsets.UTF_8), ChatMessageModel.class);
        assertEquals(LivingCenterController.COMMAND_TYPES_BASIC, back.getCommand());
        assertEquals("mgr_invite_link", back.getBasicInfo().getKey());
        // The ext names the room group, not the proxied room code R1.
        assertEquals("{\"groupId\":\"room\"}", back.getBasicInfo().getExt());
        assertEquals("9", back.getFromUser().getUserId());
        // The invited account is the peer passed to buildCommandMsgChatModel.
        assertEquals("peer", back.getUser().getAccount());
    }

    @Test
    public void anotherMembersCommandReachesTheChannelListener() {
        // The same IM instance is logged in as teacher, so the student's login is replaced while
        // the teacher sends.
        V2TIMManager im = V2TIMManager.getInstance();
        im.login("teacher", "sig", null);
        im.joinGroup("room", null, null);
        im.sendGroupCustomMessage("{\"command\":\"class_states\"}".getBytes(StandardCharsets.UTF_8), "room", V2TIMMessage.V2TIM_PRIORITY_NORMAL, null);
        idle();
        // nothing reaches the student's listener while the IM is someone else's
        assertTrue(events.toString(), !events.toString().contains("message"));

        // Logging back in as student is what lets the teacher's message reach the channel listener
        // with its raw JSON body.
        im.login("student", "sig", null);
        idle();
        assertTrue(events.toString(), events.contains("message from teacher: {\"command\":\"class_states\"}"));
    }

    @Test
    public void channelAttributesAreTheGroupsAttributes() {
        cmd.addOrUpdateChannelAttributes("room", Collections.singletonList(new RtmChannelAttribute("can_apply", "1")),
                new ChannelAttributeOptions(), result("set"));
        idle();
        // The listener event comes before the set callback, so the channel hears of the change
        // before the caller hears of success.
        assertEquals("[attributes can_apply=1, set ok]", events.toString());

        final List<String> stored = new ArrayList<>();
        // Reads the group's attributes straight from the IM to confirm the value was stored, not
        // only reported.
        V2TIMManager.getGroupManager().getGroupAttributes("room", null, new V2TIMValueCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> attributes) {
                stored.add(attributes.toString());
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        idle();
        assertEquals("[{can_apply=1}]", stored.toString());

        events.clear();
        // Delete and read are issued back to back before one idle; the expected log shows an empty
        // attributes event, delete ok, then a read of 0, so the read sees the deletion.
        cmd.deleteChannelAttributesByKeys("room", Collections.singletonList("can_apply"), new ChannelAttributeOptions(), result("delete"));
        cmd.getChannelAttributes("room", new ResultCallback<List<RtmChannelAttribute>>() {
            @Override
            public void onSuccess(List<RtmChannelAttribute> attributes) {
                events.add("read " + attributes.size());
            }

            @Override
            public void onFailure(int errorCode, String errorDesc) {
                events.add("read failed");
            }
        });
        idle();
        assertEquals("[attributes, delete ok, read 0]", events.toString());
    }

    @Test
    public void membersAndCountComeFromTheGroup() {
        cmd.getMembers("room", new ResultCallback<List<RtmChannelMember>>() {
            @Override
            public void onSuccess(List<RtmChannelMember> members) {
                for (RtmChannelMember member : members) {
                    // Each member is logged with its user id and the id in its IM user data; both
                    // are student here.
                    events.add("member " + member.getUserId() + " " + member.getUserData().getUserID());
                }
            }

            @Override
            public void onFailure(int errorCode, String errorDesc) {
                events.add("members failed");
            }
        });
        cmd.getChannelMemberCount("room", new ResultCallback<List<RtmChannelMemberCount>>() {
            @Override
            public void onSuccess(List<RtmChannelMemberCount> counts) {
                // Only the first count entry is read; with just the student in the room it is 1.
                events.add("count " + counts.get(0).getChannelID() + " " + counts.get(0).getMemberCount());
            }

            @Override
            public void onFailure(int errorCode, String errorDesc) {
                events.add("count failed");
            }
        });
        idle();
        assertEquals("[member student student, count room 1]", events.toString());
    }

    @Test
    public void loggedOutClientGetsTheNotLoggedInCode() {
        // Logs out, idles and clears the log so only the later failures are compared.
        cmd.logout(result("logout"));
        idle();
        events.clear();
        cmd.sendMessage("room", "{\"command\":\"class_states\"}", null, "1", result("send"));
        cmd.join("other", result("join"), listener);
        idle();
        // Both send and join fail with code 102 after logout, each through its own callback, in
        // call order.
        assertEquals("[send failed 102, join failed 102]", events.toString());
    }
}
