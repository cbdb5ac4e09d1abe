// Stand-in for GSYVideoPlayer (not served here): player events, all empty by default.
package com.shuyu.gsyvideoplayer.listener;

/**
 * Events of a player; objects[0] is the title given to setUp.
 */
public class GSYSampleCallBack {

    /** Playback has started. */
    public void onPrepared(String url, Object... objects) {
    }

    /** The user paused with the start button. */
    public void onClickStop(String url, Object... objects) {
    }

    /** The user paused with the start button of the fullscreen player. */
    public void onClickStopFullscreen(String url, Object... objects) {
    }

    /** The user resumed with the start button. */
    public void onClickResume(String url, Object... objects) {
    }

    /** The user resumed with the start button of the fullscreen player. */
    public void onClickResumeFullscreen(String url, Object... objects) {
    }

    /** Playback reached its end. */
    public void onAutoComplete(String url, Object... objects) {
    }
}
