package com.lanvono.face2facecommon.factory.eventbus;

import com.lanvono.face2facecommon.course.bean.CoursesBean;

//一网课科目更换eventbus
public class SelectingCourseSuccessBus {
    public final CoursesBean newCoursesBean;
    public final CoursesBean deleteCoursesBean;

    /**
     * Pairs the newly chosen course with the course it replaces; both references are final and
     * always set together here.
     */
    public SelectingCourseSuccessBus(final CoursesBean newCoursesBean,final CoursesBean deleteCoursesBean) {
        this.newCoursesBean = newCoursesBean;
        this.deleteCoursesBean = deleteCoursesBean;
    }
}
