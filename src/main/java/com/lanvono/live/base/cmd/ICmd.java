/*
 * Declares one client facade for real-time messaging. It covers session login and logout, peer and
 * channel messages, joining and leaving channels, channel attributes, member queries, and call
 * invitations. Client-wide and call events are registered through addEventListener, while
 * per-channel events come through the listener passed to join.
 */
package com.lanvono.live.base.cmd;

import com.renlarel.rtm.ChannelAttributeOptions;
import com.renlarel.rtm.LocalInvitation;
import com.renlarel.rtm.RemoteInvitation;
import com.renlarel.rtm.ResultCallback;
import com.renlarel.rtm.RtmAttribute;
import com.renlarel.rtm.RtmCallEventListener;
import com.renlarel.rtm.RtmChannelAttribute;
import com.renlarel.rtm.RtmChannelListener;
import com.renlarel.rtm.RtmChannelMember;
import com.renlarel.rtm.RtmChannelMemberCount;
import com.renlarel.rtm.RtmClientListener;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Client wrapper over the renlarel rtm types. Results come back through ResultCallback or
 * listeners, never through return values, except versionCode.
 */
public interface ICmd {

    String versionCode();

    void destory();

    /**
     * Takes a raw ResultCallback, so the login result type is unchecked at the call site.
     */
    void login(java.lang.String appId, java.lang.String account, java.lang.String token, java.lang.String deviceId, java.lang.String boundRemoteUserId, ResultCallback callback);

    void logout(ResultCallback<Void> callback);

    void sendMessageToPeer(java.lang.String peerId, java.lang.String text, java.lang.String callbackId, ResultCallback<Void> callback);

    /**
     * The second argument is a raw ResultCallback despite its name, while the RtmChannelListener
     * receives the channel's events.
     */
    void join(java.lang.String channelName, ResultCallback channelAttribute, RtmChannelListener callback);

    /**
     * Batch form of join, taking the callbacks and listeners as lists alongside the channel names.
     */
    void join(List<String> channelName, List<ResultCallback> callbacks, List<RtmChannelListener> channels);

    void getChannelMemberCount(java.lang.String channelId, ResultCallback<List<RtmChannelMemberCount>> callback);

    void leave(java.lang.String channelName, ResultCallback<Void> callback);

    void sendMessage(java.lang.String channelName, java.lang.String msg, java.lang.String extra, java.lang.String callbackId, ResultCallback<Void> callback);

    /**
     * Deprecated, so every call site compiles with a deprecation warning.
     */
    @Deprecated
    void addOrUpdateLocalUserAttributes(List<RtmAttribute> list, ResultCallback<Void> callback);

    void getChannelAttributes(java.lang.String channelName, ResultCallback<List<RtmChannelAttribute>> callback);

    /**
     * Update and delete both take ChannelAttributeOptions, and delete works by key list rather
     * than by attribute objects.
     */
    void addOrUpdateChannelAttributes(java.lang.String channelName, List<RtmChannelAttribute> list, ChannelAttributeOptions option, ResultCallback<Void> callback);

    void deleteChannelAttributesByKeys(java.lang.String channelName, List<String> list, ChannelAttributeOptions option, ResultCallback<Void> callback);

    /**
     * Unlike the other invitation calls, this one reports a String result.
     */
    void sendLocalInvitation(LocalInvitation localInvitation, ResultCallback<String> callback);

    void acceptRemoteInvitation(RemoteInvitation remoteInvitation, ResultCallback<Void> callback);

    /**
     * Takes a RemoteInvitation even though the parameter is named localInvitation.
     */
    void refuseRemoteInvitation(RemoteInvitation localInvitation, ResultCallback<Void> callback);

    void cancelLocalInvitation(LocalInvitation localInvitation, ResultCallback<Void> callback);

    void addEventListener(RtmCallEventListener callback, RtmClientListener callback2);

    /**
     * The result map is keyed by the queried ids, each mapped to a Boolean online flag.
     */
    void queryPeersOnlineStatus(Set<String> peerIds, ResultCallback<Map<String, Boolean>> callback);

    void getMembers(String channelName, ResultCallback<List<RtmChannelMember>> callBack);
}
