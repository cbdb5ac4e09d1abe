/*
 * Read-only holder for one sub-group's header, filled from outside since it has no setters or
 * constructor arguments; each getter returns its field unchanged. Being Serializable, the whole
 * object can be handed between components that take serialized values.
 */
package com.lanvono.face2facecommon.factory.integral;

import java.io.Serializable;

/**
 * A sub-group's header: name, logo, slogan, members, average points and rank.
 */
public class IntegralBaseData implements Serializable {

    private String groupId;
    private String name;
    private String logo;
    private String miniLogo;
    private String slogan;
    private int memberCount;
    /**
     * A double, so a fractional average per member is kept as is.
     */
    private double avgIntegral;
    private int rank;
    /** 1 when the current user leads the group. */
    private int isLeader;

    public String getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getMiniLogo() {
        return miniLogo;
    }

    public String getSlogan() {
        return slogan;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public double getAvgIntegral() {
        return avgIntegral;
    }

    public int getRank() {
        return rank;
    }

    public int getIsLeader() {
        return isLeader;
    }
}
