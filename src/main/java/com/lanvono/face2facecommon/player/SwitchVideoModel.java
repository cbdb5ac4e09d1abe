package com.lanvono.face2facecommon.player;

/**
 * One source of a video the player can switch to.
 */
public class SwitchVideoModel {

    private final String url;

    public SwitchVideoModel(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
