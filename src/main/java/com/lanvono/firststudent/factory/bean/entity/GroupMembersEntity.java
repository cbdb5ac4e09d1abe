package com.lanvono.firststudent.factory.bean.entity;

/**
 * Not Serializable, unlike the beans in the other packages; all fields are public strings, null
 * until set.
 */
public class GroupMembersEntity {
    public String easeid;
    public String contactImageUrl;
    public String contactNick;
    public String contactName;
}
