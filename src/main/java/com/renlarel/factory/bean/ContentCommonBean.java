package com.renlarel.factory.bean;

import com.renlarel.common.view.ninegrid.ImageInfo;

import java.util.List;

/**
 * Content written by a user (post, homework): what a content view shows of it.
 */
public interface ContentCommonBean {

    String getTitle();

    String getContent();

    List<ImageInfo> getImageList();

    String getUserId();

    String getUserName();

    String getRole();

    String getAvatar();

    /**
     * Creation date.
     */
    String getDate();
}
