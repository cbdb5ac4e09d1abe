/*
 * Public-field holder for a learning-statistics rule: course time, count and completion
 * thresholds, date strings and resource limits, with no behaviour.
 */
package com.lanvono.face2facecommon.studysituation;

public class LearnStatisticsRule {

    public long orderList;
    /**
     * The explicit zero here and on resourceLearnTime matches Java's default for numeric fields.
     */
    public int resourceViewCount = 0;
    public String beginDate;
    public String createDate;
    public int minRequiredCourseLearnTime;
    public int requiredCourseNeedAllDone;
    public int minRequiredCourseFinishCount;
    public int whetherOnlineCourseRule;
    public int minOptionalCourseLearnTime;
    public long resourceLearnTime = 0;
    public int minOptionalCourseFinishCount;
    public String endDate;
    public int optionalCourseNeedAllDone;
    public int minOptionalCourseSelectCount;
    public long identification;
    public String resourceEndTime;
}
