// Stand-in for the AMap map SDK (not served here): a map icon; the map draws nothing, so it carries nothing.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
