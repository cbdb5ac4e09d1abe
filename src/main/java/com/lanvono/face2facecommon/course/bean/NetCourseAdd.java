/*
 * Empty class with no fields or methods, so it adds no behavior.
 */
package com.lanvono.face2facecommon.course.bean;

public class NetCourseAdd {
}
