package com.lanvono.face2facecommon.factory.integral;

/**
 * The recommended points tasks; a task the class does not offer is null.
 */
public class IntegralTaskBean {

    public TaskBean changeAvatorItem;
    public TaskBean topicItem;
    public TaskBean photowallItem;
    public TaskBean resourceItem;
    public TaskBean evaluationItem;
}
