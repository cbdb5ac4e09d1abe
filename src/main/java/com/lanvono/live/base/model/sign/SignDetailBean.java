package com.lanvono.live.base.model.sign;

/**
 * A sign-in of the live room: its id, who started it, when it ends (server time, ms) and, for a
 * student, signStatus 1 once signed.
 */
public class SignDetailBean {
    private String id;
    private String creatorId;
    private long endTimeStamp;
    private int signStatus;

    public String getId() {
        return id;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public long getEndTimeStamp() {
        return endTimeStamp;
    }

    public int getSignStatus() {
        return signStatus;
    }
}
