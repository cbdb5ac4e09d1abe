package com.lanvono.face2facecommon.course.bean;

/**
 * Answer of an online-course or live learn-time report: code 103 / 104 when the same account
 * learns elsewhere, continueFlag 0 to stop reporting.
 */
public class NetCourseReport {

    private int code;
    private int continueFlag;

    public int getCode() {
        return code;
    }

    public int getContinueFlag() {
        return continueFlag;
    }
}
