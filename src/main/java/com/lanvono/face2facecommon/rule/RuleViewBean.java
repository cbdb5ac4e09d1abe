package com.lanvono.face2facecommon.rule;

/**
 * One shown or edited value of an assessment rule row: its label, hint, icon and value, the
 * request field it saves to (fieldKey) and the tag of the category it belongs to (parentTag).
 */
public class RuleViewBean {

    private int iconRes;
    private String titleStr;
    private String hint;
    private int valueInt;
    private String fieldKey;
    private String parentTag;

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getTitleStr() {
        return titleStr;
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getValueInt() {
        return valueInt;
    }

    public void setValueInt(int valueInt) {
        this.valueInt = valueInt;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    public String getParentTag() {
        return parentTag;
    }

    public void setParentTag(String parentTag) {
        this.parentTag = parentTag;
    }
}
