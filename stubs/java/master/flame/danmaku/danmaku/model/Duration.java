// Stand-in for DanmakuFlameMaster (not served here): how long a danmaku stays on screen.
package master.flame.danmaku.danmaku.model;

public class Duration {
    /** Milliseconds. */
    public long value;

    public Duration(long value) {
        this.value = value;
    }
}
