package com.lanvono.face2facecommon.factory.integral;

/**
 * One task of a sub-group: its name and course, how many members finished it, and what a
 * reminder about it sends back (targetType, memberAndStage).
 */
public class IntegralListSubData {

    private String name;
    private String courseName;
    private int finishCount;
    private int totalCount;
    private String targetType;
    /** The unfinished members and the task's stage, as the remind request takes them. */
    private String memberAndStage;
    /** 1 once the unfinished members were reminded. */
    private int remindFlag;

    public String getName() {
        return name;
    }

    public String getCourseName() {
        return courseName;
    }

    public int getFinishCount() {
        return finishCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getMemberAndStage() {
        return memberAndStage;
    }

    public int getRemindFlag() {
        return remindFlag;
    }

    public void setRemindFlag(int remindFlag) {
        this.remindFlag = remindFlag;
    }
}
