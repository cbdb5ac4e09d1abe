// Stand-in for the concentration-detection library's orientation listener (not served here).
package com.aiworks.android.concentration.jni;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Device rotation from the system's orientation sensor, plus a flat-device report. There is no
 * tilt detection here, so onDeviceFlat is never called.
 */
public abstract class OrientationDetectListener extends OrientationEventListener {

    public OrientationDetectListener(Context context) {
        super(context);
    }

    /** orientationZ: the tilt angle of the device lying flat. */
    public abstract void onDeviceFlat(int orientationZ);

    /**
     * Snaps an angle to 0 / 90 / 180 / 270, keeping the last one until the device has turned
     * 50 degrees away from it.
     */
    protected int roundOrientation(int orientation, int orientationHistory) {
        boolean change;
        if (orientationHistory == ORIENTATION_UNKNOWN) {
            change = true;
        } else {
            int dist = Math.abs(orientation - orientationHistory);
            dist = Math.min(dist, 360 - dist);
            change = dist >= 45 + 5;
        }
        if (change) {
            return ((orientation + 45) / 90 * 90) % 360;
        }
        return orientationHistory;
    }
}
