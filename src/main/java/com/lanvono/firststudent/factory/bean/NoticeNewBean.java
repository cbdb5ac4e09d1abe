package com.lanvono.firststudent.factory.bean;

/**
 * hasNew &gt; 0 when there are notices newer than the order asked about.
 */
public class NoticeNewBean {

    private int hasNew;

    public int getHasNew() {
        return hasNew;
    }
}
