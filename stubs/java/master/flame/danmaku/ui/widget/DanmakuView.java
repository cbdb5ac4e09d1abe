// Stand-in for DanmakuFlameMaster's DanmakuView (not served here): keeps the danmaku, draws none.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * A transparent view with the danmaku clock and list: prepare() reports prepared() on the main
 * thread, start / pause / resume drive the clock, addDanmaku() keeps items until their time on
 * screen has passed. Nothing is drawn, so nothing can be clicked.
 */
public class DanmakuView extends View implements IDanmakuView {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private DrawHandler.Callback mCallback;
    private Danmakus mDanmakus = new Danmakus();
    private boolean mPrepared;
    private boolean mStarted;
    private boolean mPaused;
    private boolean mDanmakuVisible = true;
    private long mStartTime;
    private long mPausedAt;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        final float density = getResources().getDisplayMetrics().density;
        parser.setDisplayer(() -> density);
        IDanmakus first = parser.getDanmakus();
        mDanmakus = first instanceof Danmakus ? (Danmakus) first : new Danmakus();
        mHandler.post(() -> {
            mPrepared = true;
            if (mCallback != null) {
                mCallback.prepared();
            }
        });
    }

    @Override
    public boolean isPrepared() {
        return mPrepared;
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        mCallback = callback;
    }

    /**
     * The listener is dropped in this stub, so no click is ever reported, unlike
     * DanmakuFlameMaster's view, which calls it when a drawn danmaku is tapped.
     */
    @Override
    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
    }

    @Override
    public void start() {
        mStarted = true;
        mPaused = false;
        mStartTime = SystemClock.uptimeMillis();
    }

    @Override
    public void pause() {
        if (mStarted && !mPaused) {
            mPaused = true;
            mPausedAt = SystemClock.uptimeMillis();
        }
    }

    @Override
    public boolean isPaused() {
        return mPaused;
    }

    @Override
    public void resume() {
        if (mPaused) {
            mStartTime += SystemClock.uptimeMillis() - mPausedAt;
            mPaused = false;
        }
    }

    @Override
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        mPrepared = false;
        mStarted = false;
        mPaused = false;
        mDanmakus = new Danmakus();
    }

    @Override
    public void show() {
        mDanmakuVisible = true;
    }

    @Override
    public void hide() {
        mDanmakuVisible = false;
    }

    @Override
    public boolean isShown() {
        return mDanmakuVisible && super.isShown();
    }

    @Override
    public long getCurrentTime() {
        if (!mStarted) {
            return 0;
        }
        return (mPaused ? mPausedAt : SystemClock.uptimeMillis()) - mStartTime;
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        if (!mPrepared) {
            return;
        }
        mDanmakus.removeEndedBefore(getCurrentTime());
        mDanmakus.addItem(item);
    }

    /**
     * The flag is ignored in this stub; the library's view draws its frame rate on screen when it
     * is set.
     */
    @Override
    public void showFPS(boolean show) {
    }

    /**
     * The flag is ignored in this stub, while the library's view turns its drawing cache on or off
     * with it.
     */
    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
    }
}
