// Stand-in for DanmakuFlameMaster (not served here): the screen the danmaku are drawn for.
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {
    /** Screen density, as DisplayMetrics.density. */
    float getDensity();
}
