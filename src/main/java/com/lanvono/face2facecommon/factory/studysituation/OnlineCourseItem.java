package com.lanvono.face2facecommon.factory.studysituation;

import java.io.Serializable;

/**
 * A student's online-course figures: learned and required hours and grade, required and
 * optional apart.
 */
public class OnlineCourseItem implements Serializable {

    public float requiredCourseGrade;
    public float optionalCourseGrade;
    /** 1 when graded. */
    public int requiredCourseFlag;
    public int optionalCourseFlag;
    public double learnedRequiredCourseTime;
    public double learnedOptionalCourseTime;
    public double minRequiredCourseLearnTime;
    public double minOptionalCourseLearnTime;
}
