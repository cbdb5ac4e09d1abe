/*
 * Plain holder of three camera capability values, written through the setters and read back
 * through the getters; nothing here checks or limits them.
 */
package com.lanvono.live.base.model;

/**
 * What the local camera supports for zoom and touch focus.
 */
public class ZoomInfo {
    private boolean focusSupported;
    private boolean zoomSupported;
    /**
     * Stays 0 until setmMaxZoom is called, just as both flags stay false until set.
     */
    private int mMaxZoom;

    public boolean isFocusSupported() {
        return focusSupported;
    }

    public void setFocusSupported(boolean focusSupported) {
        this.focusSupported = focusSupported;
    }

    public boolean isZoomSupported() {
        return zoomSupported;
    }

    public void setZoomSupported(boolean zoomSupported) {
        this.zoomSupported = zoomSupported;
    }

    public int getmMaxZoom() {
        return mMaxZoom;
    }

    public void setmMaxZoom(int mMaxZoom) {
        this.mMaxZoom = mMaxZoom;
    }
}
