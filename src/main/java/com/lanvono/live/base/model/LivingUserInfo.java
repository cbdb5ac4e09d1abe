package com.lanvono.live.base.model;

/**
 * A member of the live room. role is the app role (e.g. STUDENT), liveRole the live role
 * (Broadcaster, Assistant ...), rtmId the message account. currentStatus: 0 offline, 1 online,
 * 2 applying for the mic, 3 on the mic, 4 being handled. mic / camera are 1 when the device is
 * usable. Lists are sorted by sortOrder, highest first.
 */
public class LivingUserInfo implements Cloneable {
    private String userId;
    private String name;
    private String avatar;
    private String role;
    private String liveRole;
    private String rtmId;
    private String clazzId;
    private int currentStatus;
    private boolean nospeaker;
    private int mic;
    private int camera;
    private int sortOrder;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getRole() {
        return role;
    }

    public String getLiveRole() {
        return liveRole;
    }

    public String getRtmId() {
        return rtmId;
    }

    public String getClazzId() {
        return clazzId;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }

    public boolean isNospeaker() {
        return nospeaker;
    }

    public void setNospeaker(boolean nospeaker) {
        this.nospeaker = nospeaker;
    }

    public int getMic() {
        return mic;
    }

    public int getCamera() {
        return camera;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    @Override
    public LivingUserInfo clone() throws CloneNotSupportedException {
        return (LivingUserInfo) super.clone();
    }
}
