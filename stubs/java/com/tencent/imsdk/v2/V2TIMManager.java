// Stand-in for the Tencent IM v2 SDK (not served here): an in-process store of users, groups and messages.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * One store for the whole process, with one user logged in at a time. A message reaches the
 * sender's and each receiver's conversation at once; the message listeners hear it when that
 * receiver next logs in, if it is still the one logged in when the message arrives (a user logged
 * in for a moment plays another phone, which got it there). Results and events come on the main
 * looper, after the store changed.
 */
public class V2TIMManager {
    public static final String GROUP_TYPE_WORK = "Work";
    public static final String GROUP_TYPE_PUBLIC = "Public";
    public static final String GROUP_TYPE_MEETING = "Meeting";
    public static final String GROUP_TYPE_AVCHATROOM = "AVChatRoom";

    static final int ERR_SDK_NOT_INITIALIZED = 6013;
    static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_GROUP_PERMISSION_DENY = 10007;
    static final int ERR_GROUP_NOT_FOUND = 10010;
    static final int ERR_GROUP_ID_IN_USE = 10021;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMGroupManager GROUP_MANAGER = new V2TIMGroupManager();
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager();

    static class Group {
        String name;
        final Set<String> members = new LinkedHashSet<>();
        final Map<String, String> attributes = new HashMap<>();
    }

    private boolean inited;
    private V2TIMSDKListener sdkListener;
    private String loginUser;
    private int lastGroupNumber;
    private final Map<String, V2TIMUserFullInfo> users = new HashMap<>();
    final Map<String, Group> groups = new HashMap<>();
    /** Each user's conversations by conversation id. */
    private final Map<String, Map<String, V2TIMConversation>> conversations = new HashMap<>();
    /** Messages each user got since it last logged in. */
    private final Map<String, List<V2TIMMessage>> waiting = new HashMap<>();
    private final List<V2TIMSimpleMsgListener> simpleListeners = new ArrayList<>();
    final List<V2TIMAdvancedMsgListener> advancedListeners = new ArrayList<>();
    private final List<V2TIMGroupListener> groupListeners = new ArrayList<>();
    private Consumer<V2TIMMessage> afterGroupMessage;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMGroupManager getGroupManager() {
        return GROUP_MANAGER;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION_MANAGER;
    }

