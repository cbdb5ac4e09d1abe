package com.lanvono.face2facecommon.course.bean;

import java.io.Serializable;

/**
 * The live room of a course: its code and my role in it.
 */
public class LiveCourseBean implements Serializable {

    private String roomCode;
    private String role;

    public String getRoomCode() {
        return roomCode;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
