package com.renlarel.factory.bean;

import java.util.List;

/**
 * Class member list reply for a member list version: an empty list means nothing changed since
 * that version.
 */
public class ClazzMemberBean {

    private long version;
    private List<UserBean> list;

    public long getVersion() {
        return version;
    }

    public List<UserBean> getList() {
        return list;
    }
}
