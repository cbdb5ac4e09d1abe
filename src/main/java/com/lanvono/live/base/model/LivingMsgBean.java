package com.lanvono.live.base.model;

/**
 * A line of the live room's message list. itemType: 0 a student's chat, 2 a system note, 3 a chat
 * of a teacher, assistant or visitor (with its role), 5 a notice; types 1 and 5 concern every
 * class. classId is the class it belongs to (empty: every class).
 */
public class LivingMsgBean {
    private int itemType;
    private String fromName;
    private String context;
    private String classId;
    private String role;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
