package com.lanvono.live.base.model;

/**
 * CDN data of a live room: its status ("LIVING" while the class runs), the broadcaster's push url
 * and the attendees' play url.
 */
public class LivingCDNInfo {
    private String liveStatus;
    private String pushUrl;
    private String rtmpPlayUrl;

    public String getLiveStatus() {
        return liveStatus;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public String getRtmpPlayUrl() {
        return rtmpPlayUrl;
    }
}
