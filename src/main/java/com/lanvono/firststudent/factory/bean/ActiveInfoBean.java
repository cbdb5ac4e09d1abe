package com.lanvono.firststudent.factory.bean;

import com.renlarel.common.view.ninegrid.ImageInfo;

import java.util.List;

/**
 * A discussion activity as its note page shows it (activity/getById).
 */
public class ActiveInfoBean {

    private String title;
    private String content;
    private List<ImageInfo> pictureList;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<ImageInfo> getPictureList() {
        return pictureList;
    }
}
