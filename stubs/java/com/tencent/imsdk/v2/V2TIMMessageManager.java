// Stand-in for the Tencent IM v2 SDK (not served here): the logged-in user's messages in the in-process store.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMMessageManager {
    V2TIMMessageManager() {
    }

    /** The listener hears each message sent to the logged-in user (see V2TIMManager.login). */
    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        V2TIMManager.getInstance().advancedListeners.add(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        V2TIMManager.getInstance().advancedListeners.remove(listener);
    }

    /** An image message of that file, to send with sendMessage. */
    public V2TIMMessage createImageMessage(String imagePath) {
        return new V2TIMMessage(null, null, imagePath);
    }

    /** Sends a created message to the user or (groupID set) the group; priority, online-only and push info make no difference here. */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        return V2TIMManager.getInstance().send(message, groupID == null ? receiver : null, groupID, callback);
    }

    /** Up to count messages older than lastMsg (or the newest when null), newest first. */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history(V2TIMConversation.idOf(true, userID), count, lastMsg, callback);
    }

    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history(V2TIMConversation.idOf(false, groupID), count, lastMsg, callback);
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        markAsRead(V2TIMConversation.idOf(true, userID), callback);
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        markAsRead(V2TIMConversation.idOf(false, groupID), callback);
    }

    /** Removes the messages from the logged-in user's conversations only. */
    public void deleteMessages(List<V2TIMMessage> messages, V2TIMCallback callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        int code = im.loginError();
        if (code != 0) {
            V2TIMManager.error(callback, code, "not logged in");
            return;
        }
        for (V2TIMConversation conversation : im.conversationsOf(im.getLoginUser()).values()) {
            conversation.messages.removeAll(messages);
        }
        V2TIMManager.success(callback);
    }

    private void history(String conversationID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        int code = im.loginError();
        if (code != 0) {
            V2TIMManager.error(callback, code, "not logged in");
            return;
        }
        List<V2TIMMessage> list = new ArrayList<>();
        V2TIMConversation conversation = im.conversationsOf(im.getLoginUser()).get(conversationID);
        if (conversation != null) {
            List<V2TIMMessage> all = conversation.messages;
            int end = lastMsg == null ? all.size() : all.indexOf(lastMsg);
            for (int i = end - 1; i >= 0 && list.size() < count; i--) {
                list.add(all.get(i));
            }
        }
        V2TIMManager.success(callback, list);
    }

    private void markAsRead(String conversationID, V2TIMCallback callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        int code = im.loginError();
        if (code != 0) {
            V2TIMManager.error(callback, code, "not logged in");
            return;
        }
        V2TIMConversation conversation = im.conversationsOf(im.getLoginUser()).get(conversationID);
        if (conversation != null) {
            conversation.unreadCount = 0;
        }
        V2TIMManager.success(callback);
    }
}
