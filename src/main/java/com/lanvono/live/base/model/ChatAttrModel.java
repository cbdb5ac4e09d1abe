package com.lanvono.live.base.model;

import java.util.List;

/**
 * A change of one channel attribute, whose value is a list of ids. option: 1 add the values,
 * 2 delete them, 3 delete all, 4 replace all by them. A system attribute holds its value as is
 * (e.g. JSON) instead of a "_a_b_" id list.
 */
public class ChatAttrModel {
    private final String attrKey;
    private List<String> attrValues;
    private int option;
    private boolean systemAttr;

    public ChatAttrModel(String attrKey) {
        this.attrKey = attrKey;
    }

    public String getAttrKey() {
        return attrKey;
    }

    public List<String> getAttrValues() {
        return attrValues;
    }

    public void setAttrValues(List<String> attrValues) {
        this.attrValues = attrValues;
    }

    public int getOption() {
        return option;
    }

    public boolean isSystemAttr() {
        return systemAttr;
    }

    public void setSystemAttr(boolean systemAttr) {
        this.systemAttr = systemAttr;
    }

    public void setAdd(List<String> values) {
        change(1, values);
    }

    public void setDelete(List<String> values) {
        change(2, values);
    }

    public void setDeleteAll() {
        change(3, null);
    }

    public void setUpdate(List<String> values) {
        change(4, values);
    }

    private void change(int option, List<String> values) {
        this.option = option;
        this.attrValues = values;
    }
}
