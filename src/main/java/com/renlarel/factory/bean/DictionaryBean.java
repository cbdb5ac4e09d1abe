package com.renlarel.factory.bean;

/**
 * 字典项: a code, its display value and the group type it belongs to (e.g. "MANUAL", "SCORE").
 */
public class DictionaryBean {

    private String type;
    private String code;
    private String value;

    public String getType() {
        return type;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
