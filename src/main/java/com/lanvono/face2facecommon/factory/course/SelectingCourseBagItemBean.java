package com.lanvono.face2facecommon.factory.course;

import java.io.Serializable;

/**
 * One course of an elective bag, with its seats and whether the user picked it.
 */
public class SelectingCourseBagItemBean implements Serializable {

    /** Id of this choice in the bag. */
    private long id;
    /** Id of the course. */
    private long identification;
    private String name;
    private String type;
    private long mainTeacherId;
    private String mainTeacherName;
    private String location;
    private String courseDate;
    private String endDate;
    private String beginTime;
    private String endTime;
    private int upperLimit;
    private int selectedCount;
    /** 1 when the current user has picked this course. */
    private int checkUserSelected;

    public long getId() {
        return id;
    }

    public long getIdentification() {
        return identification;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public long getMainTeacherId() {
        return mainTeacherId;
    }

    public String getMainTeacherName() {
        return mainTeacherName;
    }

    public String getLocation() {
        return location;
    }

    public String getCourseDate() {
        return courseDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getUpperLimit() {
        return upperLimit;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public int isCheckUserSelected() {
        return checkUserSelected;
    }
}
