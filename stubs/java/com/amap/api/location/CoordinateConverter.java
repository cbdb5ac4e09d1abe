// Stand-in for the AMap location SDK (not served here): distance between two points.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;

public class CoordinateConverter {
    public CoordinateConverter(Context context) {
    }

    /** Distance in metres on the WGS84 ellipsoid. */
    public static float calculateLineDistance(DPoint start, DPoint end) {
        float[] result = new float[1];
        Location.distanceBetween(start.getLatitude(), start.getLongitude(),
                end.getLatitude(), end.getLongitude(), result);
        return result[0];
    }
}
