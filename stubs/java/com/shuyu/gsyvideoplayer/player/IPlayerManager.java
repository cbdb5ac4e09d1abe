// Stand-in for GSYVideoPlayer (not served here): type of a player engine.
package com.shuyu.gsyvideoplayer.player;

/** A decoding engine. No engine runs in this stand-in, so it asks for nothing. */
public interface IPlayerManager {
}
