package com.lanvono.face2facecommon.factory.studysituation;

import java.io.Serializable;
import java.util.List;

/**
 * A student's learning situation: total grade and rank, and the figures per item, split into
 * task (async), live (sync), manual grade changes, resources and online courses.
 */
public class StudentStudySituation implements Serializable {

    public double totalGrade;
    public int rank;
    public OnlineCourseItem onlineCourseItem;
    private double asyncTrainingGrade;
    private float manuallyOperateGrade;
    private StudentStudyGradeSituation gradeConfig;
    private StudentStudyResourceBean resourceItem;
    private List<ActivityItemType> asyncItems;
    private List<ActivityItemType> syncItems;
    private List<ActivityItemType> manuallyItems;

    public double getAsyncTrainingGrade() {
        return asyncTrainingGrade;
    }

    public float getManuallyOperateGrade() {
        return manuallyOperateGrade;
    }

    public StudentStudyGradeSituation getGradeConfig() {
        return gradeConfig;
    }

    public StudentStudyResourceBean getResourceItem() {
        return resourceItem;
    }

    public List<ActivityItemType> getAsyncItems() {
        return asyncItems;
    }

    public List<ActivityItemType> getSyncItems() {
        return syncItems;
    }

    public List<ActivityItemType> getManuallyItems() {
        return manuallyItems;
    }
}
