// Stand-in for DanmakuFlameMaster (not served here): the danmaku clock handed to DrawHandler.Callback.
package master.flame.danmaku.danmaku.model;

/** The drawing clock; the stand-in view draws no frames, so it never ticks one. */
public class DanmakuTimer {
}
