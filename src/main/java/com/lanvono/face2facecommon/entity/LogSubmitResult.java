package com.lanvono.face2facecommon.entity;

/**
 * Answer of submitting a learning log: the points it earned.
 */
public class LogSubmitResult {

    private float submitReward;

    public float getSubmitReward() {
        return submitReward;
    }
}
