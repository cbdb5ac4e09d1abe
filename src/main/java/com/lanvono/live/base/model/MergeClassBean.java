package com.lanvono.live.base.model;

/**
 * Figures of one class of a merged live lesson, as listed (and sorted) in the merge-class info
 * panel: online rate, online count and message count.
 */
public class MergeClassBean {
    private String clazzId;
    private String clazzName;
    private int onlineCount;
    private int totalCount;
    private int msgCount;

    public String getClazzId() {
        return clazzId;
    }

    public String getClazzName() {
        return clazzName;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getMsgCount() {
        return msgCount;
    }

    /**
     * Online share of the class, 0..1 (0 for an empty class).
     */
    public float getOnlineRate() {
        return totalCount <= 0 ? 0f : (float) onlineCount / totalCount;
    }
}
