// Stand-in for DanmakuFlameMaster (not served here): a set of danmaku items.
package master.flame.danmaku.danmaku.model;

public interface IDanmakus {
    int size();

    /** The latest item, or null when empty. */
    BaseDanmaku last();
}
