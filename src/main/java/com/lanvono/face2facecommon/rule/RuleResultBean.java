/*
 * Holds the class's assessment rules as they were read. Limits and minimum counts are ints, and
 * the grade of each item kind is a float. type and every grade have only getters. Setters exist
 * for seven of the limits: the two sign limits, the two homework counts, the online-course finish
 * rate, the live finish count and the live absence limit. Fields never filled keep Java's
 * defaults, 0 for the ints and 0.0 for the floats, so a missing value cannot be told apart from a
 * real zero.
 */
package com.lanvono.face2facecommon.rule;

/**
 * The class's assessment rules: pass mark, the thresholds a student must reach (signs, homework,
 * live and online-course rates, minimum counts) and the grade of each kind of item. type is AUTO
 * when the rules were made automatically.
 */
public class RuleResultBean {

    /**
     * Has no setter, so callers can only read it; null when never filled.
     */
    private String type;
    /**
     * Limits are whole numbers, so any fraction is lost; for example, 2.5 could not be held here.
     */
    private int signAbsenceCountMost;
    private int signComeLateCountMost;
    private int homeworkCountAtleast;
    private int reviewHomeworkCountAtleast;
    private int liveCourseOnlineRateAtleast;
    private int onlineCourseFinishRateAtleast;
    private int liveFinishCountAtleast;
    private int liveSignAbsenceTimesLimit;
    private int liveSingleOnlineRateAtleast;
    /**
     * These four per-homework extra grades are ints, unlike the other grades, so a half mark
     * cannot be stored in them.
     */
    private int eachExcellentHomeworkExtralGrade;
    private int eachGoodHomeworkExtralGrade;
    private int eachPassHomeworkExtralGrade;
    private int eachFailedHomeworkExtralGrade;
    private int minTopicCount;
    private int minTopicCommentCount;
    private int minDiscussMessageCount;
    private int minPhotoWallCount;
    private int minLiveSendMessageCount;
    /**
     * From here on every grade is a float, so a value such as 2.5 is kept whole.
     */
    private float passingGrade;
    private float signGrade;
    private float homeworkGrade;
    private float reviewHomeworkGrade;
    private float evaluationGrade;
    private float introspectionGrade;
    private float voteGrade;
    private float questionnaireGrade;
    private float logGrade;
    private float examGrade;
    private float resourceGrade;
    private float topicGrade;
    private float topicCommentGrade;
    private float discussMessageGrade;
    private float photoWallGrade;
    private float liveFinishCountGrade;
    private float liveSignGrade;
    private float liveAnswerQuestionGrade;
    private float liveSendMessageGrade;
    private float liveReceiveRewardGrade;
    private float liveConnectionGrade;
    private float networkCompulsoryGrade;
    private float networkElectiveGrade;

    public String getType() {
        return type;
    }

    /**
     * Returns 0 when the limit was never filled.
     */
    public int getSignAbsenceCountMost() {
        return signAbsenceCountMost;
    }

    public void setSignAbsenceCountMost(int signAbsenceCountMost) {
        this.signAbsenceCountMost = signAbsenceCountMost;
    }

    public int getSignComeLateCountMost() {
        return signComeLateCountMost;
    }

    public void setSignComeLateCountMost(int signComeLateCountMost) {
        this.signComeLateCountMost = signComeLateCountMost;
    }

    public int getHomeworkCountAtleast() {
        return homeworkCountAtleast;
    }

    public void setHomeworkCountAtleast(int homeworkCountAtleast) {
        this.homeworkCountAtleast = homeworkCountAtleast;
    }

    public int getReviewHomeworkCountAtleast() {
        return reviewHomeworkCountAtleast;
    }

    public void setReviewHomeworkCountAtleast(int reviewHomeworkCountAtleast) {
        this.reviewHomeworkCountAtleast = reviewHomeworkCountAtleast;
    }

    /**
     * No setter: unlike the neighbouring limits, this rate cannot be changed after it is read.
     */
    public int getLiveCourseOnlineRateAtleast() {
        return liveCourseOnlineRateAtleast;
    }

