package com.lanvono.face2facecommon.factory.subgroup;

import java.io.Serializable;

/**
 * A member of a sub-group with the points they earned.
 */
public class StudentsBean implements Serializable {

    public long userId;
    public double integral;
    /** 1 for the group's leader. */
    public int isLeader;
}
