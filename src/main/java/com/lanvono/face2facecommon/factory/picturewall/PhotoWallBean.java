package com.lanvono.face2facecommon.factory.picturewall;

import java.io.Serializable;

/**
 * A picture on the class's picture wall, with its text and likes.
 */
public class PhotoWallBean implements Serializable {

    private long identification;
    private String content;
    /** Scaled picture address. */
    private String transUrl;
    private int likeCount;
    /** 1 when I like it. */
    private int likeFlag;

    public long getIdentification() {
        return identification;
    }

    public String getContent() {
        return content;
    }

    public String getTransUrl() {
        return transUrl;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getLikeFlag() {
        return likeFlag;
    }

    public void setLikeFlag(int likeFlag) {
        this.likeFlag = likeFlag;
    }
}
