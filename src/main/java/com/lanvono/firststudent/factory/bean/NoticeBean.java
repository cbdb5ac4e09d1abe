/*
 * Holds one class notice as the server sends it, with read-only getters for everything except
 * isRead, which callers set themselves. getOrderList exposes the orderList value through the
 * OrderList interface.
 */
package com.lanvono.firststudent.factory.bean;

import com.renlarel.common.view.ninegrid.ImageInfo;
import com.renlarel.factory.bean.OrderList;
import com.renlarel.factory.bean.UserBean;

import java.util.List;

/**
 * A class notice. isRead is local: 1 once opened on this device (kept in DBManager).
 */
public class NoticeBean implements OrderList {

    private long identification;
    private String title;
    private String content;
    private String createDate;
    private UserBean user;
    private List<ImageInfo> pictures;
    /**
     * Returned through OrderList.getOrderList.
     */
    private long orderList;
    private int isRead;

    public long getIdentification() {
        return identification;
    }

    public String getTitle() {
        return title;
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

    public List<ImageInfo> getPictures() {
        return pictures;
    }

    @Override
    public long getOrderList() {
        return orderList;
    }

    public int getIsRead() {
        return isRead;
    }

    /**
     * The only setter, so the local read flag can be changed after parsing.
     */
    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
