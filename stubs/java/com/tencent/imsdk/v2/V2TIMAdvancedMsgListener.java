// Stand-in for the Tencent IM v2 SDK (not served here): every message received.
package com.tencent.imsdk.v2;

/** Does nothing unless overridden. */
public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }
}
