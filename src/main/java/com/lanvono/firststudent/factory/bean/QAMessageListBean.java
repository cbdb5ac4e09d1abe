package com.lanvono.firststudent.factory.bean;

/**
 * One page of answers to my questions (message/messageQaAnswer/page). No screen reads its fields yet.
 */
public class QAMessageListBean {
}
