package com.lanvono.face2facecommon.factory.studysituation;

import java.io.Serializable;

/**
 * A student's figures for one kind of assessed item (HOMEWORK, SIGN, RESOURCE, LIVE_SIGN ...):
 * done and required counts, grade. Screens also build rows of their own kinds (SCORE_CHANGE,
 * ELECTIVE_COURSE, COMPULSORY_COUESE).
 */
public class ActivityItemType implements Serializable {

    public String itemType;
    public String itemName;
    public float itemGrade;
    /** 1 when the item is graded. */
    public int assessFlag;
    public int finishCount;
    public int totalCount;
    /** Resource learn time, done and required, in seconds. */
    public long finishResourceLeanTime;
    public long totalResourceLeanTime;
    /** True on the online-course rows when the class has online courses. */
    public boolean isConfigNetCourse;
}
