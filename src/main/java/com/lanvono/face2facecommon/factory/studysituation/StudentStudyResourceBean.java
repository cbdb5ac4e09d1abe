/*
 * A read-only record of a student's resource figures: each private field has only a getter and no
 * setter or constructor sets it, so its values come in through reflection or deserialization.
 */
package com.lanvono.face2facecommon.factory.studysituation;

import java.io.Serializable;

/**
 * A student's resource figures: views and learn time done and required, and the grade.
 */
public class StudentStudyResourceBean implements Serializable {

    private float itemGrade;
    private float itemSetGrade;
    /** 1 when graded. */
    private int assessFlag;
    /**
     * The view counts are done against required, counted in views rather than in learn time.
     */
    private int doneViewCount;
    private int minViewCount;
    /** Seconds. */
    private long doneLearnTime;
    private long minLearnTime;

    public float getItemGrade() {
        return itemGrade;
    }

    public float getItemSetGrade() {
        return itemSetGrade;
    }

    public int getAssessFlag() {
        return assessFlag;
    }

    public int getDoneViewCount() {
        return doneViewCount;
    }

    public int getMinViewCount() {
        return minViewCount;
    }

    public long getDoneLearnTime() {
        return doneLearnTime;
    }

    public long getMinLearnTime() {
        return minLearnTime;
    }
}