    /** Opens the store; the listener then hears onConnecting and onConnectSuccess. */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        if (sdkAppID <= 0) {
            return false;
        }
        inited = true;
        sdkListener = listener;
        if (listener != null) {
            post(listener::onConnecting);
            post(listener::onConnectSuccess);
        }
        return true;
    }

    /** Closes the store and forgets all it holds, listeners included. */
    public void unInitSDK() {
        inited = false;
        sdkListener = null;
        loginUser = null;
        users.clear();
        groups.clear();
        conversations.clear();
        waiting.clear();
        simpleListeners.clear();
        advancedListeners.clear();
        groupListeners.clear();
    }

    /**
     * Logs the user in, in place of any user logged in before (the sig is not checked: there is no
     * server). The messages it got since its last login then reach the message listeners.
     */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (!inited) {
            error(callback, ERR_SDK_NOT_INITIALIZED, "sdk not init");
            return;
        }
        if (TextUtils.isEmpty(userID)) {
            error(callback, ERR_INVALID_PARAMETERS, "userID is empty");
            return;
        }
        loginUser = userID;
        profile(userID);
        success(callback);
        List<V2TIMMessage> got = waiting.remove(userID);
        if (got != null) {
            for (V2TIMMessage msg : got) {
                deliver(msg, userID);
            }
        }
    }

    public void logout(V2TIMCallback callback) {
        loginUser = null;
        success(callback);
    }

    /** The logged-in user's id, or null. */
    public String getLoginUser() {
        return loginUser;
    }

    /** Sets the non-null nick name and face URL of the logged-in user; the SDK listener hears it. */
    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        int code = loginError();
        if (code != 0) {
            error(callback, code, "not logged in");
            return;
        }
        V2TIMUserFullInfo self = profile(loginUser);
        if (info.nickName != null) {
            self.nickName = info.nickName;
        }
        if (info.faceUrl != null) {
            self.faceUrl = info.faceUrl;
        }
        success(callback);
        V2TIMSDKListener listener = sdkListener;
        if (listener != null) {
            post(() -> listener.onSelfInfoUpdated(self));
        }
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        simpleListeners.add(listener);
    }

    public void removeSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        simpleListeners.remove(listener);
    }

    public void addGroupListener(V2TIMGroupListener listener) {
        groupListeners.add(listener);
    }

    public void removeGroupListener(V2TIMGroupListener listener) {
        groupListeners.remove(listener);
    }

    public String sendC2CTextMessage(String text, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        return send(userID, null, text, null, callback);
    }

    public String sendC2CCustomMessage(byte[] customData, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        return send(userID, null, null, customData, callback);
    }

    /** The priority makes no difference here. */
    public String sendGroupTextMessage(String text, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        return send(null, groupID, text, null, callback);
    }

    public String sendGroupCustomMessage(byte[] customData, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        return send(null, groupID, null, customData, callback);
    }

    /** Creates a group with the logged-in user as its member; a null groupID gets a new id. */
    public void createGroup(String groupType, String groupID, String groupName, V2TIMValueCallback<String> callback) {
        int code = loginError();
        if (code == 0 && groupID != null && groups.containsKey(groupID)) {
            code = ERR_GROUP_ID_IN_USE;
        }
        if (code != 0) {
            error(callback, code, "create group failed");
            return;
        }
        String id = groupID;
        while (id == null || groups.containsKey(id)) {
            id = "@TGS#" + (++lastGroupNumber);
        }
        Group group = new Group();
        group.name = groupName;
        group.members.add(loginUser);
        groups.put(id, group);
        success(callback, id);
    }

    /** Adds the logged-in user to the group, which then hears onMemberEnter; joining again does nothing. */
    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        int code = loginError();
        Group group = groups.get(groupID);
        if (code == 0 && group == null) {
            code = ERR_GROUP_NOT_FOUND;
        }
        if (code != 0) {
            error(callback, code, "join group failed");
            return;
        }
        boolean added = group.members.add(loginUser);
        success(callback);
        if (added) {
            List<V2TIMGroupMemberInfo> entered = Collections.singletonList(memberInfo(loginUser));
            notifyGroup(groupID, l -> l.onMemberEnter(groupID, entered));
        }
    }

    /** Takes the logged-in user out of the group; its listeners still hear onMemberLeave. */
    public void quitGroup(String groupID, V2TIMCallback callback) {
        int code = memberError(groupID);
        if (code != 0) {
            error(callback, code, "quit group failed");
            return;
        }
        V2TIMGroupMemberInfo left = memberInfo(loginUser);
        notifyGroup(groupID, l -> l.onMemberLeave(groupID, left));
        groups.get(groupID).members.remove(loginUser);
        success(callback);
    }

    /**
     * The IM server's side that the app's backend uses, not a client call: the server starts afresh
     * (no groups, conversations or messages; the clients' logins and listeners stay).
     */
    public void serverReset() {
        groups.clear();
        conversations.clear();
        waiting.clear();
    }

    /** The IM server's side, not a client call: a group with that name and these members. */
    public void serverGroup(String groupID, String groupName, Iterable<String> members) {
        Group group = new Group();
        group.name = groupName;
        members.forEach(group.members::add);
        groups.put(groupID, group);
    }

    /** The IM server's side, not a client call: the backend's callback after each group message sent. */
    public void serverCallback(Consumer<V2TIMMessage> afterGroupMessage) {
        this.afterGroupMessage = afterGroupMessage;
    }

    private String send(String userID, String groupID, String text, byte[] data, V2TIMValueCallback<V2TIMMessage> callback) {
        return send(new V2TIMMessage(text, data, null), userID, groupID, callback);
    }

    /** Stores the message for the sender and each receiver; its id, or null when it was refused. */
    String send(V2TIMMessage msg, String userID, String groupID, V2TIMValueCallback<V2TIMMessage> callback) {
        int code = groupID != null ? memberError(groupID) : loginError();
        if (code == 0 && groupID == null && TextUtils.isEmpty(userID)) {
            code = ERR_INVALID_PARAMETERS;
        }
        if (code != 0) {
            error(callback, code, "send failed");
            return null;
        }
        msg.sent(profile(loginUser), userID, groupID);
        keep(loginUser, msg, false);
        Iterable<String> receivers = groupID == null ? Collections.singletonList(userID) : groups.get(groupID).members;
        for (String receiver : receivers) {
            if (!receiver.equals(loginUser)) {
                keep(receiver, msg, true);
                waiting.computeIfAbsent(receiver, k -> new ArrayList<>()).add(msg);
            }
        }
        if (groupID != null && afterGroupMessage != null) {
            afterGroupMessage.accept(msg);
        }
        success(callback, msg);
        return msg.msgID;
    }

    /** Adds the message to the owner's conversation with its other side. */
    private void keep(String owner, V2TIMMessage msg, boolean unread) {
        boolean c2c = msg.groupID == null;
        String target = !c2c ? msg.groupID : owner.equals(msg.sender) ? msg.receiver : msg.sender;
        V2TIMConversation conversation = conversationsOf(owner).computeIfAbsent(V2TIMConversation.idOf(c2c, target),
                k -> new V2TIMConversation(c2c ? V2TIMConversation.V2TIM_C2C : V2TIMConversation.V2TIM_GROUP, target));
        conversation.messages.add(msg);
        if (unread) {
            conversation.unreadCount++;
        }
    }

    private void deliver(V2TIMMessage msg, String receiver) {
        post(() -> {
            if (!receiver.equals(loginUser)) {
                return;
            }
            for (V2TIMAdvancedMsgListener l : new ArrayList<>(advancedListeners)) {
                l.onRecvNewMessage(msg);
            }
            V2TIMUserInfo from = V2TIMUserInfo.of(msg.sender, msg.nickName, msg.faceUrl);
            // the simple listeners hear text and custom messages only
            for (V2TIMSimpleMsgListener l : msg.imagePath != null ? new ArrayList<V2TIMSimpleMsgListener>() : new ArrayList<>(simpleListeners)) {
                if (msg.groupID == null) {
                    if (msg.data == null) {
                        l.onRecvC2CTextMessage(msg.msgID, from, msg.text);
                    } else {
                        l.onRecvC2CCustomMessage(msg.msgID, from, msg.data);
                    }
                } else if (msg.data == null) {
                    l.onRecvGroupTextMessage(msg.msgID, msg.groupID, new V2TIMGroupMemberInfo(from), msg.text);
                } else {
                    l.onRecvGroupCustomMessage(msg.msgID, msg.groupID, new V2TIMGroupMemberInfo(from), msg.data);
                }
            }
        });
    }

    /** Tells the group listeners of a change in a group the logged-in user is in. */
    void notifyGroup(String groupID, Consumer<V2TIMGroupListener> event) {
        Group group = groups.get(groupID);
        if (group != null && loginUser != null && group.members.contains(loginUser)) {
            post(() -> {
                for (V2TIMGroupListener l : new ArrayList<>(groupListeners)) {
                    event.accept(l);
                }
            });
        }
    }

    /** The user's profile, made empty on first use. */
    V2TIMUserFullInfo profile(String userID) {
        return users.computeIfAbsent(userID, k -> {
            V2TIMUserFullInfo info = new V2TIMUserFullInfo();
            info.userID = k;
            return info;
        });
    }

    V2TIMGroupMemberInfo memberInfo(String userID) {
        return new V2TIMGroupMemberInfo(profile(userID));
    }

    Map<String, V2TIMConversation> conversationsOf(String userID) {
        return conversations.computeIfAbsent(userID, k -> new HashMap<>());
    }

    /** 0 when a user is logged in, else the error code. */
    int loginError() {
        if (!inited) {
            return ERR_SDK_NOT_INITIALIZED;
        }
        return loginUser == null ? ERR_SDK_NOT_LOGGED_IN : 0;
    }

    /** 0 when the logged-in user is in the group, else the error code. */
    int memberError(String groupID) {
        int code = loginError();
        if (code != 0) {
            return code;
        }
        Group group = groups.get(groupID);
        if (group == null) {
            return ERR_GROUP_NOT_FOUND;
        }
        return group.members.contains(loginUser) ? 0 : ERR_GROUP_PERMISSION_DENY;
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    static void success(V2TIMCallback callback) {
        if (callback != null) {
            post(callback::onSuccess);
        }
    }

    static void error(V2TIMCallback callback, int code, String desc) {
        if (callback != null) {
            post(() -> callback.onError(code, desc));
        }
    }

    static <T> void success(V2TIMValueCallback<T> callback, T value) {
        if (callback != null) {
            post(() -> callback.onSuccess(value));
        }
    }

    static <T> void error(V2TIMValueCallback<T> callback, int code, String desc) {
        if (callback != null) {
            post(() -> callback.onError(code, desc));
        }
    }
}
