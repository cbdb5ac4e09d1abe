package com.lanvono.face2facecommon.factory.course;

import java.io.Serializable;

/**
 * An elective bag: one lesson slot whose course the student picks while the bag is open.
 */
public class SelectingCourseBagBean implements Serializable {

    /** Id of the elective, the detail screen's "params1". */
    private long identification;

    private String courseDate;
    private String beginTime;
    private String endTime;
    /** Opening period of the choice, "yyyy-MM-dd HH:mm:ss". */
    private String openBeginTime;
    private String openEndTime;
    private String description;
    /** WAITING, INPROGRESS or END. */
    private String courseStatus;

    public String getCourseDate() {
        return courseDate;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getOpenBeginTime() {
        return openBeginTime;
    }

    public String getOpenEndTime() {
        return openEndTime;
    }

    public String getDescription() {
        return description;
    }

    public String getCourseStatus() {
        return courseStatus;
    }

    public long getIdentification() {
        return identification;
    }
}
