package com.lanvono.firststudent.factory.bean;

/**
 * Counts of new messages since a time (message/countAfter). No screen reads its fields yet.
 */
public class NoticeRemindPointBean {
}
