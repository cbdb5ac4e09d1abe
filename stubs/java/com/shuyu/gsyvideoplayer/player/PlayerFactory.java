// Stand-in for GSYVideoPlayer (not served here): choice of the player engine.
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {

    /** Picks the decoding engine; the stand-in player decodes nothing, so the choice is not used. */
    public static void setPlayManager(Class<? extends IPlayerManager> playManager) {
    }
}
