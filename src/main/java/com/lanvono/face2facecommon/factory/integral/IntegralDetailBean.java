package com.lanvono.face2facecommon.factory.integral;

/**
 * One points record of a user: what it was for, the points (taken off when negative) and when.
 */
public class IntegralDetailBean {

    private String name;
    private double integral;
    /** "yyyy-MM-dd HH:mm". */
    private String createDate;

    public String getName() {
        return name;
    }

    public double getIntegral() {
        return integral;
    }

    public String getCreateDate() {
        return createDate;
    }
}
