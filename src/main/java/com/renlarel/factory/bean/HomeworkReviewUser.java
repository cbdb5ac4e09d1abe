package com.renlarel.factory.bean;

import java.io.Serializable;

/**
 * A student assigned to review a homework (HomeworkBean.studentReviewList). No screen reads its
 * fields yet.
 */
public class HomeworkReviewUser implements Serializable {
}
