package com.lanvono.firststudent.factory.bean;

import java.util.List;

/**
 * One page of class notices.
 */
public class NoticeList {

    private List<NoticeBean> content;

    public List<NoticeBean> getContent() {
        return content;
    }
}
