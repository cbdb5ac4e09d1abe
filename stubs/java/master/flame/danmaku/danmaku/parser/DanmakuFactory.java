// Stand-in for DanmakuFlameMaster (not served here): makes danmaku items with the context's duration.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.Duration;

public class DanmakuFactory {
    /** Time on screen of an item at scroll speed factor 1, ms. */
    public static final long COMMON_DANMAKU_DURATION = 3800;

    private float durationFactor = 1f;

    /** A slower scroll (factor above 1) keeps items longer on screen. */
    public void updateDurationFactor(float factor) {
        durationFactor = factor;
    }

    public BaseDanmaku createDanmaku(int type) {
        BaseDanmaku danmaku = new BaseDanmaku();
        danmaku.setDuration(new Duration((long) (COMMON_DANMAKU_DURATION * durationFactor)));
        return danmaku;
    }
}
