package com.lanvono.face2facecommon.factory.course;

/**
 * Answer of saving an elective choice. No screen reads its fields.
 */
public class UpdateSelectingCourseSuccessBean {
}
