/*
 * Holds the assessment rule values to be sent, all as text. Only the id, the pass mark and eight
 * limits have setters. The grade fields and the single-live online rate have none here, so their
 * values come only from code that fills them by field name. The three getters read back live
 * thresholds. Any field never filled stays null.
 */
package com.lanvono.face2facecommon.rule;

/**
 * Body of saving the assessment rules, all values as text. The grade and count fields are
 * filled by name from the rule rows (RuleViewBean.fieldKey), so their names must stay the rows'
 * keys.
 */
public class RuleRequestBean {

    /** The class id. */
    private String id;
    /**
     * The pass mark as text; RuleResultBean holds the same value as a float.
     */
    private String passingGrade;
    private String signAbsenceCountMost;
    private String signComeLateCountMost;
    private String homeworkCountAtleast;
    private String reviewHomeworkCountAtleast;
    private String liveCourseOnlineRateAtleast;
    private String onlineCourseFinishRateAtleast;
    private String liveFinishCountAtleast;
    private String liveSignAbsenceTimesLimit;
    /**
     * This field and every field after it have no setter in this class. Renaming one breaks the
     * match with its rule row's key, and its value is then never filled.
     */
    private String discussMessageGrade;
    private String eachExcellentHomeworkExtralGrade;
    private String eachFailedHomeworkExtralGrade;
    private String eachGoodHomeworkExtralGrade;
    private String eachPassHomeworkExtralGrade;
    private String evaluationGrade;
    private String examGrade;
    private String homeworkGrade;
    private String introspectionGrade;
    private String liveAnswerQuestionGrade;
    private String liveConnectionGrade;
    private String liveFinishCountGrade;
    private String liveReceiveRewardGrade;
    private String liveSendMessageGrade;
    private String liveSignGrade;
    private String liveSingleOnlineRateAtleast;
    private String logGrade;
    private String minDiscussMessageCount;
    private String minLiveSendMessageCount;
    private String minPhotoWallCount;
    private String minTopicCommentCount;
    private String minTopicCount;
    private String networkCompulsoryGrade;
    private String networkElectiveGrade;
    private String photoWallGrade;
    private String questionnaireGrade;
    private String resourceGrade;
    private String reviewHomeworkGrade;
    private String signGrade;
    private String topicCommentGrade;
    private String topicGrade;
    private String voteGrade;

    public void setId(String id) {
        this.id = id;
    }

    public void setPassingGrade(String passingGrade) {
        this.passingGrade = passingGrade;
    }

    public void setSignAbsenceCountMost(String signAbsenceCountMost) {
        this.signAbsenceCountMost = signAbsenceCountMost;
    }

    public void setSignComeLateCountMost(String signComeLateCountMost) {
        this.signComeLateCountMost = signComeLateCountMost;
    }

    public void setHomeworkCountAtleast(String homeworkCountAtleast) {
        this.homeworkCountAtleast = homeworkCountAtleast;
    }

    public void setReviewHomeworkCountAtleast(String reviewHomeworkCountAtleast) {
        this.reviewHomeworkCountAtleast = reviewHomeworkCountAtleast;
    }

    public void setLiveCourseOnlineRateAtleast(String liveCourseOnlineRateAtleast) {
        this.liveCourseOnlineRateAtleast = liveCourseOnlineRateAtleast;
    }

    public void setOnlineCourseFinishRateAtleast(String onlineCourseFinishRateAtleast) {
        this.onlineCourseFinishRateAtleast = onlineCourseFinishRateAtleast;
    }

    public void setLiveFinishCountAtleast(String liveFinishCountAtleast) {
        this.liveFinishCountAtleast = liveFinishCountAtleast;
    }

    public void setLiveSignAbsenceTimesLimit(String liveSignAbsenceTimesLimit) {
        this.liveSignAbsenceTimesLimit = liveSignAbsenceTimesLimit;
    }

    /**
     * Returns the text as it was set, or null when it was never filled.
     */
    public String getLiveCourseOnlineRateAtleast() {
        return liveCourseOnlineRateAtleast;
    }

    public String getLiveFinishCountAtleast() {
        return liveFinishCountAtleast;
    }

    /**
     * This field has no setter here, so the getter returns only what was filled by name, or null.
     */
    public String getLiveSingleOnlineRateAtleast() {
        return liveSingleOnlineRateAtleast;
    }
}