    public int getOnlineCourseFinishRateAtleast() {
        return onlineCourseFinishRateAtleast;
    }

    public void setOnlineCourseFinishRateAtleast(int onlineCourseFinishRateAtleast) {
        this.onlineCourseFinishRateAtleast = onlineCourseFinishRateAtleast;
    }

    public int getLiveFinishCountAtleast() {
        return liveFinishCountAtleast;
    }

    public void setLiveFinishCountAtleast(int liveFinishCountAtleast) {
        this.liveFinishCountAtleast = liveFinishCountAtleast;
    }

    public int getLiveSignAbsenceTimesLimit() {
        return liveSignAbsenceTimesLimit;
    }

    public void setLiveSignAbsenceTimesLimit(int liveSignAbsenceTimesLimit) {
        this.liveSignAbsenceTimesLimit = liveSignAbsenceTimesLimit;
    }

    /**
     * Also read-only, like the course online rate above.
     */
    public int getLiveSingleOnlineRateAtleast() {
        return liveSingleOnlineRateAtleast;
    }

    /**
     * Returns the int extra grade; 0 when none was filled.
     */
    public int getEachExcellentHomeworkExtralGrade() {
        return eachExcellentHomeworkExtralGrade;
    }

    public int getEachGoodHomeworkExtralGrade() {
        return eachGoodHomeworkExtralGrade;
    }

    public int getEachPassHomeworkExtralGrade() {
        return eachPassHomeworkExtralGrade;
    }

    public int getEachFailedHomeworkExtralGrade() {
        return eachFailedHomeworkExtralGrade;
    }

    /**
     * The minimum counts from here to minLiveSendMessageCount have getters only.
     */
    public int getMinTopicCount() {
        return minTopicCount;
    }

    public int getMinTopicCommentCount() {
        return minTopicCommentCount;
    }

    public int getMinDiscussMessageCount() {
        return minDiscussMessageCount;
    }

    public int getMinPhotoWallCount() {
        return minPhotoWallCount;
    }

    public int getMinLiveSendMessageCount() {
        return minLiveSendMessageCount;
    }

    /**
     * Returns 0.0 when the pass mark was never filled.
     */
    public float getPassingGrade() {
        return passingGrade;
    }

    /**
     * Every grade getter below returns its stored float, or 0.0 when it was never filled.
     */
    public float getSignGrade() {
        return signGrade;
    }

    public float getHomeworkGrade() {
        return homeworkGrade;
    }

    public float getReviewHomeworkGrade() {
        return reviewHomeworkGrade;
    }

    public float getEvaluationGrade() {
        return evaluationGrade;
    }

    public float getIntrospectionGrade() {
        return introspectionGrade;
    }

    public float getVoteGrade() {
        return voteGrade;
    }

    public float getQuestionnaireGrade() {
        return questionnaireGrade;
    }

    public float getLogGrade() {
        return logGrade;
    }

    public float getExamGrade() {
        return examGrade;
    }

    public float getResourceGrade() {
        return resourceGrade;
    }

    public float getTopicGrade() {
        return topicGrade;
    }

    public float getTopicCommentGrade() {
        return topicCommentGrade;
    }

    public float getDiscussMessageGrade() {
        return discussMessageGrade;
    }

    public float getPhotoWallGrade() {
        return photoWallGrade;
    }

    public float getLiveFinishCountGrade() {
        return liveFinishCountGrade;
    }

    public float getLiveSignGrade() {
        return liveSignGrade;
    }

    public float getLiveAnswerQuestionGrade() {
        return liveAnswerQuestionGrade;
    }

    public float getLiveSendMessageGrade() {
        return liveSendMessageGrade;
    }

    public float getLiveReceiveRewardGrade() {
        return liveReceiveRewardGrade;
    }

    public float getLiveConnectionGrade() {
        return liveConnectionGrade;
    }

    /**
     * The last two grades are for the compulsory and the elective online courses.
     */
    public float getNetworkCompulsoryGrade() {
        return networkCompulsoryGrade;
    }

    public float getNetworkElectiveGrade() {
        return networkElectiveGrade;
    }
}
