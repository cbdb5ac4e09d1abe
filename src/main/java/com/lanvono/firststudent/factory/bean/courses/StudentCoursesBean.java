/*
 * Holds a student's summary data as one mutable serializable object: learning-time minimums,
 * course and activity counts, grades, finish rates, and lists of pending tasks, sign-ins, courses,
 * homework and evaluations. Every value except the two finish rates is a private field reached
 * through a plain getter and setter with no checks or derived logic, so each getter returns
 * exactly what was last set. Nothing is computed here: totals, rates and grades are stored
 * independently, so whoever fills the object keeps them consistent.
 */
package com.lanvono.firststudent.factory.bean.courses;

import com.renlarel.factory.bean.ActivityBean;
import com.renlarel.factory.bean.ActivitySimpleBean;
import com.lanvono.face2facecommon.course.bean.CoursesBean;
import com.lanvono.face2facecommon.factory.ActivityTaskBean;
import com.lanvono.face2facecommon.factory.resource.ResourceModel;
import com.lanvono.face2facecommon.factory.sign.SignResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 获取队员首页的信息实体类
 */

public class StudentCoursesBean implements Serializable{

    /**
     * 最小的课程学习时间
     */
    private int minRequiredCourseLearnTime;
    /**
     * Optional-course counterpart to the required minimum above; no unit or range is enforced
     * here, and it stays 0 until set.
     */
    private int minOptionalCourseLearnTime;

    /**
     * 是否有头像 1-有 -1-没有
     */
    private int hasHeadFlag;

    /**
     * 到选课id
     */
    private int defaultCourseId;

    /**
     * 到选课个数
     */
    private int toSelectCourseCount;

    /**
     * 待办任务
     */
    private List<ActivityTaskBean> activityTaskList;

    /**
     * 签到活动（个）
     */
    private List<SignResponse> signList;

    /**
     * 签到活动（个）
     */
    private List<SignResponse> signTasks;

    /**
     * 课程 (门)
     */
    private List<CoursesBean> courseList;

    /**
     * 课堂总结
     */
    private ActivitySimpleBean introspection;

    /**
     * 课满意度评价
     */
    private ActivitySimpleBean evaluation;

    /**
     * 课堂作业
     */
    private List<ActivityBean> activityHomeworkList;

    /**
     * 课堂评估 字段类似于课满意度
     */
    private List<ActivityBean> activityEvaluationList;

    /**
     * 学习的课程数量
     */
    private int courseCount;

    /**
     * 教育活动总数（精品课程）
     */
    private int defaultActivityCount;

    /**
     * 完成的教育活动数（精品课程）
     */
    private int finishDefaultActivityCount;

    /**
     * 其他课程学习活动数
     */
    private int courseActivityCount;

    /**
     * 完成的其他课程学习活动数
     */
    private int finishCourseActivityCount;

    /**
     * Plain int with no enforced set of values; it reads 0 when never set.
     */
    private int systemBanned;  //系统屏蔽

    /**
     * The field and its getter and setter share the spelling recourceList, so a rename has to
     * change all three together.
     */
    private ResourceModel recourceList; //学习支持

    /**
     * Returns the stored reference as is, which is null until setRecourceList is called.
     */
    public ResourceModel getRecourceList() {
        return recourceList;
    }

    public void setRecourceList(ResourceModel recourceList) {
        this.recourceList = recourceList;
    }

    public int getMinRequiredCourseLearnTime() {
        return minRequiredCourseLearnTime;
    }

    public void setMinRequiredCourseLearnTime(int minRequiredCourseLearnTime) {
        this.minRequiredCourseLearnTime = minRequiredCourseLearnTime;
    }

    public int getMinOptionalCourseLearnTime() {
        return minOptionalCourseLearnTime;
    }

    public void setMinOptionalCourseLearnTime(int minOptionalCourseLearnTime) {
        this.minOptionalCourseLearnTime = minOptionalCourseLearnTime;
    }

    /**
     * 面授培训成绩
     */
    private float syncTrainingGrade;

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object; it
     * is null until set.
     */
    public List<ActivityBean> getActivityHomeworkList() {
        return activityHomeworkList;
    }

    public void setActivityHomeworkList(List<ActivityBean> activityHomeworkList) {
        this.activityHomeworkList = activityHomeworkList;
    }

    public List<ActivityBean> getActivityEvaluationList() {
        return activityEvaluationList;
    }

    public void setActivityEvaluationList(List<ActivityBean> activityEvaluationList) {
        this.activityEvaluationList = activityEvaluationList;
    }

    /**
     * The backing field is declared further down; Java field order has no effect on these
     * accessors.
     */
    public float getOfflineCourseGrade() {
        return offlineCourseGrade;
    }

    public void setOfflineCourseGrade(float offlineCourseGrade) {
        this.offlineCourseGrade = offlineCourseGrade;
    }

    public float getOnlineCourseGrade() {
        return onlineCourseGrade;
    }

    public void setOnlineCourseGrade(float onlineCourseGrade) {
        this.onlineCourseGrade = onlineCourseGrade;
    }

    /**
     * 离线课程成绩
     */
    private float offlineCourseGrade;
    /**
     * Public field with no accessor; it starts at 0.0 like any unset double.
     */
    public double offlineCourseFinishRate;

    /**
     * Starts at -1 rather than 0, so an object whose field was never assigned reports -1, unlike
     * offlineCourseFinishRate above.
     */
    public double onlineCourseFinishRate=-1;
    /**
     * 线上课程成绩
     */
    private float onlineCourseGrade;

