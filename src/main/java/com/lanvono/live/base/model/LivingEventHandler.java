package com.lanvono.live.base.model;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * The RTC engine's callback: passes the engine's events on to the room's handler, if one is set.
 */
public class LivingEventHandler extends IRtcEngineEventHandler {
    private static final AGEventHandlerAdapter NONE = new AGEventHandlerAdapter() {
    };

    private volatile AGEventHandlerAdapter handler;

    public void setEventHandler(AGEventHandlerAdapter handler) {
        this.handler = handler;
    }

    /** Drops the handler if it is the one set. */
    public void removeEventHandler(AGEventHandlerAdapter handler) {
        if (this.handler == handler) {
            this.handler = null;
        }
    }

    /** The handler set, or one that does nothing. */
    AGEventHandlerAdapter handler() {
        AGEventHandlerAdapter h = handler;
        return h != null ? h : NONE;
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        handler().onJoinChannelSuccess(channel, uid, elapsed);
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        handler().onReJoinChannelSuccess(channel, uid, elapsed);
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        handler().onUserJoined(uid, elapsed);
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        handler().onUserOffline(uid, reason);
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        handler().onFirstRemoteVideoDecoded(uid, width, height, elapsed);
    }

    @Override
    public void onStreamPublished(String url, int error) {
        handler().onStreamPublished(url, error);
    }
}
