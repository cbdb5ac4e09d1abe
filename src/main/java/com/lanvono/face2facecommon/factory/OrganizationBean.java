package com.lanvono.face2facecommon.factory;

/**
 * The user's organization, with its bought and used live time.
 */
public class OrganizationBean {

    private long liveTime;
    private long useLiveTime;

    public long getLiveTime() {
        return liveTime;
    }

    public long getUseLiveTime() {
        return useLiveTime;
    }
}
