package com.lanvono.face2facecommon.factory.log;

/**
 * The class's log task: how many logs of how many words, by when, and an outline to start from.
 */
public class LogRuleBean {

    private int minCountLimit;
    private int finishedLogCount;
    private int minWordLimit;
    private String endDate;
    /** WAITING, INPROGRESS or END. */
    private String taskStatus;
    /** Initial content of a new log (LogBean JSON). */
    private String outline;

    public int getMinCountLimit() {
        return minCountLimit;
    }

    public int getFinishedLogCount() {
        return finishedLogCount;
    }

    public int getMinWordLimit() {
        return minWordLimit;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public String getOutline() {
        return outline;
    }
}
