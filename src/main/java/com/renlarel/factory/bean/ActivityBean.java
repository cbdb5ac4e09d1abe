/*
 * Holds one activity as a flat set of private fields behind plain getters and setters, stacked on
 * the basic activity fields it inherits from ActivitySimpleBean. No method computes anything.
 * Every getter returns the stored value and every setter overwrites it, so a reader gets exactly
 * what was last set, or null, 0 or false if nothing was. The bean's link to a list widget is
 * getItemType, which returns beanType, so the layout a multi-item list picks for this bean is
 * whatever setBeanType stored. Equality and hashing are inherited and look only at identification,
 * so two beans with the same id compare equal whatever their other fields hold.
 */
package com.renlarel.factory.bean;

import com.renlarel.common.view.ninegrid.ImageInfo;
import com.renlarel.common.view.recyclerview.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 活动bean
 */

public class ActivityBean extends ActivitySimpleBean implements MultiItemEntity, Serializable {
    //选择类型的教师 ,逗号隔开
    private String specifyTeacher;
    //选择类型的学生
    private String specifyStudent;
    //材料数
    private int count;
    //班级ID
    private long clazzId;
    //课程ID
    private long courseId;
    /**
     * Course display name kept next to courseId. Nothing here keeps the two in step, so setting
     * one leaves the other unchanged.
     */
    private String courseName;
    //活动标题
    private String name;
    //用户ID
    private String userId;
    /**
     * Held as text, unlike the long ids above, and stored and returned exactly as given.
     */
    private String imId;
    //是否可报名
    private String isAttend;
    /**
     * isOverdue, isNotStarte and scoreable are state flags held as Strings, not booleans. A field
     * that was never set reads as null rather than false, so any comparison against it must allow
     * for null.
     */
    private String isOverdue;
    private String isNotStarte;
    private String scoreable;
    private String modleId;
    /**
     * The getter hands back this same List object and the setter keeps the caller's list itself,
     * so changes made through either reference show up in the other; it is null until set.
     */
    private List<ImageInfo> pictureList;
    //图片id
    private long pictureBatchId;
    //顺序
    private long orderList;
    //活动剩余名额
    private String limitCount;

    /**
     * These fields are set one by one, with no check that they fit together; the primitive ones
     * such as resourceId and parentId read 0 when never set.
     */
    private String resourceType;
    private long resourceId;
    private String linkUrl;
    private String openMode;
    private long parentId;
    private String status;
    private int studentCount;
    private String localPath;
    /**
     * activityRemindFlag and downloadFlag are int flags, so their getters return the raw number.
     * isActivityRemindFlag also returns that int, not a boolean, despite its is-prefix.
     */
    private int activityRemindFlag;
    private int downloadFlag;
    private boolean checkDelete;

    private String homeWorkId;

    private int minCountLimit;

    private int isGrouped;

    /**
     * A double, so an unset score reads 0.0 and cannot be told apart from a real score of zero.
     */
    private double overallScore;

    private String mainTeacherName;

    private String auditStatus;

    private String level;

    private int mineHomeworkEditable;

    /**
     * Public and without accessors, so it is read and written directly as a field. It starts at 0,
     * and nothing in this class changes it.
     */
    public int index;

    //是否以审核通过学员
    private int pass;

    /**
     * A boxed Integer, unlike the int fields around it, so it is null when never set. Unboxing it
     * into an int while it is null throws NullPointerException.
     */
    private Integer reviewState;

    public String getMainTeacherName() {
        return mainTeacherName;
    }

    public void setMainTeacherName(String mainTeacherName) {
        this.mainTeacherName = mainTeacherName;
    }

    public int getPass() {
        return pass;
    }

    public void setPass(int pass) {
        this.pass = pass;
    }

    public Integer getReviewState() {
        return reviewState;
    }

    public void setReviewState(Integer reviewState) {
        this.reviewState = reviewState;
    }

    public double getOverallScore() {
        return overallScore;
    }

    public void setOverallScore(double overallScore) {
        this.overallScore = overallScore;
    }

    public String getHomeWorkId() {
        return homeWorkId;
    }

    public void setHomeWorkId(String homeWorkId) {
        this.homeWorkId = homeWorkId;
    }

    public String getOpenMode() {
        return openMode;
    }

    public void setOpenMode(String openMode) {
        this.openMode = openMode;
    }

    public int isActivityRemindFlag() {
        return activityRemindFlag;
    }

    public void setActivityRemindFlag(int activityRemindFlag) {
        this.activityRemindFlag = activityRemindFlag;
    }

