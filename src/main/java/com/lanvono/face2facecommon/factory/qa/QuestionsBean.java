package com.lanvono.face2facecommon.factory.qa;

import com.renlarel.common.view.recyclerview.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * One exam question with the student's answer. Choice answers hold the picked option positions
 * as strings ("0", "2"); a subjective answer is the text in slot 0.
 */
public class QuestionsBean implements Serializable, MultiItemEntity {

    /** SELECT, MUILTSELECT or SUBJECTIVE. */
    private String type;
    private String question;
    private double score;
    /** Explanation shown with the answers. */
    private String explain;
    private List<String> selections;
    private List<Integer> correctAnswers;
    private List<String> answer;
    /** Score given; null until marked. */
    private Double mark;
    /** Options built from selections for the list. */
    private List<OptionStatisticsBean> optionStatistics;

    /** 0 single choice, 1 multiple choice, 2 subjective. */
    @Override
    public int getItemType() {
        if ("SELECT".equals(type)) {
            return 0;
        }
        return "MUILTSELECT".equals(type) ? 1 : 2;
    }

    public String getType() {
        return type;
    }

    public String getQuestion() {
        return question;
    }

    public double getScore() {
        return score;
    }

    public String getExplain() {
        return explain;
    }

    public List<String> getSelections() {
        return selections;
    }

    public List<Integer> getCorrectAnswers() {
        return correctAnswers;
    }

    public List<String> getAnswer() {
        return answer;
    }

    public void setAnswer(List<String> answer) {
        this.answer = answer;
    }

    public Double getMark() {
        return mark;
    }

    public List<OptionStatisticsBean> getOptionStatistics() {
        return optionStatistics;
    }

    public void setOptionStatistics(List<OptionStatisticsBean> optionStatistics) {
        this.optionStatistics = optionStatistics;
    }
}
