package com.renlarel.rtm;

import java.util.List;

/**
 * Events of a joined channel. Other members' joins and leaves only: this user's own are not told.
 */
public interface RtmChannelListener {
    /** A message another member sent to the channel. */
    void onMessageReceived(String text, RtmChannelMember fromMember);

    void onMemberJoined(RtmChannelMember member);

    void onMemberLeft(RtmChannelMember member);

    /** The channel's member count after a join or leave. */
    void onMemberCountUpdated(String channelId, int memberCount);

    /** All attributes of the channel after a change; an empty list when none is left. */
    void onAttributesUpdated(String channelId, List<RtmChannelAttribute> attributes);
}
