package com.lanvono.firststudent.factory.bean;

import com.renlarel.factory.bean.UserBean;

import java.util.List;

/**
 * Sticky event carrying a discussion group's members to the member list screen.
 */
public class MemberListEventBus {

    private List<UserBean> memberList;

    public List<UserBean> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<UserBean> memberList) {
        this.memberList = memberList;
    }
}
