package com.lanvono.face2facecommon.entity;

/**
 * Body of a manual grade change for a student: add (or, when add is false, take off) grade
 * points for a reason.
 */
public class OperateGradeRequest {

    private final int userId;
    private final int grade;
    /** Reason code from the dictionary. */
    private final String reason;
    private final boolean add;

    public OperateGradeRequest(int userId, int grade, String reason, boolean add) {
        this.userId = userId;
        this.grade = grade;
        this.reason = reason;
        this.add = add;
    }
}
