/*
 * Holds learning statistics as public fields: times, status and total view count, with no logic.
 */
package com.lanvono.face2facecommon.studysituation;

public class LearnStatics {

    public long endTime;
    public long totalLearnTime;
    public String status;
    public int totalViewCount;
    public long systemTime;

}
