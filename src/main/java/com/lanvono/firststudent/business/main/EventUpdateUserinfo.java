package com.lanvono.firststudent.business.main;

import com.renlarel.factory.bean.UserBean;

/**
 * EventBus event: the logged-in user's profile changed (for example a new avatar).
 */
public class EventUpdateUserinfo {

    private final UserBean userBean;

    public EventUpdateUserinfo(UserBean userBean) {
        this.userBean = userBean;
    }

    public UserBean getUserBean() {
        return userBean;
    }
}
