package com.lanvono.firststudent.factory.bean;

/**
 * What a refresh of the class member list left stored: the class and its member list version.
 */
public class ClazzMemberBase {

    public long clazzId;
    public long version;
}
