// Stand-in for the AMap location SDK (not served here): reports the point set by the "amap.location" setting.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Delivers fixes on the main thread: once, or every interval until stopped. The position is the
 * system property "amap.location" ("lat,lng"), by default a fixed point in Beijing; a value that
 * can't be read gives a failed fix (error code 1).
 */
public class AMapLocationClient {
    private static final String LOCATION_PROPERTY = "amap.location";
    private static final String DEFAULT_LOCATION = "39.908823,116.397470";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (option.onceLocation) {
                started = false;
            } else {
                handler.postDelayed(this, option.interval);
            }
            if (listener != null) {
                listener.onLocationChanged(currentLocation());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** The first fix comes as soon as the main thread is free. */
    public void startLocation() {
        stopLocation();
        started = true;
        handler.post(fix);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(fix);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation currentLocation() {
        AMapLocation location = new AMapLocation("amap");
        String value = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION);
        try {
            String[] parts = value.split(",");
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
            location.setTime(System.currentTimeMillis());
        } catch (RuntimeException e) {
            location.errorCode = 1;
            location.errorInfo = "bad " + LOCATION_PROPERTY + " setting: " + value;
        }
        return location;
    }
}
