// Stand-in for the Tencent IM v2 SDK (not served here): connection and self-profile events.
package com.tencent.imsdk.v2;

/**
 * Every handler does nothing unless overridden. Here onConnecting and onConnectSuccess follow
 * initSDK, and onSelfInfoUpdated follows setSelfInfo; the rest never fire (there is no server).
 */
public abstract class V2TIMSDKListener {
    public void onConnecting() {
    }

    public void onConnectSuccess() {
    }

    public void onConnectFailed(int code, String error) {
    }

    public void onKickedOffline() {
    }

    public void onUserSigExpired() {
    }

    public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
    }
}
