package com.renlarel.factory.bean;

import java.io.Serializable;

/**
 * Activity counts of a user in the class, shown on the personal page.
 */
public class UserStatisticsBean implements Serializable {

    private int homeworkCount;
    private int questionnaireCount;
    private int evaluationCount;
    private int signCount;
    private int topicCount;
    private int discussCount;
    private int photowallCount;
    private int leaveMessageCount;

    public int getHomeworkCount() {
        return homeworkCount;
    }

    public int getQuestionnaireCount() {
        return questionnaireCount;
    }

    public int getEvaluationCount() {
        return evaluationCount;
    }

    public int getSignCount() {
        return signCount;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public int getDiscussCount() {
        return discussCount;
    }

    public int getPhotowallCount() {
        return photowallCount;
    }

    public int getLeaveMessageCount() {
        return leaveMessageCount;
    }
}
