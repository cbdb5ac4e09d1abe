package com.lanvono.face2facecommon.factory.picturewall;

import java.util.List;

/**
 * The picture-wall pictures shown on the discovery tab.
 */
public class TopPhotoWall {

    private List<PhotoWallBean> content;

    public List<PhotoWallBean> getContent() {
        return content;
    }
}
