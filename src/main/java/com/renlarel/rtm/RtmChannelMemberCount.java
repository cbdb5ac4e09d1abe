package com.renlarel.rtm;

/**
 * The number of members of one channel (IM group).
 */
public class RtmChannelMemberCount {
    private final String channelID;
    private final int memberCount;

    public RtmChannelMemberCount(String channelID, int memberCount) {
        this.channelID = channelID;
        this.memberCount = memberCount;
    }

    public String getChannelID() {
        return channelID;
    }

    public int getMemberCount() {
        return memberCount;
    }
}
