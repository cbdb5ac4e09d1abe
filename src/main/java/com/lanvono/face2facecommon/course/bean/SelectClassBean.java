package com.lanvono.face2facecommon.course.bean;

import java.io.Serializable;

/**
 * A class a course is shared with. No screen reads its fields yet.
 */
public class SelectClassBean implements Serializable {
}
