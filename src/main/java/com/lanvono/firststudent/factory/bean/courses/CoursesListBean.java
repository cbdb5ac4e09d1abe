package com.lanvono.firststudent.factory.bean.courses;

/**
 * The class's course list (index / course/list). No screen reads its fields yet.
 */
public class CoursesListBean {
}
