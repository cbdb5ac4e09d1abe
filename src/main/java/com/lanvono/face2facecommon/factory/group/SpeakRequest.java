package com.lanvono.face2facecommon.factory.group;

import com.renlarel.common.view.imagepicker.bean.ImageItem;

import java.util.List;

/**
 * Body of a new class post: text and the uploaded pictures (their url, size and scaled url).
 */
public class SpeakRequest {

    private String clazzId;
    private String content;
    private List<ImageItem> pictures;

    public void setClazzId(String clazzId) {
        this.clazzId = clazzId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPictures(List<ImageItem> pictures) {
        this.pictures = pictures;
    }
}
