package com.lanvono.face2facecommon.factory.integral;

/**
 * My points from one kind of reason (the reason type and its name).
 */
public class IntegralGroupBean {

    private String integralReasonType;
    private String integralReasonName;

    public String getIntegralReasonType() {
        return integralReasonType;
    }

    public String getIntegralReasonName() {
        return integralReasonName;
    }
}
