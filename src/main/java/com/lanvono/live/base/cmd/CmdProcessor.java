package com.lanvono.live.base.cmd;

import android.text.TextUtils;

import com.lanvono.live.base.LivingCenterController;
import com.renlarel.base.BaseApplication;
import com.renlarel.rtm.ChannelAttributeOptions;
import com.renlarel.rtm.LocalInvitation;
import com.renlarel.rtm.RemoteInvitation;
import com.renlarel.rtm.ResultCallback;
import com.renlarel.rtm.RtmAttribute;
import com.renlarel.rtm.RtmCallEventListener;
import com.renlarel.rtm.RtmChannelAttribute;
import com.renlarel.rtm.RtmChannelListener;
import com.renlarel.rtm.RtmChannelMember;
import com.renlarel.rtm.RtmChannelMemberCount;
import com.renlarel.rtm.RtmClientListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The channel layer over the Tencent IM client. The account is the IM user; a channel is the IM
 * group of the same id; a chat message (command "chat", or text that is no JSON) goes as a text
 * message, any other command as a custom message holding the JSON in UTF-8; channel messages go to
 * the group, peer messages C2C; channel attributes are the group's attributes; an invitation is a
 * C2C custom message {"invitation": invite|accept|refuse|cancel, "content": ...}.
 * Results and events come on the main thread.
 */
public class CmdProcessor implements ICmd {
    private static final int ERR_SDK_NOT_INITIALIZED = 6013;
    private static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    private static final int ERR_GROUP_NOT_FOUND = 10010;
    private static final String KEY_INVITATION = "invitation";

    private static final CmdProcessor INSTANCE = new CmdProcessor();

    /** The listener each channel was joined with, kept for a later join(List). */
    private final Map<String, RtmChannelListener> channelListeners = new HashMap<>();
    private final Set<String> joined = new HashSet<>();
    private RtmCallEventListener callListener;
    private RtmClientListener clientListener;
    /** The logged-in account, or null. */
    private String account;
    private boolean listening;

    public static CmdProcessor get() {
        return INSTANCE;
    }

    private CmdProcessor() {
    }

    @Override
    public String versionCode() {
        return "1.0";
    }

    /** Forgets the channels and listeners and stops hearing the IM. */
    @Override
    public void destory() {
        V2TIMManager.getInstance().removeSimpleMsgListener(msgListener);
        V2TIMManager.getInstance().removeGroupListener(groupListener);
        listening = false;
        channelListeners.clear();
        joined.clear();
        callListener = null;
        clientListener = null;
        account = null;
        InvitationContainer.get().clear();
    }

