/*
 * Holds a sign type and a task id as public fields set by the constructor.
 */
package com.lanvono.face2facecommon.live;

public class SignRequestBean {
    public String type;
    public String taskId;

    public SignRequestBean(String type,String taskId){
        this.type = type;
        this.taskId = taskId;
    }
}
