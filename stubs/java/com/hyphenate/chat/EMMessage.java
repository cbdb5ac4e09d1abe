// Stand-in for the Hyphenate chat SDK (not served here): a text message kept by the in-process store.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMMessage {
    public enum ChatType { Chat, GroupChat, ChatRoom }

    private static long lastNumber;

    private final String msgId = "em_" + (++lastNumber);
    private final EMTextMessageBody body;
    private final String to;
    String from;
    long msgTime;
    private ChatType chatType = ChatType.Chat;
    EMCallBack statusCallback;

    private EMMessage(String content, String to) {
        body = new EMTextMessageBody(content);
        this.to = to;
    }

    /** A one-to-one text message to the user; setChatType makes it a group one. */
    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(content, username);
    }

    public String getMsgId() {
        return msgId;
    }

    /** Set by sendMessage. */
    public String getFrom() {
        return from;
    }

    /** The receiver's user name or the group id. */
    public String getTo() {
        return to;
    }

    /** Milliseconds since the epoch, set by sendMessage. */
    public long getMsgTime() {
        return msgTime;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public EMTextMessageBody getBody() {
        return body;
    }

    /** The callback hears how sendMessage went. */
    public void setMessageStatusCallback(EMCallBack callback) {
        statusCallback = callback;
    }
}
