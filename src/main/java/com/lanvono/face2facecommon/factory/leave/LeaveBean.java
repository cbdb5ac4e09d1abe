/*
 * Holds one leave request as read back; most fields only have getters, while the period fields and
 * isSignInto also have setters so a screen can change them. Being Serializable, the whole request
 * can be passed between components, and because the picture list is serialized with it, each
 * ImageInfo in it must be serializable too or writing the bean fails.
 */
package com.lanvono.face2facecommon.factory.leave;

import com.renlarel.common.view.ninegrid.ImageInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A leave request: its period, reason, pictures and audit state.
 */
public class LeaveBean implements Serializable {

    /**
     * An int here, while the edit body's id is a long, so copying it into that body widens without
     * loss.
     */
    private int id;
    private long identification;
    private String name;
    private String miniAvatar;
    /** "yyyy-MM-dd". */
    private String beginDate;
    private String endDate;
    /** "HH:mm", set when the leave is for one sign task. */
    private String beginTime;
    private String endTime;
    /** AM, PM or DAY. */
    private String timeType;
    private String content;
    /**
     * A concrete ArrayList, which implements Serializable, so the list travels with the bean.
     */
    private ArrayList<ImageInfo> pictureList;
    /** CHECKING, AGREE or REFUSE. */
    private String askForLeaveStatus;
    private String reasonForRejection;
    /** 1 when asked from a missed sign. */
    private int isSignInto;

    public int getId() {
        return id;
    }

    public long getIdentification() {
        return identification;
    }

    public String getName() {
        return name;
    }

    public String getMiniAvatar() {
        return miniAvatar;
    }

    public String getBeginDate() {
        return beginDate;
    }

    /**
     * Only the four period fields and isSignInto can be changed after loading; the rest stay as
     * received.
     */
    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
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

    public String getTimeType() {
        return timeType;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<ImageInfo> getPictureList() {
        return pictureList;
    }

    public String getAskForLeaveStatus() {
        return askForLeaveStatus;
    }

    public String getReasonForRejection() {
        return reasonForRejection;
    }

    public int getIsSignInto() {
        return isSignInto;
    }

    public void setIsSignInto(int isSignInto) {
        this.isSignInto = isSignInto;
    }
}
