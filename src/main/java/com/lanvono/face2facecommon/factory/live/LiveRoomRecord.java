/*
 * Read-only record of one lesson recording, with getters only; being Serializable, it can be
 * passed whole between components. Its times and status are strings and its three view figures are
 * longs, so callers format or convert them themselves.
 */
package com.lanvono.face2facecommon.factory.live;

import java.io.Serializable;

/**
 * A recording of a course's live lesson, with its replay address and view figures.
 */
public class LiveRoomRecord implements Serializable {

    private String id;
    private String recordName;
    /** "yyyy-MM-dd HH:mm:ss". */
    private String recordStartTime;
    private String recordEndTime;
    private String replayUrl;
    private String recordStatus;
    private long viewCount;
    /** My viewing time. */
    private long viewTime;
    private long viewPeopleCount;

    public String getId() {
        return id;
    }

    public String getRecordName() {
        return recordName;
    }

    public String getRecordStartTime() {
        return recordStartTime;
    }

    public String getRecordEndTime() {
        return recordEndTime;
    }

    public String getReplayUrl() {
        return replayUrl;
    }

    public String getRecordStatus() {
        return recordStatus;
    }

    /**
     * viewCount and viewPeopleCount are separate figures; neither is worked out from the other
     * here.
     */
    public long getViewCount() {
        return viewCount;
    }

    public long getViewTime() {
        return viewTime;
    }

    public long getViewPeopleCount() {
        return viewPeopleCount;
    }
}
