// Stand-in for the AMap geofence SDK (not served here): a round fence.
package com.amap.api.fence;

import com.amap.api.location.DPoint;

public class GeoFence {
    public static final int ADDGEOFENCE_SUCCESS = 0;

    private final DPoint center;
    private final float radius;

    GeoFence(DPoint center, float radius) {
        this.center = center;
        this.radius = radius;
    }

    public DPoint getCenter() {
        return center;
    }

    /** Radius in metres. */
    public float getRadius() {
        return radius;
    }
}
