package com.lanvono.face2facecommon.player;

import com.shuyu.gsyvideoplayer.player.IPlayerManager;

/**
 * Picks the ExoPlayer engine for the video player (PlayerFactory.setPlayManager). The engine
 * interface of the player here asks for no members, so it holds nothing.
 */
public class ExoPlayerManager implements IPlayerManager {
}
