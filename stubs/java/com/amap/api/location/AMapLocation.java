// Stand-in for the AMap location SDK (not served here): one fix, from the configured point.
package com.amap.api.location;

import android.location.Location;

/**
 * A fix. Error code 0 means success. No address lookup is available here, so the address is
 * empty.
 */
public class AMapLocation extends Location {
    int errorCode;
    String errorInfo = "success";

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getAddress() {
        return "";
    }
}
