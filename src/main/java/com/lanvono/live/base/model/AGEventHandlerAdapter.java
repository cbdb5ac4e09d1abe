package com.lanvono.live.base.model;

import com.renlarel.rtm.RtmChannelAttribute;
import com.renlarel.rtm.RtmChannelMember;

import java.util.List;

/**
 * Events of a live room: those of the RTC engine (on the engine's thread) and those of the message
 * channels ("sign", on the main thread). Every method does nothing here; a "...Failed" method
 * returns whether the worker should try again (false here).
 */
public abstract class AGEventHandlerAdapter {

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onReJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    /** The CDN push of url started (error 0) or failed. */
    public void onStreamPublished(String url, int error) {
    }

    public void signOnLoginSuccess(int uid, int timestamp) {
    }

    public boolean signOnLoginFailed(int errorCode) {
        return false;
    }

    /** Connection state of the message client: 2 connected, 3 connection lost. */
    public void signOnConnectionStateChanged(int oldState, int newState) {
    }

    public void signOnChannelJoined(String channel) {
    }

    public void signOnAllChannelJoined(List<String> channels) {
    }

    public boolean signOnChannelJoinFailed(String channelId, int errorCode) {
        return false;
    }

    /** A user joined a channel; the model carries the user's profile. */
    public void signOnChannelUserJoined(String fromUser, ChatMessageModel chatMessageModel) {
    }

    public void signOnChannelUserLeaved(String peerId) {
    }

    /** A member joined (added) or left a channel. */
    public void signOnChannelUserChange(RtmChannelMember rtmChannelMember, boolean added) {
    }

    public void signOnMemberCountUpdated(String channelId, int count) {
    }

    public void signQueryMemberCount(String channelId, int count) {
    }

    public void signLoadChannelMemeberResult(String roomId, List<String> memberList) {
    }

    public void signQueryPeersOnlineStatus(boolean isOnline) {
    }

    public void signOnMessageChannelReceive(String channelName, String account, String msg) {
    }

    public void signOnMessageInstantReceive(String account, String msg) {
    }

    /** sendTo is the channel or the peer; peerId is null for a channel message. */
    public void signOnMessageSendSuccess(String sendTo, String peerId, String command) {
    }

    public boolean signOnMessageSendFailed(boolean isBroadcast, String messageType, int errorCode) {
        return false;
    }

    /** A channel attribute changed; a removed one comes with the value "*". */
    public void signOnChannelAttrUpdated(String channelId, String attrKey, String attrValue, String attrLastUpdateId) {
    }

    /** The channel has no attribute. */
    public void signOnChannelAttrEmpty(String channelId) {
    }

    public boolean signAttrUpdateFailed(String channelId, List<RtmChannelAttribute> attributeList, int errorCode) {
        return false;
    }
}
