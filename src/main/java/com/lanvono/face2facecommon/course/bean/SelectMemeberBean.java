package com.lanvono.face2facecommon.course.bean;

import java.io.Serializable;

/**
 * An assistant of a course. No screen reads its fields yet.
 */
public class SelectMemeberBean implements Serializable {
}
