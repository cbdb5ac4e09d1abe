/*
 * Holds one student's figures for one assessed item as a Serializable bean. Most fields are read
 * only, and setTaskStatus is the one setter. Each kind of item fills the group of fields that fits
 * it: finish and total counts, required and optional online-course learn times and minimums,
 * resource views and learn time, or rates. Nothing here derives one field from another. Rates,
 * counts and times are all stored as received, so any derived figure such as time left or picks
 * still missing is computed by the reader.
 */
package com.lanvono.face2facecommon.factory;

import java.io.Serializable;

/**
 * A student's statistics for one assessed item (resources, online courses, signs, exams, logs,
 * live): counts, learn time, grade and status.
 */
public class StudyStatisticsBean implements Serializable {

    private String itemName;
    /** 1 when the item is graded. */
    private int assessFlag;
    /**
     * Two separate float grades, itemGrade and itemSetGrade. They are floats, so fractional points
     * are kept.
     */
    private float itemGrade;
    private float itemSetGrade;
    /**
     * finishCount out of totalCount. finishRate is a separate field, not computed here from these
     * two counts.
     */
    private int finishCount;
    private int totalCount;
    private int examPassCount;
    /** WAITING, INPROGRESS or END. */
    private String taskStatus;
    /** finished, unfinished or expired. */
    private String status;
    private double finishRate;
    private double liveCourseViewRate;
    private int minRequiredCourseLearnTime;
    private int minOptionalCourseLearnTime;
    private int minRequiredCourseFinishCount;
    private int minOptionalCourseFinishCount;
    /**
     * The field name is spelled as the received key, so renaming it would stop it being filled
     * from that key.
     */
    private double learnedRequiredCourseime;
    private double learnedOptionalCourseTime;
    private float onlineCourseRequireItemSetGrade;
    private float onlineCourseOptionalItemSetGrade;
    /**
     * The picks still missing are minOptionalCourseSelectCount minus
     * doneOptionalCourseSelectCount, for example 3 − 1 = 2. Nothing here stops done from exceeding
     * min, so a reader should clamp the result at 0.
     */
    private int minOptionalCourseSelectCount;
    private int doneOptionalCourseSelectCount;
    /** 1 when students may add optional online courses. */
    private int optionalCourseAvailable;
    private int totalResourceViewCount;
    /** Seconds. */
    private long totalResourceLeanTime;
    /** End and server time in ms. */
    private long endTime;
    /**
     * Taken from the server rather than the phone clock, so time left is endTime − systemTime in
     * ms. For example, 90 000 000 − 3 600 000 = 86 400 000 ms, one day.
     */
    private long systemTime;
    /**
     * A text form of the end, kept beside endTime. Neither is converted into the other here.
     */
    private String endDate;

    public String getItemName() {
        return itemName;
    }

    public int getAssessFlag() {
        return assessFlag;
    }

    public float getItemGrade() {
        return itemGrade;
    }

    public float getItemSetGrade() {
        return itemSetGrade;
    }

    public int getFinishCount() {
        return finishCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getExamPassCount() {
        return examPassCount;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    /**
     * Every other field keeps the value it was built with, but the task state can be replaced
     * after loading.
     */
    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getStatus() {
        return status;
    }

    public double getFinishRate() {
        return finishRate;
    }

    public double getLiveCourseViewRate() {
        return liveCourseViewRate;
    }

    public int getMinRequiredCourseLearnTime() {
        return minRequiredCourseLearnTime;
    }

    public int getMinOptionalCourseLearnTime() {
        return minOptionalCourseLearnTime;
    }

    public int getMinRequiredCourseFinishCount() {
        return minRequiredCourseFinishCount;
    }

    public int getMinOptionalCourseFinishCount() {
        return minOptionalCourseFinishCount;
    }

    public double getLearnedRequiredCourseime() {
        return learnedRequiredCourseime;
    }

    public double getLearnedOptionalCourseTime() {
        return learnedOptionalCourseTime;
    }

    public float getOnlineCourseRequireItemSetGrade() {
        return onlineCourseRequireItemSetGrade;
    }

    public float getOnlineCourseOptionalItemSetGrade() {
        return onlineCourseOptionalItemSetGrade;
    }

    public int getMinOptionalCourseSelectCount() {
        return minOptionalCourseSelectCount;
    }

    public int getDoneOptionalCourseSelectCount() {
        return doneOptionalCourseSelectCount;
    }

    public int getOptionalCourseAvailable() {
        return optionalCourseAvailable;
    }

    public int getTotalResourceViewCount() {
        return totalResourceViewCount;
    }

    public long getTotalResourceLeanTime() {
        return totalResourceLeanTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getSystemTime() {
        return systemTime;
    }

    public String getEndDate() {
        return endDate;
    }
}
