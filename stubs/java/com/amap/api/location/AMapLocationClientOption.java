// Stand-in for the AMap location SDK (not served here): location request options.
package com.amap.api.location;

public class AMapLocationClientOption {
    long interval = 2000;
    boolean onceLocation;

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    /** No address lookup is available here; fixes carry an empty address. */
    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        return this;
    }

    /** Every mode gives the configured point. */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    /** Milliseconds between fixes in continuous mode. */
    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }
}
