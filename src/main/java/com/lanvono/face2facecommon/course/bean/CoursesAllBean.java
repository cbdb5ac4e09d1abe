/*
 * Serializable holder for a course count and a top-padding flag; it only stores and returns the
 * two values, with no checks.
 */
package com.lanvono.face2facecommon.course.bean;

import java.io.Serializable;

public class CoursesAllBean implements Serializable{
    private int  courseCount;//课程数量
    private boolean paddingTop;//头部间隔

    public int getCourseCount() {
        return courseCount;
    }

    public void setCourseCount(int courseCount) {
        this.courseCount = courseCount;
    }

    public boolean isPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(boolean paddingTop) {
        this.paddingTop = paddingTop;
    }
}
