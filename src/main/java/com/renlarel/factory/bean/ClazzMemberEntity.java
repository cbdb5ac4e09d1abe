package com.renlarel.factory.bean;

/**
 * A class member in sub-group screens.
 */
public class ClazzMemberEntity implements MemberManagmentBean {

    public long identification;
    public long memberid;
    public long clazzid;
    public String name;
    public String avatar;
    public String miniAvatar;
    public String role;

    @Override
    public long getIdentification() {
        return identification;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getRole() {
        return role;
    }

    /**
     * The small avatar, or the avatar when there is none.
     */
    @Override
    public String getMiniAvatar() {
        return miniAvatar != null ? miniAvatar : avatar;
    }

    /**
     * Personal pages and chats are opened by user id.
     */
    @Override
    public String getEmobid() {
        return String.valueOf(identification);
    }
}
