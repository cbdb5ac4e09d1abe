package com.lanvono.face2facecommon.factory.sign;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * A sign task and my state in it: when it runs, how one signs (signType), whether I signed, my
 * tags (late, early, ...) and any leave asked for it.
 */
public class SignResponse implements Serializable {

    private long identification;
    /** common, avoid, position, qrcodePosition or groupPosition. */
    private String signType;
    /**
     * "yyyy-MM-dd" and "HH:mm" of the task; a live-room sign has full times in startTime and
     * endTime.
     */
    private String signDate;
    private String beginTime;
    private String endTime;
    private String startTime;
    /** When I signed in a live room, "yyyy-MM-dd HH:mm:ss"; empty while not signed. */
    public String signTime;
    /** waiting, inprogress or finished. */
    private String taskStatus;
    /** undo until I signed. */
    private String signStatus;
    /** My sign tag (comeLate, leaveEarly, absence, cheat), empty when none. */
    private String signStatusTag;
    private String userSignTime;
    private List<SignTagBean> userSignTagList;
    /** 1 when I asked for leave; its state is CHECKING, SUCCESS, FAILURE or BACKOUT. */
    private int askForLeaveFlag;
    private String askForLeaveStatus;
    /** Home-list placement, set by the screen: 1-based order, count, and sort key. */
    private int order;
    private int totalSize;
    private int sort;

    public long getIdentification() {
        return identification;
    }

    public String getSignType() {
        return signType;
    }

    public String getSignDate() {
        return signDate;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getSignTime() {
        return signTime;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public String getSignStatus() {
        return signStatus;
    }

    public String getSignStatusTag() {
        return signStatusTag;
    }

    public String getUserSignTime() {
        return userSignTime;
    }

    public List<SignTagBean> getUserSignTagList() {
        return userSignTagList;
    }

    public int getAskForLeaveFlag() {
        return askForLeaveFlag;
    }

    public void setAskForLeaveFlag(int askForLeaveFlag) {
        this.askForLeaveFlag = askForLeaveFlag;
    }

    public String getAskForLeaveStatus() {
        return askForLeaveStatus;
    }

    public void setAskForLeaveStatus(String askForLeaveStatus) {
        this.askForLeaveStatus = askForLeaveStatus;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Text for my state in the task: my sign tag when I have one, else not started, to sign,
     * not signed or signed.
     */
    public String getSignStatusStr(String taskStatus, String signStatus) {
        if (!TextUtils.isEmpty(signStatusTag)) {
            switch (signStatusTag) {
                case "comeLate":
                    return "迟到";
                case "leaveEarly":
                    return "早退";
                case "absence":
                    return "已请假";
                case "cheat":
                    return "作弊";
                default:
                    return signStatusTag;
            }
        }
        if ("waiting".equals(taskStatus)) {
            return "未开始";
        }
        if ("undo".equals(signStatus)) {
            return "inprogress".equals(taskStatus) ? "去签到" : "未签到";
        }
        return "已签到";
    }
}