    public int getMinCountLimit() {
        return minCountLimit;
    }

    public void setMinCountLimit(int minCountLimit) {
        this.minCountLimit = minCountLimit;
    }

    public int getIsGrouped() {
        return isGrouped;
    }

    public void setIsGrouped(int isGrouped) {
        this.isGrouped = isGrouped;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public int getMineHomeworkEditable() {
        return mineHomeworkEditable;
    }

    public void setMineHomeworkEditable(int mineHomeworkEditable) {
        this.mineHomeworkEditable = mineHomeworkEditable;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * Two accessor pairs, getMineHomeWork/setMineHomeWork and getMineHomework/setMineHomework,
     * both use this one field, so a value set through either spelling is seen through both.
     */
    private HomeworkBean mineHomework;
    /**
     * 用于表示活动开启状态
     */
    private String openStatus;

    private int operationStatus;

    private long learnTime;

    /**
     * 该活动已有多少人学习
     */
    private long viewPeopleCount;

    /**
     * the list of the file on publish homework
     */
    private List<ExtfileEntity> publishhomeworkAttachmentList;

    public String getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    /**
     * Adds nothing to the field defaults: object, String and Integer fields start null, numbers 0
     * and booleans false until a setter runs.
     */
    public ActivityBean(){

    }

    /**
     * 浏览次数
     */
    private long viewCount;

    /**
     * submitCount and totalUserCount are stored separately; no method derives one from the other
     * or any ratio between them.
     */
    private long submitCount;
    private long totalUserCount;

    public long getSubmitCount() {
        return submitCount;
    }

    public void setSubmitCount(long submitCount) {
        this.submitCount = submitCount;
    }

    public long getTotalUserCount() {
        return totalUserCount;
    }

    public void setTotalUserCount(long totalUserCount) {
        this.totalUserCount = totalUserCount;
    }

    public HomeworkBean getMineHomeWork() {
        return mineHomework;
    }

    public void setMineHomeWork(HomeworkBean mineHomework) {
        this.mineHomework = mineHomework;
    }

    /**
     * order (int) and orderList (long) are distinct fields, so setting one leaves the other as it
     * was.
     */
    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    private int order;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getIsAttend() {
        return isAttend;
    }

    public void setIsAttend(String isAttend) {
        this.isAttend = isAttend;
    }

    public String getOpenStatus() {
        return openStatus;
    }

    public void setOpenStatus(String openStatus) {
        this.openStatus = openStatus;
    }

    private long createUserId;

    public long getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(long createUserId) {
        this.createUserId = createUserId;
    }

    /**
     * Returns the stored ArrayList itself, so adding or removing users through it changes this
     * bean's list; it is null until setUserList runs.
     */
    public ArrayList<UserBean> getUserList() {
        return userList;
    }

    public void setUserList(ArrayList<UserBean> userList) {
        this.userList = userList;
    }

    //报名学生列表
    private ArrayList<UserBean> userList;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Dates and times in this class are kept as Strings and never parsed here, so their format is
     * whatever the setter was given.
     */
    private String createDate;//创建日期

    private String title;
    private String content;

    public long getPictureBatchId() {
        return pictureBatchId;
    }

    public void setPictureBatchId(long pictureBatchId) {
        this.pictureBatchId = pictureBatchId;
    }

    /**
     * Overrides the parent's accessor but reads the same inherited protected beginTime field, so
     * the parent's accessors and these always see one shared value.
     */
    @Override
    public String getBeginTime() {
        return beginTime;
    }

    @Override
    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    /**
     * Same as the begin time: one inherited endTime field backs both classes' accessors.
     */
    @Override
    public String getEndTime() {
        return endTime;
    }

    @Override
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public long getClazzId() {
        return clazzId;
    }

    public void setClazzId(long clazzId) {
        this.clazzId = clazzId;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public String getSpecifyStudent() {
        return specifyStudent;
    }

    public void setSpecifyStudent(String specifyStudent) {
        this.specifyStudent = specifyStudent;
    }

    public String getSpecifyTeacher() {
        return specifyTeacher;
    }

    public void setSpecifyTeacher(String specifyTeacher) {
        this.specifyTeacher = specifyTeacher;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getScoreable() {
        return scoreable;
    }

    public void setScoreable(String scoreable) {
        this.scoreable = scoreable;
    }

    public String getModleId() {
        return modleId;
    }

    public void setModleId(String modleId) {
        this.modleId = modleId;
    }

    public List<ImageInfo> getPictureList() {
        return pictureList;
    }

    public void setPictureList(List<ImageInfo> pictureList) {
        this.pictureList = pictureList;
    }

    /**
     * Like the time accessors, getType and setType use the inherited protected type field, so each
     * object has one type value.
     */
    @Override
    public String getType() {
        return type;
    }

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public void setStudentCount(int studentCount) {
        this.studentCount = studentCount;
    }

    public String getIsOverdue() {
        return isOverdue;
    }

    public void setIsOverdue(String isOverdue) {
        this.isOverdue = isOverdue;
    }

    public String getIsNotStarte() {
        return isNotStarte;
    }

    public void setIsNotStarte(String isNotStarte) {
        this.isNotStarte = isNotStarte;
    }

    public long getResourceId() {
        return resourceId;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOperationStatus() {
        return operationStatus;
    }

    public void setOperationStatus(int operationStatus) {
        this.operationStatus = operationStatus;
    }

    public int getDownloadFlag() {
        return downloadFlag;
    }

    public void setDownloadFlag(int downloadFlag) {
        this.downloadFlag = downloadFlag;
    }

    public long getViewCount() {
        return viewCount;
    }

    public void setViewCount(long viewCount) {
        this.viewCount = viewCount;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /**
     * beanType is the value getItemType reports. Left unset, it is 0, so getItemType then reports
     * 0.
     */
    public int getBeanType() {
        return beanType;
    }

    public void setBeanType(int beanType) {
        this.beanType = beanType;
    }

    private int beanType;//当前bean类型，用于多布局加载使用

    /**
     * Implements MultiItemEntity by returning beanType, so changing the item type means calling
     * setBeanType; there is no separate field for it.
     */
    @Override
    public int getItemType() {
        return beanType;
    }

    /**
     * 用于活动学生删除功能使用
     */
    public boolean isCheckDelete() {
        return checkDelete;
    }

    public void setCheckDelete(boolean checkDelete) {
        this.checkDelete = checkDelete;
    }

    /**
     * 用于学生中心的快捷回复栏的图标显示控制
     */
    private boolean notShowShareBtn;

    public boolean isNotShowShareBtn() {
        return notShowShareBtn;
    }

    public void setNotShowShareBtn(boolean notShowShareBtn) {
        this.notShowShareBtn = notShowShareBtn;
    }

    public HomeworkBean getMineHomework() {
        return mineHomework;
    }

    public void setMineHomework(HomeworkBean mineHomework) {
        this.mineHomework = mineHomework;
    }

    public long getLearnTime() {
        return learnTime;
    }

    public void setLearnTime(long learnTime) {
        this.learnTime = learnTime;
    }

    /**
     * viewPeopleCount is kept apart from viewCount, and neither is updated from the other.
     */
    public long getViewPeopleCount() {
        return viewPeopleCount;
    }

    public void setViewPeopleCount(long viewPeopleCount) {
        this.viewPeopleCount = viewPeopleCount;
    }

    /**
     * Returns the stored list itself, not a copy; it is null until set.
     */
    public List<ExtfileEntity> getPublishhomeworkAttachmentList() {
        return publishhomeworkAttachmentList;
    }

    public void setPublishhomeworkAttachmentList(List<ExtfileEntity> publishhomeworkAttachmentList) {
        this.publishhomeworkAttachmentList = publishhomeworkAttachmentList;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * 评审作业使用字段
     */
    private int reviewHomeWorkCount;
    private String reviewHomeWorkEndTime;

    public int getReviewHomeWorkCount() {
        return reviewHomeWorkCount;
    }

    public void setReviewHomeWorkCount(int reviewHomeWorkCount) {
        this.reviewHomeWorkCount = reviewHomeWorkCount;
    }

    public String getReviewHomeWorkEndTime() {
        return reviewHomeWorkEndTime;
    }

    public void setReviewHomeWorkEndTime(String reviewHomeWorkEndTime) {
        this.reviewHomeWorkEndTime = reviewHomeWorkEndTime;
    }

    public long getFinishCount() {
        return finishCount;
    }

    public void setFinishCount(long finishCount) {
        this.finishCount = finishCount;
    }

    private long finishCount;
    /**
     * 活动剩余名额
     */
    public String getLimitCount() {
        // Although it is described as a remaining quota, it is a String, so numeric use needs
        // parsing and a null value must be handled.
        return limitCount;
    }

    public void setLimitCount(String limitCount) {
        this.limitCount = limitCount;
    }

}
