// Stand-in for the Hyphenate chat SDK (not served here): the in-process message store.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A sent message goes to the sender's conversation and, one-to-one, to the receiver's, which
 * counts it unread; the listeners hear it when the receiver next logs in. Group messages stay
 * with the sender: the store keeps no group members.
 */
public class EMChatManager {
    /** Each user's conversations by conversation id. */
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();
    /** Messages each user got since it last logged in. */
    private final Map<String, List<EMMessage>> waiting = new HashMap<>();
    private final List<EMMessageListener> listeners = new ArrayList<>();

    EMChatManager() {
    }

    /** The store is in memory, so there is nothing to load. */
    public void loadAllConversations() {
    }

    /** The logged-in user's conversation, or null. */
    public EMConversation getConversation(String id) {
        return mine().get(id);
    }

    public Map<String, EMConversation> getAllConversations() {
        return new HashMap<>(mine());
    }

    /** Unread messages over all the logged-in user's conversations. */
    public int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : mine().values()) {
            count += conversation.unreadCount;
        }
        return count;
    }

    public void sendMessage(EMMessage message) {
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null) {
            EMClient.error(message.statusCallback, EMClient.USER_NOT_LOGIN, "not logged in");
            return;
        }
        message.from = me;
        message.msgTime = System.currentTimeMillis();
        boolean chat = message.getChatType() == EMMessage.ChatType.Chat;
        keep(me, message.getTo(), chat, message, false);
        if (chat && !message.getTo().equals(me)) {
            keep(message.getTo(), me, true, message, true);
            waiting.computeIfAbsent(message.getTo(), k -> new ArrayList<>()).add(message);
        }
        if (message.statusCallback != null) {
            EMClient.post(message.statusCallback::onSuccess);
        }
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    void deliverWaiting(String user) {
        List<EMMessage> got = waiting.remove(user);
        if (got != null) {
            EMClient.post(() -> {
                for (EMMessageListener listener : new ArrayList<>(listeners)) {
                    listener.onMessageReceived(got);
                }
            });
        }
    }

    private void keep(String owner, String id, boolean chat, EMMessage message, boolean unread) {
        EMConversation conversation = conversations.computeIfAbsent(owner, k -> new HashMap<>()).computeIfAbsent(id,
                k -> new EMConversation(k, chat ? EMConversation.EMConversationType.Chat : EMConversation.EMConversationType.GroupChat));
        conversation.messages.add(message);
        if (unread) {
            conversation.unreadCount++;
        }
    }

    private Map<String, EMConversation> mine() {
        String me = EMClient.getInstance().getCurrentUser();
        Map<String, EMConversation> map = me == null ? null : conversations.get(me);
        return map == null ? new HashMap<>() : map;
    }
}
