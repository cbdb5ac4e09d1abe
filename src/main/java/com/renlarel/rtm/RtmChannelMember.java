package com.renlarel.rtm;

import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;

/**
 * A member of a channel: a member of the IM group of the same id.
 */
public class RtmChannelMember {
    private final String channelId;
    private final V2TIMGroupMemberInfo userData;

    public RtmChannelMember(String channelId, V2TIMGroupMemberInfo userData) {
        this.channelId = channelId;
        this.userData = userData;
    }

    /**
     * The member's IM user id, which is its channel account.
     */
    public String getUserId() {
        return userData.getUserID();
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * The IM profile: nick name, and a face URL holding the user's info as JSON.
     */
    public V2TIMGroupMemberInfo getUserData() {
        return userData;
    }
}
