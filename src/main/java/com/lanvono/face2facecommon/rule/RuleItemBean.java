package com.lanvono.face2facecommon.rule;

import com.renlarel.common.view.recyclerview.entity.MultiItemEntity;

/**
 * One row of the assessment rule list. The item type picks the row; most rows show one value,
 * an activity row (type 4) a minimum count (two) and its grade (three).
 */
public class RuleItemBean implements MultiItemEntity {

    private int itemType;
    private RuleViewBean ruleViewBeanOne;
    private RuleViewBean ruleViewBeanTwo;
    private RuleViewBean ruleViewBeanThree;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public RuleViewBean getRuleViewBeanOne() {
        return ruleViewBeanOne;
    }

    public void setRuleViewBeanOne(RuleViewBean ruleViewBeanOne) {
        this.ruleViewBeanOne = ruleViewBeanOne;
    }

    public RuleViewBean getRuleViewBeanTwo() {
        return ruleViewBeanTwo;
    }

    public void setRuleViewBeanTwo(RuleViewBean ruleViewBeanTwo) {
        this.ruleViewBeanTwo = ruleViewBeanTwo;
    }

    public RuleViewBean getRuleViewBeanThree() {
        return ruleViewBeanThree;
    }

    public void setRuleViewBeanThree(RuleViewBean ruleViewBeanThree) {
        this.ruleViewBeanThree = ruleViewBeanThree;
    }
}
