package com.lanvono.face2facecommon.factory.sign;

/**
 * A student of a sign task who has not signed yet, with any leave asked.
 */
public class SignUser {

    private long userId;
    public String name;
    private String miniAvatar;
    /** 1 when marked as on leave. */
    private int absenceFlag;
    /** 1 when the student asked for leave; its state is CHECKING, SUCCESS, FAILURE or BACKOUT. */
    private int askForLeaveFlag;
    private String askForLeaveStatus;

    public long getUserId() {
        return userId;
    }

    public String getMiniAvatar() {
        return miniAvatar;
    }

    public int getAbsenceFlag() {
        return absenceFlag;
    }

    public int getAskForLeaveFlag() {
        return askForLeaveFlag;
    }

    public String getAskForLeaveStatus() {
        return askForLeaveStatus;
    }
}
