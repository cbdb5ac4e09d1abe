/*
 * Carries the text of one choice option as a serializable value, with a plain getter and setter
 * and no check on the text.
 */
package com.lanvono.face2facecommon.factory.qa;

import java.io.Serializable;

/**
 * One option of a choice question.
 */
public class OptionStatisticsBean implements Serializable {

    private String optionContent;

    public String getOptionContent() {
        return optionContent;
    }

    public void setOptionContent(String optionContent) {
        this.optionContent = optionContent;
    }
}
