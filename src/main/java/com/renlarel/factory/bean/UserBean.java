package com.renlarel.factory.bean;

import java.io.Serializable;

/**
 * A user: login entries (one per class the person belongs to, with that class), profile pages,
 * authors of posts and notices, chat group members.
 */
public class UserBean implements MemberManagmentBean, Serializable {

    private long identification;
    /** Login name. */
    private String username;
    private String name;
    /** STUDENT, PROFESSOR, CLAZZMANAGER, PROJECTADMIN, ORGADMIN. */
    private String role;
    private String avatar;
    private String miniAvatar;
    private String token;
    /** IM account and its signature. */
    public String imId;
    public String imSig;
    /** The class of this login entry. */
    private ClassEntity clazz;
    private String phone;
    private String sex;
    private String learningStage;
    private String subject;
    private String workPlace;
    /** When the user joined the class. */
    private String createDate;
    /** 1 when the user has logged in with the app. */
    private long appStatus;
    /** 1 when the user has submitted the profile. */
    private int status;
    /** Name of the user's sub-group in the class. */
    private String groupName;
    private double integral;
    private int rank;
    private UserStatisticsBean userStatistics;
    /** Counts shown on a manager's page. */
    private int clazzCount;
    private int studentCount;
    private int activityCount;
    /** Integral given for a new avatar (upload reply), 0 when none. */
    public double changeAvatorRewards;

    @Override
    public long getIdentification() {
        return identification;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getRole() {
        return role;
    }

    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getMiniAvatar() {
        return miniAvatar;
    }

    @Override
    public String getEmobid() {
        return imId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public ClassEntity getClazz() {
        return clazz;
    }

    public String getPhone() {
        return phone;
    }

    public String getSex() {
        return sex;
    }

    public String getLearningStage() {
        return learningStage;
    }

    public String getSubject() {
        return subject;
    }

    public String getWorkPlace() {
        return workPlace;
    }

    public String getCreateDate() {
        return createDate;
    }

    public long getAppStatus() {
        return appStatus;
    }

    public int getStatus() {
        return status;
    }

    public String getGroupName() {
        return groupName;
    }

    public double getIntegral() {
        return integral;
    }

    public int getRank() {
        return rank;
    }

    public UserStatisticsBean getUserStatistics() {
        return userStatistics;
    }

    public int getClazzCount() {
        return clazzCount;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public int getActivityCount() {
        return activityCount;
    }
}
