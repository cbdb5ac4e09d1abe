/*
 * A serializable holder for a posted video's cover picture, the cover's scaled copy and the video
 * file, with plain getters and setters and a toString that prints every field.
 */
package com.renlarel.base;

import java.io.Serializable;

/**
 * A posted video: its cover picture and the video file on the server.
 */
public class VideoBean implements Serializable {

    /** Cover picture (the first frame) and its scaled copy. */
    private String picUrl;
    /**
     * Size of the cover picture. Int fields read 0 until they are set.
     */
    private int picWidth;
    private int picHeight;
    /**
     * Address of the scaled cover copy. Its size is in the next two fields.
     */
    private String picTransUrl;
    private int picTransWidth;
    private int picTransHeight;
    /** Video address, upload type and length in whole seconds. */
    private String videoUrl;
    /**
     * Held as free text. No value is checked here.
     */
    private String videoType;
    /**
     * Whole seconds. It stays 0 when no length was set.
     */
    private int videoTime;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getPicWidth() {
        return picWidth;
    }

    public void setPicWidth(int picWidth) {
        this.picWidth = picWidth;
    }

    public int getPicHeight() {
        return picHeight;
    }

    public void setPicHeight(int picHeight) {
        this.picHeight = picHeight;
    }

    public String getPicTransUrl() {
        return picTransUrl;
    }

    public void setPicTransUrl(String picTransUrl) {
        this.picTransUrl = picTransUrl;
    }

    public int getPicTransWidth() {
        return picTransWidth;
    }

    public void setPicTransWidth(int picTransWidth) {
        this.picTransWidth = picTransWidth;
    }

    public int getPicTransHeight() {
        return picTransHeight;
    }

    public void setPicTransHeight(int picTransHeight) {
        this.picTransHeight = picTransHeight;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public int getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(int videoTime) {
        this.videoTime = videoTime;
    }

    @Override
    public String toString() {
        // String concatenation prints unset string fields as "null".
        return "VideoBean{picUrl=" + picUrl + ", picWidth=" + picWidth + ", picHeight=" + picHeight
                + ", picTransUrl=" + picTransUrl + ", picTransWidth=" + picTransWidth + ", picTransHeight=" + picTransHeight
                + ", videoUrl=" + videoUrl + ", videoType=" + videoType + ", videoTime=" + videoTime + "}";
    }
}
