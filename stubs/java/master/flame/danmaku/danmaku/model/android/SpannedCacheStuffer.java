// Stand-in for DanmakuFlameMaster (not served here): drawer of text with spans (icons).
package master.flame.danmaku.danmaku.model.android;

/** Picks span-aware drawing; the stand-in view draws nothing, so it has no work of its own. */
public class SpannedCacheStuffer {
}
