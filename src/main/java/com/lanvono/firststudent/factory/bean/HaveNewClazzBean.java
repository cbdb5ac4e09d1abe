package com.lanvono.firststudent.factory.bean;

/**
 * Whether the user joined a class since the timestamp asked about (1 = yes), and the new
 * timestamp to ask with next time.
 */
public class HaveNewClazzBean {

    private int isHaveNewClazz;
    private long timestamp;

    public int getIsHaveNewClazz() {
        return isHaveNewClazz;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
