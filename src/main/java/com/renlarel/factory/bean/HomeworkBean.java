/*
 * Holds one homework record as plain fields with getters and setters, and also exposes it through
 * the ContentCommonBean methods for title, content, date, images and author. The author methods
 * getUserName, getRole, getAvatar and getUserId read from the nested user object, not from fields
 * of this class. setUser must therefore have been called with a non-null value first, or they
 * throw NullPointerException. The userId field is a separate value, reached only through
 * setUserId, setEvaluateId and getEvaluateId.
 */
package com.renlarel.factory.bean;

import com.renlarel.common.view.ninegrid.ImageInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Description: 作业Json标准类
 */

public class HomeworkBean implements Serializable, ContentCommonBean{
    private long activityId;
    private long clazzId;
    private long courseId;
    private String content;
    private long pictureBatchId;
    private long homeworkId;
    private String userId;
    private String createDate;
    private long orderList;
    private String title;
    /**
     * submitHomeworkRewards is a float while score below is a double; both read 0 when unset, the
     * same as a real zero.
     */
    private float submitHomeworkRewards;
    private String scoreStatus;
    private String scoreLevel;

    /**
     * 评审作业要用
     */
    private String reviewHomeWorkEndTime;

    /**
     * The reviewStatus and activityStatus fields these accessors use are declared further down,
     * next to score.
     */
    public String getReviewStatus() {
        return reviewStatus;
    }

    public void setReviewStatus(String reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public String getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(String activityStatus) {
        this.activityStatus = activityStatus;
    }

    private long commentCount;  //评论数

    private int rank;

    /**
     * The getter returns this list itself, not a copy; it is null until set.
     */
    private List<String> keywords;

    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Returns the userId field, the same one setUserId writes, not the user object's id that
     * getUserId returns.
     */
    public String getEvaluateId() {
        return userId;
    }

    /**
     * Writes the same userId field as setUserId, so whichever of the two is called last wins.
     */
    public void setEvaluateId(String userId) {
        this.userId = userId;
    }

    public long getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(long homeworkId) {
        this.homeworkId = homeworkId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public long getOrderList() {
        return orderList;
    }

    public void setOrderList(long orderList) {
        this.orderList = orderList;
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    /**
     * Stores into the userId field only. getUserId ignores that field and reads user instead, so
     * this call does not change what getUserId returns.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public long getClazzId() {
        return clazzId;
    }

    public void setClazzId(long clazzId) {
        this.clazzId = clazzId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getPictureBatchId() {
        return pictureBatchId;
    }

    public void setPictureBatchId(long pictureBatchId) {
        this.pictureBatchId = pictureBatchId;
    }

    public String getScoreStatus() {
        return scoreStatus;
    }

    public void setScoreStatus(String scoreStatus) {
        this.scoreStatus = scoreStatus;
    }

    public long getScoreUserId() {
        return scoreUserId;
    }

    public void setScoreUserId(long scoreUserId) {
        this.scoreUserId = scoreUserId;
    }

    public String getScoreTime() {
        return scoreTime;
    }

    public void setScoreTime(String scoreTime) {
        this.scoreTime = scoreTime;
    }

    public String getScoreLevel() {
        return scoreLevel;
    }

    public void setScoreLevel(String scoreLevel) {
        this.scoreLevel = scoreLevel;
    }

    public List<ImageInfo> getPictureList() {
        return pictureList;
    }

    public void setPictureList(List<ImageInfo> pictureList) {
        this.pictureList = pictureList;
    }

    private long scoreUserId;
    private String scoreTime;
    private List<ImageInfo> pictureList;

    private UserBean user;
    /**
     * The homework's own identification, separate from the user's identification that getUserId
     * reads.
     */
    private long identification;

    /**
     * Adds nothing to the defaults: references start null and numbers 0.
     */
    public HomeworkBean(){

    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public long getIdentification() {
        return identification;
    }

    public void setIdentification(long identification) {
        this.identification = identification;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public List<ImageInfo> getImageList() {
        // Returns pictureList itself, the same object getPictureList returns, so the interface
        // method and the bean getter always agree.
        return pictureList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getUserName() {
        // Dereferences user without a null check, so a bean with no user set throws
        // NullPointerException here; getRole and getAvatar below behave the same way.
        return user.getName();
    }

    @Override
    public String getRole() {
        return user.getRole();
    }

    @Override
    public String getDate() {
        // The interface date is createDate as stored, the same String getCreateDate returns, with
        // no formatting.
        return createDate;
    }

    @Override
    public String getAvatar() {
        return user.getAvatar();
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getUserId() {
        // Turns the user's identification into text by string concatenation, so for example 42
        // becomes "42". It throws NullPointerException when user is null and never reads the
        // userId field.
        return "" + user.getIdentification();
    }


    public int getAttachmentCount() {
        return attachmentCount;
    }

    public void setAttachmentCount(int attachmentCount) {
        this.attachmentCount = attachmentCount;
    }

    /**
     * attachmentCount is stored on its own and is not derived from attachmentList, so the two can
     * differ; the getter returns whatever was last set.
     */
    private int attachmentCount;

    public List<ExtfileEntity> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(List<ExtfileEntity> attachmentList) {
        this.attachmentList = attachmentList;
    }

    private List<ExtfileEntity> attachmentList;

    public float getSubmitHomeworkRewards() {
        return submitHomeworkRewards;
    }

    public void setSubmitHomeworkRewards(float submitHomeworkRewards) {
        this.submitHomeworkRewards = submitHomeworkRewards;
    }

    private double score;
    /**
     * The reviewer list is held as the caller's list itself, and it is null until set.
     */
    private List<HomeworkReviewUser> studentReviewList;
    private String reviewStatus;
    private String activityStatus;

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public List<HomeworkReviewUser> getStudentReviewList() {
        return studentReviewList;
    }

    public void setStudentReviewList(List<HomeworkReviewUser> studentReviewList) {
        this.studentReviewList = studentReviewList;
    }

    public String getReviewHomeWorkEndTime() {
        return reviewHomeWorkEndTime;
    }

    public void setReviewHomeWorkEndTime(String reviewHomeWorkEndTime) {
        this.reviewHomeWorkEndTime = reviewHomeWorkEndTime;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    private String auditStatus;
    /**
     * Set independently of auditStatus; nothing here clears it when the status changes.
     */
    private String auditFailtureReason;

    public String getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getAuditFailtureReason() {
        return auditFailtureReason;
    }

    public void setAuditFailtureReason(String auditFailtureReason) {
        this.auditFailtureReason = auditFailtureReason;
    }
}
