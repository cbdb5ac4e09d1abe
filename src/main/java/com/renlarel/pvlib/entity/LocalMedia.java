package com.renlarel.pvlib.entity;

import java.io.Serializable;

/**
 * A picture or video on the device, as the picker returns it.
 */
public class LocalMedia implements Serializable {

    private String path;
    private int width;
    private int height;
    /** Video length in ms (0 for a picture). */
    private long duration;
    /** A video's first frame saved as a picture. */
    private String firstFrame;
    private boolean imageType = true;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getFirstFrame() {
        return firstFrame;
    }

    public void setFirstFrame(String firstFrame) {
        this.firstFrame = firstFrame;
    }

    /** True for a picture, false for a video. */
    public boolean isImageType() {
        return imageType;
    }

    public void setImageType(boolean imageType) {
        this.imageType = imageType;
    }
}
