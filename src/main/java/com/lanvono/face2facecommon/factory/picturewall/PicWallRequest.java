package com.lanvono.face2facecommon.factory.picturewall;

import com.renlarel.common.view.imagepicker.bean.ImageItem;

import java.util.List;

/**
 * Body of posting pictures to a picture-wall activity.
 */
public class PicWallRequest {

    private String content;
    private String activityId;
    /** Uploaded pictures: url, size and scaled url. */
    private List<ImageItem> pictures;

    public void setContent(String content) {
        this.content = content;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setPictures(List<ImageItem> pictures) {
        this.pictures = pictures;
    }
}
