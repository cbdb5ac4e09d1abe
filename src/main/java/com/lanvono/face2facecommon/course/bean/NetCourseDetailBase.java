package com.lanvono.face2facecommon.course.bean;

import java.util.List;

/**
 * An online course with its introduction and its chapters and resources.
 */
public class NetCourseDetailBase {

    private String name;
    private String teacher;
    /** Introduction (HTML). */
    private String introduction;
    /** 1 when learn time is reported for this course. */
    private int reportLearnTime;
    /** 1 when the student has it in the required / optional list. */
    private int selectedInRequired;
    private int selectedInOptional;
    /** Chapters and resources, flat; a resource names its chapter by parentItemId. */
    private List<NetCourseDetailItem> resourceItemList;

    public String getName() {
        return name;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getReportLearnTime() {
        return reportLearnTime;
    }

    public int getSelectedInRequired() {
        return selectedInRequired;
    }

    public int getSelectedInOptional() {
        return selectedInOptional;
    }

    public List<NetCourseDetailItem> getResourceItemList() {
        return resourceItemList;
    }
}
