/*
 * Wraps the per-reason point groups; the getter returns null when the list was never filled.
 */
package com.lanvono.face2facecommon.factory.integral;

import java.util.List;

/**
 * My points grouped by reason.
 */
public class IntegralGroupInfo {

    private List<IntegralGroupBean> integralReasonVoList;

    public List<IntegralGroupBean> getIntegralReasonVoList() {
        return integralReasonVoList;
    }
}
