// Stand-in for DanmakuFlameMaster (not served here): the danmaku view interface.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {

    interface OnDanmakuClickListener {
        boolean onDanmakuClick(IDanmakus danmakus);

        boolean onDanmakuLongClick(IDanmakus danmakus);

        boolean onViewClick(IDanmakuView view);
    }

    /** Loads the parser's items; Callback.prepared() follows. */
    void prepare(BaseDanmakuParser parser, DanmakuContext config);

    boolean isPrepared();

    void setCallback(DrawHandler.Callback callback);

    void setOnDanmakuClickListener(OnDanmakuClickListener listener);

    void start();

    void pause();

    boolean isPaused();

    void resume();

    void release();

    void show();

    void hide();

    /** The view is visible and its danmaku are shown. */
    boolean isShown();

    /** The danmaku clock, ms since start() less the paused time. */
    long getCurrentTime();

    void addDanmaku(BaseDanmaku item);

    void showFPS(boolean show);

    void enableDanmakuDrawingCache(boolean enable);
}
