package com.lanvono.live.base.model;

import java.util.List;

/**
 * Data of a class activity (the ext of ChatMessageModel.ActivityInfo). type is the activity key
 * and signType its status, both set by the receiver. For a quiz card ("ANSWER"): muiltSelectAnser
 * is SELECT or MUILTSELECT, options the choices with their answer counts, right the right answers,
 * allpeople the number who answered, result a user's answers. alert 1 asks to tell an old app to
 * upgrade. For a reward: userId the receiver, content the text. A patrol end carries its tour
 * fields.
 */
public class ActivityInfoDetail {
    private String type;
    private int signType;
    private String taskId;
    private String courseId;
    private String classId;
    private String userId;
    private String content;
    private int alert;
    private String questionId;
    private String muiltSelectAnser;
    private List<Options> options;
    private List<String> right;
    private int allpeople;
    private List<String> result;
    private String tourStatus;
    private String tourId;
    private String tourclassAvatar;
    private long endTimeStamp;

    /** One choice of a quiz card and how many picked it. */
    public static class Options {
        private String question;
        private int people;

        public String getQuestion() {
            return question;
        }

        public int getPeople() {
            return people;
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSignType() {
        return signType;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getUserId() {
        return userId;
    }

    public String getContent() {
        return content;
    }

    public int getAlert() {
        return alert;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getMuiltSelectAnser() {
        return muiltSelectAnser;
    }

    public List<Options> getOptions() {
        return options;
    }

    public List<String> getRight() {
        return right;
    }

    public int getAllpeople() {
        return allpeople;
    }

    /** The answers this user gave to the quiz card. */
    public List<String> getResult() {
        return result;
    }

    public void setResult(List<String> result) {
        this.result = result;
    }

    public void setTourStatus(String tourStatus) {
        this.tourStatus = tourStatus;
    }

    public void setTourId(String tourId) {
        this.tourId = tourId;
    }

    public void setTourclassAvatar(String tourclassAvatar) {
        this.tourclassAvatar = tourclassAvatar;
    }

    public void setEndTimeStamp(long endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }
}
