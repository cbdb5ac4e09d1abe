/*
 * Mutable holder that LivingWorkerThread fills in its constructor, updates in configEngine (uid,
 * name, role) and joinChannel (channel), and reads when joining RTC, logging in to messages and
 * publishing the profile.
 */
package com.lanvono.live.base.model;

/**
 * Who this user is in the live room (RTC uid, message account and tokens, roles, profile) and the
 * room's channel; clientRole 1 sends audio and video, 2 only receives.
 */
public class EngineConfig {
    /**
     * Set by joinChannel; exit passes it on when leaving every channel.
     */
    private String channel;
    /**
     * Told with signOnLoginSuccess and written as a string userId into the profile.
     */
    private int userId;
    private String userName;
    /**
     * Defaults to receiving, so until configEngine sets 1, joinChannel joins RTC only when audio
     * is muted.
     */
    private int clientRole = 2;
    /**
     * Passed to the engine's joinChannel; the message login uses signToken and rtmAccount instead.
     */
    private String rtcToken;
    private String signToken;
    private String rtmAccount;
    /**
     * classId, faceURL, sxbRole and liveRole are read only by updateProfile, which puts them into
     * the JSON profile after login.
     */
    private String classId;
    private String faceURL;
    private String sxbRole;
    private String liveRole;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserid(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getClientRole() {
        return clientRole;
    }

    public void setClientRole(int clientRole) {
        this.clientRole = clientRole;
    }

    public String getRtcToken() {
        return rtcToken;
    }

    public void setRtcToken(String rtcToken) {
        this.rtcToken = rtcToken;
    }

    public String getSignToken() {
        return signToken;
    }

    public void setSignToken(String signToken) {
        this.signToken = signToken;
    }

    public String getRtmAccount() {
        return rtmAccount;
    }

    public void setRtmAccount(String rtmAccount) {
        this.rtmAccount = rtmAccount;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getFaceURL() {
        return faceURL;
    }

    public void setFaceURL(String faceURL) {
        this.faceURL = faceURL;
    }

    public String getSxbRole() {
        return sxbRole;
    }

    public void setSxbRole(String sxbRole) {
        this.sxbRole = sxbRole;
    }

    public String getLiveRole() {
        return liveRole;
    }

    public void setLiveRole(String liveRole) {
        this.liveRole = liveRole;
    }
}
