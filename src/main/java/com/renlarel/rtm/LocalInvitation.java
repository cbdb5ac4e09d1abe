package com.renlarel.rtm;

/**
 * An invitation this user sends to a callee (as an IM C2C custom message).
 */
public class LocalInvitation {
    private final String calleeId;
    private final String content;

    public LocalInvitation(String calleeId, String content) {
        this.calleeId = calleeId;
        this.content = content;
    }

    public String getCalleeId() {
        return calleeId;
    }

    public String getContent() {
        return content;
    }
}
