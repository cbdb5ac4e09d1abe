package com.lanvono.face2facecommon.factory.resource;

import com.renlarel.common.view.recyclerview.entity.MultiItemEntity;

/**
 * An online course of the class. In the online-course tab the list also holds title, empty and
 * add rows made by the screen; a course from the server is row type 142.
 */
public class NetCourseBean implements MultiItemEntity {

    private int itemType = 142;
    private Long id;
    private String name;
    private String teacher;
    /** REQUIRED or OPTIONAL. */
    private String courseType;
    /** Suggested and learned hours. */
    private Double recommendLearnTime;
    private double learnTime;
    /** 1 when the student has finished it. */
    private int finished;
    /** 1 when the student has the course in the required / optional list. */
    private int selectedInRequired;
    private int selectedInOptional;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getCourseType() {
        return courseType;
    }

    public Double getRecommendLearnTime() {
        return recommendLearnTime;
    }

    public double getLearnTime() {
        return learnTime;
    }

    public int getFinished() {
        return finished;
    }

    public int getSelectedInRequired() {
        return selectedInRequired;
    }

    public int getSelectedInOptional() {
        return selectedInOptional;
    }
}
