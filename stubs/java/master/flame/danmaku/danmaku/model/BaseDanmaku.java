// Stand-in for DanmakuFlameMaster (not served here): one danmaku item.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    /** Scrolls right to left. */
    public static final int TYPE_SCROLL_RL = 1;
    /** Fixed at the top. */
    public static final int TYPE_FIX_TOP = 5;

    public CharSequence text;
    public int textColor;
    public int textShadowColor;
    public float textSize = -1;
    public int padding;
    public byte priority;
    /** Sent live (not from the parsed list). */
    public boolean isLive;

    private long time;
    private Duration duration;

    /** Start time on the view's clock, ms. */
    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }

    /** Time on screen, ms. */
    public long getDuration() {
        return duration == null ? 0 : duration.value;
    }
}
