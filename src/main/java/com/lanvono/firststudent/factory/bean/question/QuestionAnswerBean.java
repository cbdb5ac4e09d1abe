/*
 * Presents an answer through ContentCommonBean so code written for posts can show it. getImageList
 * returns pictures, getDate returns createDate, and the name, role and avatar are read from the
 * nested user.
 */
package com.lanvono.firststudent.factory.bean.question;

import com.renlarel.common.view.ninegrid.ImageInfo;
import com.renlarel.factory.bean.ContentCommonBean;
import com.renlarel.factory.bean.OrderList;
import com.renlarel.factory.bean.UserBean;

import java.util.List;

/**
 * An answer to a class question, shown with its author like a post. Answers have no title.
 */
public class QuestionAnswerBean implements OrderList, ContentCommonBean {

    private long orderList;
    private String content;
    private List<ImageInfo> pictures;
    private String userId;
    private UserBean user;
    private String createDate;

    @Override
    public long getOrderList() {
        return orderList;
    }

    @Override
    public String getTitle() {
        // Always null, because answers have no title field.
        return null;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public List<ImageInfo> getImageList() {
        return pictures;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getUserName() {
        // The name, role and avatar are null when there is no user, and nothing throws.
        return user == null ? null : user.getName();
    }

    @Override
    public String getRole() {
        return user == null ? null : user.getRole();
    }

    @Override
    public String getAvatar() {
        return user == null ? null : user.getAvatar();
    }

    @Override
    public String getDate() {
        return createDate;
    }
}
