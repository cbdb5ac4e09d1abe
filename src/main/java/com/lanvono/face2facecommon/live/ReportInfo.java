package com.lanvono.face2facecommon.live;

/**
 * Ext of the "report_status" command a member sends to the room's robot account on joining: its
 * device type and id, and whether its microphone and camera can be used (1 yes, 0 no).
 */
public class ReportInfo {
    private String device;
    private String deviceId;
    private int mic;
    private int camera;

    public ReportInfo(String device, String deviceId, int mic, int camera) {
        this.device = device;
        this.deviceId = deviceId;
        this.mic = mic;
        this.camera = camera;
    }
}
