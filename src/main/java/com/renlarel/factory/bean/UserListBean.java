package com.renlarel.factory.bean;

import java.util.List;

/**
 * Login or class list reply: one user entry per class the person belongs to.
 */
public class UserListBean {

    private List<UserBean> userClazzList;
    /** IM app id for this login. */
    private String imAppId;

    public List<UserBean> getUserClazzList() {
        return userClazzList;
    }

    public String getImAppId() {
        return imAppId;
    }
}
