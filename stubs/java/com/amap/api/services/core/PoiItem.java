// Stand-in for the AMap search SDK (not served here): a point of interest; no search is available, so it carries nothing.
package com.amap.api.services.core;

import java.io.Serializable;

public class PoiItem implements Serializable {
}
