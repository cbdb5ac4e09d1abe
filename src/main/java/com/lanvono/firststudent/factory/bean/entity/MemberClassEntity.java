package com.lanvono.firststudent.factory.bean.entity;

/**
 * Not Serializable; identification is a long here, while ActivitiesBean and CourseMessage use int.
 */
public class MemberClassEntity {
    public long memberListVersion;
    public String name;
    public String description;
    public int organizationId;
    public long orderList;
    public long identification;
    public String createDate;
}
