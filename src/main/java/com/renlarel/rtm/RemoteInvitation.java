/*
 * Incoming invitation from a caller: the caller id and content, both fixed at construction and
 * only read afterwards.
 */
package com.renlarel.rtm;

/**
 * An invitation a caller sent to this user.
 */
public class RemoteInvitation {
    private final String callerId;
    private final String content;

    public RemoteInvitation(String callerId, String content) {
        this.callerId = callerId;
        this.content = content;
    }

    public String getCallerId() {
        return callerId;
    }

    public String getContent() {
        return content;
    }
}
