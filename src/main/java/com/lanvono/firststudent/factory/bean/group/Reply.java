/*
 * Holds one reply in a comment thread and exposes it through getters and setters with no logic. It
 * records the reply's own id, ordering value, date and content, the topic and class it belongs to,
 * and the comment it answers, with that comment's id, date, order value and parent id. It also
 * holds the sending and receiving users. Implementing OrderList lets code that works with that
 * interface read this reply's orderList value.
 */
package com.lanvono.firststudent.factory.bean.group;

import com.renlarel.factory.bean.OrderList;
import com.renlarel.factory.bean.UserBean;

import java.io.Serializable;

//回复评论列表
public class Reply implements Serializable,OrderList {
    private String fromCommentDate;

    private String createDate;
    private long orderList;
    private long identification;
    private long topicId;
    private long fromUserId;
    private long clazzId;
    private long fromCommentId;
    private String content;
    /**
     * Order value of the comment being answered; it is separate from this reply's own orderList.
     */
    private long fromCommentOrderList;
    private UserBean fromUser;
    /**
     * Boxed Long, unlike the other ids, so it can be null to mean no value rather than defaulting
     * to 0.
     */
    private Long fromCommentParentCommentId;
    /**
     * Order value of the target comment, kept alongside fromCommentOrderList; neither is checked
     * against orderList.
     */
    private long toCommentOrderList;
    private String remindContent;
    /**
     * Receiving user; there is no matching toUserId field, so this object is the only record of
     * the recipient.
     */
    private UserBean toUser;

    public UserBean getToUser() {
        return toUser;
    }

    public void setToUser(UserBean toUser) {
        this.toUser = toUser;
    }

    public UserBean getFromUser() {
        return fromUser;
    }

    public void setFromUser(UserBean fromUser) {
        this.fromUser = fromUser;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * Satisfies the OrderList interface by returning the stored orderList, which is 0 until
     * setOrderList is called.
     */
    @Override
    public long getOrderList() {
        return orderList;
    }

    public void setOrderList(long orderList) {
        this.orderList = orderList;
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public long getFromCommentId() {
        return fromCommentId;
    }

    public void setFromCommentId(long fromCommentId) {
        this.fromCommentId = fromCommentId;
    }

    public String getFromCommentDate() {
        return fromCommentDate;
    }

    public void setFromCommentDate(String fromCommentDate) {
        this.fromCommentDate = fromCommentDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getFromCommentOrderList() {
        return fromCommentOrderList;
    }

    public void setFromCommentOrderList(long fromCommentOrderList) {
        this.fromCommentOrderList = fromCommentOrderList;
    }

    /**
     * Can return null; assigning the result to a primitive long unboxes it and throws
     * NullPointerException in that case.
     */
    public Long getFromCommentParentCommentId() {
        return fromCommentParentCommentId;
    }

    public void setFromCommentParentCommentId(Long fromCommentParentCommentId) {
        this.fromCommentParentCommentId = fromCommentParentCommentId;
    }

    public String getRemindContent() {
        return remindContent;
    }

    public void setRemindContent(String remindContent) {
        this.remindContent = remindContent;
    }

    public long getToCommentOrderList() {
        return toCommentOrderList;
    }

    public void setToCommentOrderList(long toCommentOrderList) {
        this.toCommentOrderList = toCommentOrderList;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public long getClazzId() {
        return clazzId;
    }

    public void setClazzId(long clazzId) {
        this.clazzId = clazzId;
    }

    /**
     * Returns this reply's own id, distinct from fromCommentId, which identifies the comment being
     * answered.
     */
    public long getIdentification() {
        return identification;
    }

    public void setIdentification(long identification) {
        this.identification = identification;
    }
}
