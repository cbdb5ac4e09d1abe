// Stand-in for the Tencent IM v2 SDK (not served here): one user's chat with a user or a group.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    private final int type;
    /** The other user's id (C2C) or the group id. */
    private final String target;
    /** Oldest first. */
    final List<V2TIMMessage> messages = new ArrayList<>();
    int unreadCount;

    V2TIMConversation(int type, String target) {
        this.type = type;
        this.target = target;
    }

    static String idOf(boolean c2c, String target) {
        return (c2c ? "c2c_" : "group_") + target;
    }

    public int getType() {
        return type;
    }

    /** "c2c_" + userID or "group_" + groupID. */
    public String getConversationID() {
        return idOf(type == V2TIM_C2C, target);
    }

    /** Null for a group conversation. */
    public String getUserID() {
        return type == V2TIM_C2C ? target : null;
    }

    /** Null for a C2C conversation. */
    public String getGroupID() {
        return type == V2TIM_GROUP ? target : null;
    }

    /** The other user's nick name or the group name, else the id. */
    public String getShowName() {
        V2TIMManager im = V2TIMManager.getInstance();
        String name;
        if (type == V2TIM_C2C) {
            name = im.profile(target).nickName;
        } else {
            V2TIMManager.Group group = im.groups.get(target);
            name = group == null ? null : group.name;
        }
        return name == null || name.isEmpty() ? target : name;
    }

    /** The other user's face URL; null for a group. */
    public String getFaceUrl() {
        return type == V2TIM_C2C ? V2TIMManager.getInstance().profile(target).faceUrl : null;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public V2TIMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
