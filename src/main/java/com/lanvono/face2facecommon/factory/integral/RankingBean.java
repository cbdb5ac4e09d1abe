/*
 * Read-only entry of the class ranking, with getters only.
 */
package com.lanvono.face2facecommon.factory.integral;

/**
 * A student's points and rank in the class.
 */
public class RankingBean {

    private long identification;
    private String name;
    private String avatar;
    private double integral;
    /**
     * Rank is held as text, not a number, so comparing ranks means parsing it first.
     */
    private String rank;

    public long getIdentification() {
        return identification;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public double getIntegral() {
        return integral;
    }

    public String getRank() {
        return rank;
    }
}