    /**
     * Logs the account in to the IM with the token as its user sig, first opening the IM with
     * appId when nobody did. deviceId and boundRemoteUserId are not used by the IM.
     */
    @Override
    public void login(final String appId, final String account, final String token, String deviceId, String boundRemoteUserId, final ResultCallback callback) {
        V2TIMManager.getInstance().login(account, token, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                CmdProcessor.this.account = account;
                if (!listening) {
                    V2TIMManager.getInstance().addSimpleMsgListener(msgListener);
                    V2TIMManager.getInstance().addGroupListener(groupListener);
                    listening = true;
                }
                if (clientListener != null) {
                    clientListener.onConnectionStateChanged(RtmClientListener.CONNECTION_STATE_CONNECTED,
                            RtmClientListener.CONNECTION_CHANGE_REASON_LOGIN_SUCCESS);
                }
                success(callback, null);
            }

            @Override
            public void onError(int code, String desc) {
                if (code == ERR_SDK_NOT_INITIALIZED && V2TIMManager.getInstance().initSDK(BaseApplication.getInstance(), appNumber(appId), new V2TIMSDKConfig(), null)) {
                    login(appId, account, token, null, null, callback);
                } else {
                    failure(callback, code, desc);
                }
            }
        });
    }

    /** Logs out of the IM; the channels count as left (their groups are not quit). */
    @Override
    public void logout(final ResultCallback<Void> callback) {
        V2TIMManager.getInstance().logout(new Callback(callback) {
            @Override
            public void onSuccess() {
                account = null;
                joined.clear();
                if (clientListener != null) {
                    clientListener.onConnectionStateChanged(RtmClientListener.CONNECTION_STATE_DISCONNECTED,
                            RtmClientListener.CONNECTION_CHANGE_REASON_LOGOUT);
                }
                super.onSuccess();
            }
        });
    }

    /** Sends to one peer as a C2C message; callbackId only names the send for the caller. */
    @Override
    public void sendMessageToPeer(String peerId, String text, String callbackId, ResultCallback<Void> callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        if (isChat(text)) {
            im.sendC2CTextMessage(text, peerId, new MessageCallback(callback));
        } else {
            im.sendC2CCustomMessage(bytes(text), peerId, new MessageCallback(callback));
        }
    }

    /**
     * Joins the channel's group, creating the group when it does not exist yet; the listener then
     * hears the channel's events.
     */
    @Override
    public void join(final String channelName, final ResultCallback channelAttribute, RtmChannelListener callback) {
        channelListeners.put(channelName, callback);
        V2TIMManager.getInstance().joinGroup(channelName, null, new Callback(channelAttribute) {
            @Override
            public void onSuccess() {
                joined.add(channelName);
                super.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                if (code == ERR_GROUP_NOT_FOUND) {
                    V2TIMManager.getInstance().createGroup(V2TIMManager.GROUP_TYPE_AVCHATROOM, channelName, channelName, new V2TIMValueCallback<String>() {
                        @Override
                        public void onSuccess(String groupId) {
                            joined.add(channelName);
                            success(channelAttribute, null);
                        }

                        @Override
                        public void onError(int code, String desc) {
                            failure(channelAttribute, code, desc);
                        }
                    });
                } else {
                    super.onError(code, desc);
                }
            }
        });
    }

    /** Joins each channel with the callback and listener at the same index (null when missing). */
    @Override
    public void join(List<String> channelName, List<ResultCallback> callbacks, List<RtmChannelListener> channels) {
        for (int i = 0; i < channelName.size(); i++) {
            join(channelName.get(i), item(callbacks, i), item(channels, i));
        }
    }

    /** Joins the channels again, each with the listener it was joined with before. */
    public void join(List<String> channelName) {
        if (channelName != null) {
            for (String channel : channelName) {
                join(channel, null, channelListeners.get(channel));
            }
        }
    }

    /** The member count of the channel's group, as a list of one. */
    @Override
    public void getChannelMemberCount(final String channelId, final ResultCallback<List<RtmChannelMemberCount>> callback) {
        V2TIMManager.getGroupManager().getGroupOnlineMemberCount(channelId, new ValueCallback<Integer>(callback) {
            @Override
            public void onSuccess(Integer count) {
                success(callback, Collections.singletonList(new RtmChannelMemberCount(channelId, count)));
            }
        });
    }

    /** Quits the channel's group; its listener stays kept for a later join(List). */
    @Override
    public void leave(String channelName, ResultCallback<Void> callback) {
        joined.remove(channelName);
        V2TIMManager.getInstance().quitGroup(channelName, new Callback(callback));
    }

    /** Sends to the channel's group; extra and callbackId only name the send for the caller. */
    @Override
    public void sendMessage(String channelName, String msg, String extra, String callbackId, ResultCallback<Void> callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        if (isChat(msg)) {
            im.sendGroupTextMessage(msg, channelName, V2TIMMessage.V2TIM_PRIORITY_NORMAL, new MessageCallback(callback));
        } else {
            im.sendGroupCustomMessage(bytes(msg), channelName, V2TIMMessage.V2TIM_PRIORITY_NORMAL, new MessageCallback(callback));
        }
    }

    /** The IM profile has no free attributes: always fails. */
    @Deprecated
    @Override
    public void addOrUpdateLocalUserAttributes(List<RtmAttribute> list, ResultCallback<Void> callback) {
        failure(callback, 0, "local user attributes are not kept by the IM");
    }

    @Override
    public void getChannelAttributes(String channelName, final ResultCallback<List<RtmChannelAttribute>> callback) {
        V2TIMManager.getGroupManager().getGroupAttributes(channelName, null, new ValueCallback<Map<String, String>>(callback) {
            @Override
            public void onSuccess(Map<String, String> attributes) {
                success(callback, attributes(attributes));
            }
        });
    }

    /** Adds or replaces the given attributes of the channel's group; members hear the change. */
    @Override
    public void addOrUpdateChannelAttributes(String channelName, List<RtmChannelAttribute> list, ChannelAttributeOptions option, ResultCallback<Void> callback) {
        HashMap<String, String> attributes = new HashMap<>();
        for (RtmChannelAttribute attribute : list) {
            attributes.put(attribute.getKey(), attribute.getValue());
        }
        V2TIMManager.getGroupManager().setGroupAttributes(channelName, attributes, new Callback(callback));
    }

    /** Deletes the keys from the channel's group attributes; no keys deletes nothing. */
    @Override
    public void deleteChannelAttributesByKeys(String channelName, List<String> list, ChannelAttributeOptions option, ResultCallback<Void> callback) {
        if (list == null || list.isEmpty()) {
            success(callback, null);
            return;
        }
        V2TIMManager.getGroupManager().deleteGroupAttributes(channelName, list, new Callback(callback));
    }

    /** Sends the invitation to the callee; the callback gets the IM message id. */
    @Override
    public void sendLocalInvitation(final LocalInvitation localInvitation, final ResultCallback<String> callback) {
        sendInvitation(localInvitation.getCalleeId(), "invite", localInvitation.getContent(), new ValueCallback<V2TIMMessage>(callback) {
            @Override
            public void onSuccess(V2TIMMessage message) {
                InvitationContainer.get().put(localInvitation.getCalleeId(), localInvitation);
                success(callback, message.getMsgID());
            }
        });
    }

    @Override
    public void acceptRemoteInvitation(RemoteInvitation remoteInvitation, ResultCallback<Void> callback) {
        answer(remoteInvitation, "accept", callback);
    }

    @Override
    public void refuseRemoteInvitation(RemoteInvitation localInvitation, ResultCallback<Void> callback) {
        answer(localInvitation, "refuse", callback);
    }

    @Override
    public void cancelLocalInvitation(LocalInvitation localInvitation, ResultCallback<Void> callback) {
        sendInvitation(localInvitation.getCalleeId(), "cancel", null, new MessageCallback(callback));
    }

    /** Sets the listeners of invitation and client events (null stops them). */
    @Override
    public void addEventListener(RtmCallEventListener callback, RtmClientListener callback2) {
        callListener = callback;
        clientListener = callback2;
    }

    /** The IM has one user logged in at a time: only that user is online. */
    @Override
    public void queryPeersOnlineStatus(Set<String> peerIds, ResultCallback<Map<String, Boolean>> callback) {
        String loginUser = V2TIMManager.getInstance().getLoginUser();
        Map<String, Boolean> status = new HashMap<>();
        for (String peerId : peerIds) {
            status.put(peerId, peerId.equals(loginUser));
        }
        success(callback, status);
    }

    /** The members of the channel's group, this user included. */
    @Override
    public void getMembers(final String channelName, final ResultCallback<List<RtmChannelMember>> callBack) {
        V2TIMManager.getGroupManager().getGroupMemberList(channelName, 0, 0, new ValueCallback<V2TIMGroupMemberInfoResult>(callBack) {
            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult result) {
                List<RtmChannelMember> members = new ArrayList<>();
                for (V2TIMGroupMemberInfo info : result.getMemberInfoList()) {
                    members.add(new RtmChannelMember(channelName, info));
                }
                success(callBack, members);
            }
        });
    }

    /** Answers a remote invitation and forgets it once the answer is sent. */
    private void answer(final RemoteInvitation invitation, String answer, final ResultCallback<Void> callback) {
        sendInvitation(invitation.getCallerId(), answer, null, new ValueCallback<V2TIMMessage>(callback) {
            @Override
            public void onSuccess(V2TIMMessage message) {
                InvitationContainer.get().remove(invitation.getCallerId());
                success(callback, null);
            }
        });
    }

    private void sendInvitation(String peerId, String type, String content, V2TIMValueCallback<V2TIMMessage> callback) {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_INVITATION, type);
            json.put("content", content);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        V2TIMManager.getInstance().sendC2CCustomMessage(bytes(json.toString()), peerId, callback);
    }

    /** Tells the call listener of an invitation message from the peer. */
    private void onInvitation(String peerId, JSONObject json) {
        InvitationContainer container = InvitationContainer.get();
        String type = json.optString(KEY_INVITATION);
        if ("invite".equals(type)) {
            RemoteInvitation remote = new RemoteInvitation(peerId, json.isNull("content") ? null : json.optString("content"));
            container.put(peerId, remote);
            if (callListener != null) {
                callListener.onRemoteInvitationReceived(remote);
            }
        } else if ("cancel".equals(type)) {
            RemoteInvitation remote = container.getRemoteInvitation(peerId);
            container.remove(peerId);
            if (remote != null && callListener != null) {
                callListener.onRemoteInvitationCanceled(remote);
            }
        } else {
            LocalInvitation local = container.getLocalInviation(peerId);
            if (local != null && callListener != null) {
                if ("accept".equals(type)) {
                    callListener.onLocalInvitationAccepted(local);
                } else {
                    callListener.onLocalInvitationRefused(local);
                }
            }
        }
    }

    /** Messages sent to the logged-in account. */
    private final V2TIMSimpleMsgListener msgListener = new V2TIMSimpleMsgListener() {
        @Override
        public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
            if (forMe() && clientListener != null) {
                clientListener.onMessageReceived(text, sender.getUserID());
            }
        }

        @Override
        public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
            if (!forMe()) {
                return;
            }
            String text = new String(customData, StandardCharsets.UTF_8);
            JSONObject json = json(text);
            if (json != null && json.has(KEY_INVITATION)) {
                onInvitation(sender.getUserID(), json);
            } else if (clientListener != null) {
                clientListener.onMessageReceived(text, sender.getUserID());
            }
        }

        @Override
        public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
            RtmChannelListener listener = listener(groupID);
            if (forMe() && listener != null) {
                listener.onMessageReceived(text, new RtmChannelMember(groupID, sender));
            }
        }

        @Override
        public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData) {
            onRecvGroupTextMessage(msgID, groupID, sender, new String(customData, StandardCharsets.UTF_8));
        }
    };

    /** Member and attribute changes of the joined groups; this user's own joins and leaves are skipped. */
    private final V2TIMGroupListener groupListener = new V2TIMGroupListener() {
        @Override
        public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
            RtmChannelListener listener = listener(groupID);
            if (listener != null && memberChanged(groupID, memberList)) {
                for (V2TIMGroupMemberInfo info : memberList) {
                    if (!info.getUserID().equals(account)) {
                        listener.onMemberJoined(new RtmChannelMember(groupID, info));
                    }
                }
            }
        }

        @Override
        public void onMemberLeave(String groupID, V2TIMGroupMemberInfo member) {
            RtmChannelListener listener = listener(groupID);
            if (listener != null && memberChanged(groupID, Collections.singletonList(member))) {
                listener.onMemberLeft(new RtmChannelMember(groupID, member));
            }
        }

        @Override
        public void onGroupAttributeChanged(String groupID, Map<String, String> groupAttributeMap) {
            RtmChannelListener listener = listener(groupID);
            if (listener != null) {
                listener.onAttributesUpdated(groupID, attributes(groupAttributeMap));
            }
        }
    };

    /**
     * Whether the change is about another user; if so the listener then hears the new member count.
     */
    private boolean memberChanged(final String groupID, List<V2TIMGroupMemberInfo> members) {
        for (V2TIMGroupMemberInfo info : members) {
            if (!info.getUserID().equals(account)) {
                V2TIMManager.getGroupManager().getGroupOnlineMemberCount(groupID, new ValueCallback<Integer>(null) {
                    @Override
                    public void onSuccess(Integer count) {
                        RtmChannelListener listener = listener(groupID);
                        if (listener != null) {
                            listener.onMemberCountUpdated(groupID, count);
                        }
                    }
                });
                return true;
            }
        }
        return false;
    }

    /** The listener of a joined channel, or null. */
    private RtmChannelListener listener(String channel) {
        return joined.contains(channel) ? channelListeners.get(channel) : null;
    }

    /** Messages reach the listeners only while the IM user is this client's account. */
    private boolean forMe() {
        return account != null && account.equals(V2TIMManager.getInstance().getLoginUser());
    }

    private static List<RtmChannelAttribute> attributes(Map<String, String> map) {
        List<RtmChannelAttribute> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            list.add(new RtmChannelAttribute(entry.getKey(), entry.getValue()));
        }
        return list;
    }

    /** A chat message (or plain text) goes as an IM text message, any other command as custom data. */
    private static boolean isChat(String msg) {
        JSONObject json = json(msg);
        return json == null || LivingCenterController.COMMAND_TYPES_CHAT.equals(json.optString("command"));
    }

    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static int appNumber(String appId) {
        try {
            return Integer.parseInt(appId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static <T> T item(List<T> list, int i) {
        return list != null && i < list.size() ? list.get(i) : null;
    }

    @SuppressWarnings("unchecked")
    private static void success(ResultCallback callback, Object value) {
        if (callback != null) {
            callback.onSuccess(value);
        }
    }

    /** Gives the IM error as 101 (not initialised), 102 (not logged in) or 1 (other failure). */
    private static void failure(ResultCallback callback, int imCode, String desc) {
        if (callback != null) {
            int code = imCode == ERR_SDK_NOT_INITIALIZED ? 101 : imCode == ERR_SDK_NOT_LOGGED_IN ? 102 : 1;
            callback.onFailure(code, desc);
        }
    }

    /** Passes an IM result without a value on to a ResultCallback. */
    private static class Callback implements V2TIMCallback {
        private final ResultCallback callback;

        Callback(ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess() {
            success(callback, null);
        }

        @Override
        public void onError(int code, String desc) {
            failure(callback, code, desc);
        }
    }

    /** Passes an IM failure on to a ResultCallback; the subclass handles the value. */
    private abstract static class ValueCallback<T> implements V2TIMValueCallback<T> {
        final ResultCallback callback;

        ValueCallback(ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onError(int code, String desc) {
            failure(callback, code, desc);
        }
    }

    /** A sent message: success without a value. */
    private static class MessageCallback extends ValueCallback<V2TIMMessage> {
        MessageCallback(ResultCallback<Void> callback) {
            super(callback);
        }

        @Override
        public void onSuccess(V2TIMMessage message) {
            success(callback, null);
        }
    }
}
