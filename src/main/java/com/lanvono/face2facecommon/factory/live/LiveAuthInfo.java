package com.lanvono.face2facecommon.factory.live;

/**
 * Entry data of a live room: its code and the course it belongs to.
 */
public class LiveAuthInfo {

    public String roomCode;
    public LiveCourseInfo liveCourseInfo;

    /**
     * The course behind the live room.
     */
    public static class LiveCourseInfo {
        public int clazzId;
    }
}
