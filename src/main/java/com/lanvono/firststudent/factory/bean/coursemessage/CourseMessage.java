/*
 * Carries one course message: its ids, ordering value, creation date, text, and its user both as a
 * UserBean and as userId.
 */
package com.lanvono.firststudent.factory.bean.coursemessage;

import com.renlarel.factory.bean.UserBean;

import java.io.Serializable;

public class CourseMessage implements Serializable {

    public int identification;
    public long orderList;
    public int activityId;
    public String createDate;
    public String messageContent;
    public UserBean user;
    public int userId;

}
