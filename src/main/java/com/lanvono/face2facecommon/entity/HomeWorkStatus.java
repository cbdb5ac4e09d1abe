package com.lanvono.face2facecommon.entity;

/**
 * My submission state of a homework: NONE, SUBMITTED or GRADED.
 */
public class HomeWorkStatus {

    private String status;

    public String getStatus() {
        return status;
    }
}
