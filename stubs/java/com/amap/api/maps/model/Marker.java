// Stand-in for the AMap map SDK (not served here): a marker added to the map (not drawn).
package com.amap.api.maps.model;

public final class Marker {
}
