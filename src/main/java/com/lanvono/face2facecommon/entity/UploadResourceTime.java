package com.lanvono.face2facecommon.entity;

/**
 * Answer of a learn-time report: continueFlag 0 asks to stop reporting.
 */
public class UploadResourceTime {

    private int continueFlag;

    public int getContinueFlag() {
        return continueFlag;
    }
}
