package com.lanvono.firststudent.factory.bean.activities;

import java.io.Serializable;

public class StatisticsBean implements Serializable {

    /**
     * type : 活动类型
     *   ACTIVITY_ASYNC_TRAINING 离线培训
     *   ACTIVITY_SYNC_TRAINING 面授培训
     *   ACTIVITY_SIGNIN 签到
     *   ACTIVITY_EVALUATION 评估
     *   ACTIVITY_HOMEWORK 作业
     *   ACTIVITY_INTROSPECTION 课后总结
     *   ACTIVITY_INTROSPECTION_WITH_TAKEAWAY 课后总结(包含课后反思)
     * total : 总量
     */

    public String type;
    public int total;
    /**
     * Completed count for this type, read against total, e.g. complete 3 of total 5.
     */
    public int complete;
}
