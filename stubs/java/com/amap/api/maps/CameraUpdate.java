// Stand-in for the AMap map SDK (not served here): a camera move; the map draws nothing, so it carries nothing.
package com.amap.api.maps;

public final class CameraUpdate {
    CameraUpdate() {
    }
}
