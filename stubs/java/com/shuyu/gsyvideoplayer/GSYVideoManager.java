// Stand-in for GSYVideoPlayer (not served here): the shared player engine, which plays nothing here.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.model.VideoOptionModel;

import java.util.List;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** Options of the native engine; there is none here, so they are not used. */
    public void setOptionModelList(List<VideoOptionModel> optionModelList) {
    }

    /** Releases the engine; nothing is held. */
    public static void releaseAllVideos() {
    }
}
