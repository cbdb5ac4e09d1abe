package com.lanvono.face2facecommon.course.bean;

/**
 * Address of a resource file. No screen reads its fields yet.
 */
public class ResourceUrlBean {
}
