package com.lanvono.face2facecommon.factory.course;

/**
 * A user in the selected / not selected lists of an elective. No screen reads its fields yet.
 */
public class SelectingCourseUserItemBean {
}
