package com.lanvono.firststudent.factory.bean.question;

/**
 * One page of class questions (qaquestion/list). No screen reads its fields yet.
 */
public class QuestionListBean {
}
