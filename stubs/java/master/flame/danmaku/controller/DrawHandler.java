// Stand-in for DanmakuFlameMaster (not served here): holder of the drawing callback type.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {

    /** Events of a danmaku view. */
    public interface Callback {
        /** prepare() has finished; the view may be started. */
        void prepared();

        void updateTimer(DanmakuTimer timer);

        void danmakuShown(BaseDanmaku danmaku);

        void drawingFinished();
    }
}
