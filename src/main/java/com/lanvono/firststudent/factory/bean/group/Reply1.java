/*
 * Holds one first-level comment with its author, its topic and the replies nested under it. It is
 * Serializable so it can be passed whole, and it exposes orderList through OrderList.
 */
package com.lanvono.firststudent.factory.bean.group;

import com.renlarel.factory.bean.OrderList;
import com.renlarel.factory.bean.UserBean;

import java.io.Serializable;
import java.util.List;

/**
 * A first-level comment on a post (or an answer to a question) with the replies under it.
 */
public class Reply1 implements Serializable, OrderList {

    private long identification;
    private long topicId;
    /**
     * Returned through OrderList.getOrderList.
     */
    private long orderList;
    private String content;
    private String createDate;
    private UserBean user;
    /**
     * Read separately from replyList, so it may not equal the number of replies carried here.
     */
    private int commentCount;
    private List<Reply> replyList;

    public long getIdentification() {
        return identification;
    }

    public long getTopicId() {
        return topicId;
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

    public UserBean getUser() {
        return user;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public List<Reply> getReplyList() {
        return replyList;
    }
}
