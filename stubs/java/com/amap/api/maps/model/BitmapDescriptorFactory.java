// Stand-in for the AMap map SDK (not served here): map icons, for a map that draws nothing.
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor();
    }
}
