package com.renlarel.rtm;

/**
 * Events of the logged-in client.
 */
public interface RtmClientListener {
    int CONNECTION_STATE_DISCONNECTED = 1;
    int CONNECTION_STATE_CONNECTED = 3;
    int CONNECTION_CHANGE_REASON_LOGIN_SUCCESS = 2;
    int CONNECTION_CHANGE_REASON_LOGOUT = 6;

    /** After a login (CONNECTED, LOGIN_SUCCESS) or a logout (DISCONNECTED, LOGOUT). */
    void onConnectionStateChanged(int state, int reason);

    /** A message a peer sent to this user alone. */
    void onMessageReceived(String text, String peerId);
}
