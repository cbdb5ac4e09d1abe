/*
 * Serializable holder that sorts a course's activities into separate ActivityBean lists, one per
 * kind of task named in the field comments, plus one extra taskList. Every field is read and
 * written only through its plain getter and setter. Nothing is given a default, so each list stays
 * null until a caller sets it.
 */
package com.lanvono.face2facecommon.factory.course;

import com.renlarel.factory.bean.ActivityBean;

import java.io.Serializable;
import java.util.List;

public class CoursesTaskBean implements Serializable {

    /**
     * None of these lists is created or copied here. A setter stores the caller's List instance
     * and the getter hands back that same instance, so changes made through either reference are
     * shared.
     */
    private List<ActivityBean> USERLOGTASK;   //用户登录
    private List<ActivityBean> PHOTOWALL;     //照片墙
    private List<ActivityBean> VOTE;          //投票
    private List<ActivityBean> DISCUSS;       //讨论
    private List<ActivityBean> HOMEWORK;      //作业
    private List<ActivityBean> QUESTIONNAIRE; //问卷调查
    private List<ActivityBean> RESOURCE;      //资源
    /**
     * REVIEWHOMEWORK carries the same inline label as HOMEWORK, but it is a separate list with its
     * own getter and setter.
     */
    private List<ActivityBean> REVIEWHOMEWORK;//作业
    private List<ActivityBean> EXAM;          //考试

    public List<ActivityBean> getUSERLOGTASK() {
        return USERLOGTASK;
    }

    public void setUSERLOGTASK(List<ActivityBean> USERLOGTASK) {
        this.USERLOGTASK = USERLOGTASK;
    }

    public List<ActivityBean> getPHOTOWALL() {
        return PHOTOWALL;
    }

    public void setPHOTOWALL(List<ActivityBean> PHOTOWALL) {
        this.PHOTOWALL = PHOTOWALL;
    }

    public List<ActivityBean> getVOTE() {
        return VOTE;
    }

    public void setVOTE(List<ActivityBean> VOTE) {
        this.VOTE = VOTE;
    }

    public List<ActivityBean> getDISCUSS() {
        return DISCUSS;
    }

    public void setDISCUSS(List<ActivityBean> DISCUSS) {
        this.DISCUSS = DISCUSS;
    }

    public List<ActivityBean> getHOMEWORK() {
        return HOMEWORK;
    }

    public void setHOMEWORK(List<ActivityBean> HOMEWORK) {
        this.HOMEWORK = HOMEWORK;
    }

    public List<ActivityBean> getQUESTIONNAIRE() {
        return QUESTIONNAIRE;
    }

    public void setQUESTIONNAIRE(List<ActivityBean> QUESTIONNAIRE) {
        this.QUESTIONNAIRE = QUESTIONNAIRE;
    }

    /**
     * taskList is kept apart from the per-kind lists and is never filled from them here; whatever
     * a caller sets is returned unchanged.
     */
    private List<ActivityBean> taskList;

    public List<ActivityBean> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<ActivityBean> taskList) {
        this.taskList = taskList;
    }

    public List<ActivityBean> getRESOURCE() {
        return RESOURCE;
    }

    public void setRESOURCE(List<ActivityBean> RESOURCE) {
        this.RESOURCE = RESOURCE;
    }

    public List<ActivityBean> getREVIEWHOMEWORK() {
        return REVIEWHOMEWORK;
    }

    public void setREVIEWHOMEWORK(List<ActivityBean> REVIEWHOMEWORK) {
        this.REVIEWHOMEWORK = REVIEWHOMEWORK;
    }

    public List<ActivityBean> getEXAM() {
        return EXAM;
    }

    public void setEXAM(List<ActivityBean> EXAM) {
        this.EXAM = EXAM;
    }
}