    /**
     * Face-to-face training grade, stored apart from totalGrade; setting it does not change any
     * other grade.
     */
    public float getSyncTrainingGrade() {
        return syncTrainingGrade;
    }
    public void setSyncTrainingGrade(float syncTrainingGrade) {
        this.syncTrainingGrade = syncTrainingGrade;
    }

    /**
     * 离线培训成绩
     */
    private float asyncTrainingGrade;

    public float getAsyncTrainingGrade() {
        return asyncTrainingGrade;
    }
    public void setAsyncTrainingGrade(float asyncTrainingGrade) {
        this.asyncTrainingGrade = asyncTrainingGrade;
    }
    /**
     * 学习进度
     */
    private double studyFinishRate;

    /**
     * Stored as a double with no range check, so any value set, including one above 1 or below 0,
     * is returned unchanged.
     */
    public double getStudyFinishRate() {
        return studyFinishRate;
    }

    public void setStudyFinishRate(double studyFinishRate) {
        this.studyFinishRate = studyFinishRate;
    }

    /**
     * Per the field's comment only 1 and -1 are meaningful, but the int defaults to 0 when unset,
     * which is neither.
     */
    public int getHasHeadFlag() {
        return hasHeadFlag;
    }

    public void setHasHeadFlag(int hasHeadFlag) {
        this.hasHeadFlag = hasHeadFlag;
    }

    public int getCourseCount() {
        return courseCount;
    }

    public void setCourseCount(int courseCount) {
        this.courseCount = courseCount;
    }

    /**
     * Total and finished counts live in separate fields; nothing here keeps the finished count at
     * or below the total.
     */
    public int getDefaultActivityCount() {
        return defaultActivityCount;
    }

    public void setDefaultActivityCount(int defaultActivityCount) {
        this.defaultActivityCount = defaultActivityCount;
    }

    public int getFinishDefaultActivityCount() {
        return finishDefaultActivityCount;
    }

    public void setFinishDefaultActivityCount(int finishDefaultActivityCount) {
        this.finishDefaultActivityCount = finishDefaultActivityCount;
    }

    /**
     * Same pattern as the default-activity pair: courseActivityCount and finishCourseActivityCount
     * are set independently.
     */
    public int getCourseActivityCount() {
        return courseActivityCount;
    }

    public void setCourseActivityCount(int courseActivityCount) {
        this.courseActivityCount = courseActivityCount;
    }

    public int getFinishCourseActivityCount() {
        return finishCourseActivityCount;
    }

    public void setFinishCourseActivityCount(int finishCourseActivityCount) {
        this.finishCourseActivityCount = finishCourseActivityCount;
    }


    /**
     * signTasks and signList are separate fields of the same type, so setting one leaves the other
     * untouched.
     */
    public List<SignResponse> getSignTasks() {
        return signTasks;
    }

    public void setSignTasks(List<SignResponse> signTasks) {
        this.signTasks = signTasks;
    }

    public List<SignResponse> getSignList() {
        return signList;
    }

    public void setSignList(List<SignResponse> signList) {
        this.signList = signList;
    }

    public List<CoursesBean> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<CoursesBean> courseList) {
        this.courseList = courseList;
    }

    public List<ActivityTaskBean> getActivityTaskList() {
        return activityTaskList;
    }

    public void setActivityTaskList(List<ActivityTaskBean> activityTaskList) {
        this.activityTaskList = activityTaskList;
    }

    /**
     * evaluation holds a single ActivitySimpleBean, whereas activityEvaluationList holds a list of
     * ActivityBean; the two are set independently.
     */
    public ActivitySimpleBean getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(ActivitySimpleBean evaluation) {
        this.evaluation = evaluation;
    }

    public ActivitySimpleBean getIntrospection() {
        return introspection;
    }

    public void setIntrospection(ActivitySimpleBean introspection) {
        this.introspection = introspection;
    }

    /**
     * Reads 0 when never set, since int fields default to 0.
     */
    public int getDefaultCourseId() {
        return defaultCourseId;
    }

    public void setDefaultCourseId(int defaultCourseId) {
        this.defaultCourseId = defaultCourseId;
    }

    public int getToSelectCourseCount() {
        return toSelectCourseCount;
    }

    public void setToSelectCourseCount(int toSelectCourseCount) {
        this.toSelectCourseCount = toSelectCourseCount;
    }

    /**
     * 待复核作业数量
     */
    private int waittingReviewHomeworkCount;

    /**
     * The misspelling waitting is used consistently in the field and both accessors, so all three
     * must change together.
     */
    public int getWaittingReviewHomeworkCount() {
        return waittingReviewHomeworkCount;
    }

    public void setWaittingReviewHomeworkCount(int waittingReviewHomeworkCount) {
        this.waittingReviewHomeworkCount = waittingReviewHomeworkCount;
    }

    /**
     * Stored directly, not derived from the sync, async, offline or online grades.
     */
    private float totalGrade;                   //总的成绩

    public float getTotalGrade() {
        return totalGrade;
    }

    public void setTotalGrade(float totalGrade) {
        this.totalGrade = totalGrade;
    }

    /**
     * Returns whatever int was last set, with no interpretation applied here.
     */
    public int getSystemBanned() {
        return systemBanned;
    }

    public void setSystemBanned(int systemBanned) {
        this.systemBanned = systemBanned;
    }
}
