package com.lanvono.face2facecommon.factory.live;

import java.util.List;

/**
 * What the room detail answers for the user entering a live room: the course, the user's live
 * role (Broadcaster, Assistant, Admin, Attendee, Audience), the keys of the video and message
 * services, the accounts of the broadcaster and the room's robot, and the room's message groups.
 * Kept as the room's LiveAuthInfo, so the small window can hand it back to the room.
 */
public class LiveRoomInfo extends LiveAuthInfo {
    public String courseId;
    public String courseName;
    public String courseType;
    public String courseTime;
    public String teacherName;
    public String description;
    public String liveRole;
    /** Video (RTC) app id and token. */
    public String appId;
    public String rtcToken;
    /** Message (IM) app id, this user's account and its signature. */
    public String imAppId;
    public String rtmAccount;
    public String signToken;
    public String broadcasterId;
    public String broadcasterAccount;
    public String robotAccount;
    public String listenerAccount;
    /** The room's message groups; the first one carries the room's business. */
    public List<String> channelList;
    /** 1 when several classes share the lesson. */
    public int mergeClass;
    /** 1 while the listening-state analysis is on. */
    public int open360Ai;
    /** 1 when the user was put out of the room. */
    public int blacklist;
}
