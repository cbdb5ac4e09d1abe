package com.lanvono.live.base.model;

/**
 * A student's live-learning data: for one live course (name, course id, its length and the time
 * watched in ms, finished 1 when done) and the counts of the learning popup.
 */
public class StudentLiveDataBean {
    private String name;
    private long courseId;
    private long liveTime;
    private long lookLiveTime;
    private int finished;
    private int sendflowerByOtherCount;
    private int discussMessageCount;
    private int voiceChatCount;
    private int answerQuestionCount;

    public String getName() {
        return name;
    }

    public long getCourseId() {
        return courseId;
    }

    public long getLiveTime() {
        return liveTime;
    }

    public long getLookLiveTime() {
        return lookLiveTime;
    }

    public int getFinished() {
        return finished;
    }

    public int getSendflowerByOtherCount() {
        return sendflowerByOtherCount;
    }

    public int getDiscussMessageCount() {
        return discussMessageCount;
    }

    public int getVoiceChatCount() {
        return voiceChatCount;
    }

    public int getAnswerQuestionCount() {
        return answerQuestionCount;
    }
}
