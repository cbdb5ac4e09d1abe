package com.lanvono.face2facecommon.entity;

import com.renlarel.base.VideoBean;

/**
 * Body of a class post with one video: its text and the uploaded video with cover.
 */
public class UploadVideoBean {

    private String content;
    private VideoBean video;

    public void setContent(String content) {
        this.content = content;
    }

    public VideoBean getVideo() {
        return video;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }
}
