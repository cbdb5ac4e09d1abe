package com.lanvono.firststudent.factory.bean.group;

import com.renlarel.factory.bean.OrderList;
import com.renlarel.factory.bean.UserBean;

import java.io.Serializable;

/**
 * A second-level reply under a comment: who wrote it, to whom, and when.
 */
public class Reply2 implements Serializable, OrderList {

    private long identification;
    private long orderList;
    private String content;
    private String createDate;
    private UserBean fromUser;
    /** Null when the reply answers the comment itself. */
    private UserBean toUser;

    public long getIdentification() {
        return identification;
    }

    @Override
    public long getOrderList() {
        return orderList;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public UserBean getFromUser() {
        return fromUser;
    }

    public UserBean getToUser() {
        return toUser;
    }
}
