// Stand-in for GSYVideoPlayer (not served here): one option of the native player.
package com.shuyu.gsyvideoplayer.model;

/** An option of the native engine; no engine runs here, so options are not kept. */
public class VideoOptionModel {

    public VideoOptionModel(int category, String name, int value) {
    }
}
