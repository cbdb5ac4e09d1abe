// Stand-in for the Tencent IM v2 SDK (not served here): a text, custom or image message kept by the in-process store.
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_FACE = 8;
    public static final int V2TIM_ELEM_TYPE_GROUP_TIPS = 9;

    public static final int V2TIM_PRIORITY_NORMAL = 2;

    private static long lastSeq;

    /** Order of sending across the whole store. */
    final long seq = ++lastSeq;
    final String msgID = "msg_" + seq;
    final long timestamp = System.currentTimeMillis() / 1000;
    String sender;
    String nickName;
    String faceUrl;
    /** The C2C receiver, or null for a group message. */
    String receiver;
    String groupID;
    final int elemType;
    final String text;
    final byte[] data;
    /** The picture's file, for an image message. */
    final String imagePath;

    V2TIMMessage(String text, byte[] data, String imagePath) {
        this.text = text;
        this.data = data;
        this.imagePath = imagePath;
        elemType = imagePath != null ? V2TIM_ELEM_TYPE_IMAGE : data == null ? V2TIM_ELEM_TYPE_TEXT : V2TIM_ELEM_TYPE_CUSTOM;
    }

    /** Set when the message is sent. */
    void sent(V2TIMUserInfo from, String receiver, String groupID) {
        sender = from.userID;
        nickName = from.nickName;
        faceUrl = from.faceUrl;
        this.receiver = receiver;
        this.groupID = groupID;
    }

    public String getMsgID() {
        return msgID;
    }

    /** Seconds since the epoch. */
    public long getTimestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    /** The sender's nick name when it sent. */
    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    /** For a C2C message, the other side as the logged-in user sees it; null for a group message. */
    public String getUserID() {
        if (groupID != null) {
            return null;
        }
        return isSelf() ? receiver : sender;
    }

    public String getGroupID() {
        return groupID;
    }

    public boolean isSelf() {
        return sender.equals(V2TIMManager.getInstance().getLoginUser());
    }

    public int getElemType() {
        return elemType;
    }

    /** Null unless this is a text message. */
    public V2TIMTextElem getTextElem() {
        return elemType == V2TIM_ELEM_TYPE_TEXT ? new V2TIMTextElem(text) : null;
    }

    /** Null unless this is an image message. */
    public V2TIMImageElem getImageElem() {
        return elemType == V2TIM_ELEM_TYPE_IMAGE ? new V2TIMImageElem(imagePath) : null;
    }

    /** Null unless this is a custom message. */
    public V2TIMCustomElem getCustomElem() {
        return elemType == V2TIM_ELEM_TYPE_CUSTOM ? new V2TIMCustomElem(data) : null;
    }
}
