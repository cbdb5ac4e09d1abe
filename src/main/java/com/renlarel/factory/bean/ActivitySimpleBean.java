/*
 * Holds the basic activity fields behind plain getters and setters, plus a second set of item_
 * fields and two nested ActivityBean references. The protected fields are shared with the
 * ActivityBean subclass, whose accessors for type and the begin and end times read and write these
 * same fields. Equality and hashing use identification alone. A bean can therefore be found by id
 * in a hash-based set or map, as long as identification is not changed while the bean is stored
 * there.
 */
package com.renlarel.factory.bean;

import java.io.Serializable;

/**
 * Description: 让活动bean拆分用的，用于首页返回的bean
 *              这里主要是维护活动的基本信息
 */

public class ActivitySimpleBean implements Serializable {




    public String getStudentActivityStatus() {
        return studentActivityStatus;
    }

    public void setStudentActivityStatus(String studentActivityStatus) {
        this.studentActivityStatus = studentActivityStatus;
    }

    public String getItem_studentActivityStatus() {
        return item_studentActivityStatus;
    }

    public void setItem_studentActivityStatus(String item_studentActivityStatus) {
        this.item_studentActivityStatus = item_studentActivityStatus;
    }

    //活动当前正在开启的对应的学生活动
    private String studentActivityStatus;
    /**
     * studentActivityStatus and item_studentActivityStatus are separate Strings; setting one does
     * not touch the other.
     */
    private String item_studentActivityStatus;
    //专家
    private String expert;
    //活动名称
    private String activityName;
    //ID
    protected long identification;
    //是否完成
    protected int isFinish;
    //活动类型
    protected String type;
    //活动截止时间
    protected String endTime;
    //活动开始时间
    protected String beginTime;
    //是否已过时间
    protected boolean outDate;
    //是否未到达时间
    protected boolean unStartDate;
    //当前活动状态
    protected int currentStatus;
    //学生对应课前活动是否开启
    protected int hasBegin;

    /**
     * The item_ fields parallel id, name, isFinish and expert but are separate storage. equals and
     * hashCode ignore them, so two beans with the same identification but different item_id still
     * compare equal.
     */
    private long item_id;
    private String item_name;
    private int item_isFinish;
    private String item_expert;

    //当前默认跟随的对象
    private ActivityBean item_activityBean;
    /**
     * A field of the subclass type, so a bean can carry another full ActivityBean. Both this field
     * and item_activityBean start null, and their getters return the stored object itself.
     */
    private ActivityBean activityBean;

    /**
     * resourceBean, item_resourceBean, resource_type and item_resource_type are four independent
     * fields; nothing keeps a type String in line with its bean.
     */
    private ResourceBean item_resourceBean;
    private ResourceBean resourceBean;
    private String item_resource_type;
    private String resource_type;

    public ResourceBean getResourceBean() {
        return resourceBean;
    }

    public void setResourceBean(ResourceBean resourceBean) {
        this.resourceBean = resourceBean;
    }

    public ResourceBean getItem_resourceBean() {
        return item_resourceBean;
    }

    public void setItem_resourceBean(ResourceBean item_resourceBean) {
        this.item_resourceBean = item_resourceBean;
    }

    public String getResource_type() {
        return resource_type;
    }

    public void setResource_type(String resource_type) {
        this.resource_type = resource_type;
    }

    public String getItem_resource_type() {
        return item_resource_type;
    }

    public void setItem_resource_type(String item_resource_type) {
        this.item_resource_type = item_resource_type;
    }

    public ActivityBean getActivityBean() {
        return activityBean;
    }

    public void setActivityBean(ActivityBean activityBean) {
        this.activityBean = activityBean;
    }

    public ActivityBean getItem_activityBean() {
        return item_activityBean;
    }

    public void setItem_activityBean(ActivityBean item_activityBean) {
        this.item_activityBean = item_activityBean;
    }

    public String getItem_expert() {
        return item_expert;
    }

    public void setItem_expert(String item_expert) {
        this.item_expert = item_expert;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public long getItem_id() {
        return item_id;
    }

    public void setItem_id(long item_id) {
        this.item_id = item_id;
    }

    public int getItem_isFinish() {
        return item_isFinish;
    }

    public void setItem_isFinish(int item_isFinish) {
        this.item_isFinish = item_isFinish;
    }


    public String getExpert() {
        return expert;
    }

    public void setExpert(String expert) {
        this.expert = expert;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public long getIdentification() {
        return identification;
    }

    public void setIdentification(long identification) {
        this.identification = identification;
    }

    public int getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(int isFinish) {
        this.isFinish = isFinish;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isOutDate() {
        return outDate;
    }

    public void setOutDate(boolean outDate) {
        this.outDate = outDate;
    }

    public boolean isUnStartDate() {
        return unStartDate;
    }

    public void setUnStartDate(boolean unStartDate) {
        this.unStartDate = unStartDate;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }

    public int getHasBegin() {
        return hasBegin;
    }

    public void setHasBegin(int hasBegin) {
        this.hasBegin = hasBegin;
    }



    //========================对于活动基类的通用方法的拓展===============================
    @Override
    public boolean equals(Object o) {
        // The same reference is equal at once, without comparing fields.
        if(this == o) return true;
        // Uses getClass rather than instanceof, so an ActivityBean and an ActivitySimpleBean never
        // compare equal even with the same identification; this keeps equals symmetric across the
        // two classes.
        if(o == null || getClass() != o.getClass()) return false;

        ActivitySimpleBean that = (ActivitySimpleBean) o;

        // Only identification decides equality; every other field, including the nested beans, is
        // ignored.
        return identification == that.identification;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its high and low halves, consistent with
        // equals because both use only identification. Example: id 5 gives 5 >>> 32 = 0 and 5 ^ 0
        // = 5, so the hash is 5. Id 4294967297 has high half 1, and 4294967297 ^ 1 = 4294967296,
        // whose low 32 bits are 0, so the hash is 0.
        return (int) (identification ^ (identification >>> 32));
    }

}
