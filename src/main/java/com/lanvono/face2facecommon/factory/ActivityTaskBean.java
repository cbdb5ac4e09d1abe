/*
 * Carries the data of one row of a multi-type list as a plain Serializable bean. The list reads
 * getItemType through MultiItemEntity to choose the row, and the row then reads the fields of its
 * own type. Whoever builds the rows decides through the setters which fields a row gets. Nothing
 * here checks that the type and the filled fields agree, so an unfilled field simply stays null or
 * 0. The margin fields travel with each row, so spacing can differ from row to row rather than
 * only by type.
 */
package com.lanvono.face2facecommon.factory;

import com.lanvono.face2facecommon.course.bean.CoursesAllBean;
import com.lanvono.face2facecommon.course.bean.CoursesBean;
import com.lanvono.face2facecommon.factory.sign.SignResponse;
import com.renlarel.common.view.recyclerview.entity.MultiItemEntity;
import com.renlarel.factory.bean.ActivityBean;
import com.renlarel.factory.bean.ActivitySimpleBean;

import java.io.Serializable;

/**
 * One row of the student home list. The item type picks the row (103 sign, 109 header, 112
 * course, 118 seminar, 120 resources, 140 homework, 141 evaluation, 142 online study, 214
 * courses to select); only the fields of that row are filled.
 */
public class ActivityTaskBean implements Serializable, MultiItemEntity {

    /**
     * Defaults to 0, which is none of the listed row types, so every row that is built needs
     * setItemType.
     */
    private int itemType;
    /** Header text, e.g. "今日课程". */
    private String todayCourses;
    /** 1 when the list has sign rows above the header. */
    private int hasSign;
    /**
     * The sign, course and activity payloads sit side by side, and for any one row most of them
     * stay null. A row must therefore only read the payload its type implies, or it gets null.
     */
    private SignResponse signBean;
    private CoursesBean courses;
    private CoursesAllBean coursesAll;
    /**
     * Full activity objects (evaluationBean, introspectionBean) and their simple forms
     * (evaluation, introspection) are separate fields set on their own. Filling one does not fill
     * the other.
     */
    private ActivityBean evaluationBean;
    private ActivityBean introspectionBean;
    private ActivitySimpleBean evaluation;
    private ActivitySimpleBean introspection;
    private ActivitySimpleBean homework;
    private ActivitySimpleBean resource;
    /**
     * Plain ints copied onto the row. This class does no unit conversion, so they hold whatever
     * the caller put in.
     */
    private int minRequiredCourseLearnTime;
    private int minOptionalCourseLearnTime;
    /** Number of elective courses still to select. */
    private int courseCount;
    /** Row margins in px. */
    private int marginTop;
    private int marginBottom;

    /**
     * Implements MultiItemEntity by returning the stored type unchanged.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getTodayCourses() {
        return todayCourses;
    }

    public void setTodayCourses(String todayCourses) {
        this.todayCourses = todayCourses;
    }

    public void setHasSign(int hasSign) {
        this.hasSign = hasSign;
    }

    public SignResponse getSignBean() {
        return signBean;
    }

    public void setSignBean(SignResponse signBean) {
        this.signBean = signBean;
    }

    public CoursesBean getCourses() {
        return courses;
    }

    public void setCourses(CoursesBean courses) {
        this.courses = courses;
    }

    public CoursesAllBean getCoursesAll() {
        return coursesAll;
    }

    public void setEvaluationBean(ActivityBean evaluationBean) {
        this.evaluationBean = evaluationBean;
    }

    public void setIntrospectionBean(ActivityBean introspectionBean) {
        this.introspectionBean = introspectionBean;
    }

    public ActivitySimpleBean getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(ActivitySimpleBean evaluation) {
        this.evaluation = evaluation;
    }

    public void setIntrospection(ActivitySimpleBean introspection) {
        this.introspection = introspection;
    }

    public ActivitySimpleBean getHomework() {
        return homework;
    }

    public void setHomework(ActivitySimpleBean homework) {
        this.homework = homework;
    }

    public ActivitySimpleBean getResource() {
        return resource;
    }

    public void setResource(ActivitySimpleBean resource) {
        this.resource = resource;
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

    public int getCourseCount() {
        return courseCount;
    }

    public void setCourseCount(int courseCount) {
        this.courseCount = courseCount;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }
}
