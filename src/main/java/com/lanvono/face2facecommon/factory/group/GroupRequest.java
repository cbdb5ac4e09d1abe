/*
 * Holds the group id and two logo addresses for a logo save; callers fill them through setters,
 * and the class has no getters.
 */
package com.lanvono.face2facecommon.factory.group;

/**
 * Body of saving a sub-group's logo.
 */
public class GroupRequest {

    private String groupId;
    private String logo;
    private String miniLogo;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setMiniLogo(String miniLogo) {
        this.miniLogo = miniLogo;
    }
}
