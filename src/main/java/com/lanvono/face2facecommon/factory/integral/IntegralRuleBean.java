package com.lanvono.face2facecommon.factory.integral;

import java.util.List;

/**
 * Points rules: the system's tasks and the class's own tasks.
 */
public class IntegralRuleBean {

    public List<TaskBean> systemTasks;
    public List<TaskBean> clazzTasks;
}
