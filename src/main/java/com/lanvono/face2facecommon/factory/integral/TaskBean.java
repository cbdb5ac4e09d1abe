package com.lanvono.face2facecommon.factory.integral;

/**
 * A points task: what to do (bizType), its reward and whether it is done.
 */
public class TaskBean {

    public String bizType;
    public String name;
    public String icon;
    public String itemDescription;
    /** Page that explains the task. */
    public String descriptionPageUrl;
    public int rewards;
    /** 1 when done. */
    public int finish;
}
