package com.lanvono.live.base.model.sign;

/**
 * The "sign_task" channel attribute (as JSON): the sign-in id, its status (1 started, 2 going on,
 * other ended) and its end time.
 */
public class LivingSignInfo {
    public String signId;
    public int status;
    public long endTime;

    public LivingSignInfo(String signId, int status, long endTime) {
        this.signId = signId;
        this.status = status;
        this.endTime = endTime;
    }
}
