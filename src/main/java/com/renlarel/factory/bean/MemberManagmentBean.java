package com.renlarel.factory.bean;

/**
 * A person shown in member lists: cached class members, chat group users and group members.
 */
public interface MemberManagmentBean {

    /**
     * User id.
     */
    long getIdentification();

    String getName();

    /**
     * Role: STUDENT, PROFESSOR, CLAZZMANAGER, PROJECTADMIN, ORGADMIN.
     */
    String getRole();

    String getMiniAvatar();

    /**
     * IM account of the person.
     */
    String getEmobid();
}
