// Stand-in for DanmakuFlameMaster (not served here): danmaku settings and the item factory.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.parser.DanmakuFactory;

import java.util.Map;

/**
 * Settings of a danmaku view. The stand-in view draws nothing, so only the scroll speed matters:
 * it sets how long new items last. The look settings are accepted as given.
 */
public class DanmakuContext {
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext setDanmakuStyle(int style, float... values) {
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enable) {
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        mDanmakuFactory.updateDurationFactor(factor);
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        return this;
    }

    /** proxy: hooks on the drawing cache, may be null. */
    public DanmakuContext setCacheStuffer(SpannedCacheStuffer cacheStuffer, Object proxy) {
        return this;
    }

    /** Most lines per danmaku type. */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> maxLinesPair) {
        return this;
    }

    /** Danmaku types whose items must not overlap. */
    public DanmakuContext preventOverlapping(Map<Integer, Boolean> preventPair) {
        return this;
    }

    public DanmakuContext setDanmakuMargin(int margin) {
        return this;
    }
}
