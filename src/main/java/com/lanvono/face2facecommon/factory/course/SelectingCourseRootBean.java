/*
 * Serializable container that pairs one elective-course header (SelectingCourseBagBean) with the
 * list of its detail entries (SelectingCourseBagItemBean). Both fields are reached only through
 * plain getters and setters and stay null until set.
 */
package com.lanvono.face2facecommon.factory.course;

import java.io.Serializable;
import java.util.List;

public class SelectingCourseRootBean implements Serializable {
    private SelectingCourseBagBean courseElective;
    private List<SelectingCourseBagItemBean> courseElectiveDetailList;


    public SelectingCourseBagBean getCourseElective() {
        return courseElective;
    }

    public void setCourseElective(SelectingCourseBagBean courseElective) {
        this.courseElective = courseElective;
    }

    public List<SelectingCourseBagItemBean> getCourseElectiveDetailList() {
        return courseElectiveDetailList;
    }

    public void setCourseElectiveDetailList(List<SelectingCourseBagItemBean> courseElectiveDetailList) {
        this.courseElectiveDetailList = courseElectiveDetailList;
    }
}
