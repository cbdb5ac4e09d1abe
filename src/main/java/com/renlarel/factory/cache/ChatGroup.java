package com.renlarel.factory.cache;

import java.io.Serializable;

/**
 * 本地缓存的讨论组(按班级保存)
 */
public class ChatGroup implements Serializable {

    /**
     * IM id of the group.
     */
    public String emobid;
    public String nikename;
    /**
     * End of the group's open time; empty for never, "none" when unknown.
     */
    public String endtime;
    /**
     * 1 when the user may speak in the group, 0 when not.
     */
    public int chatable;
    /**
     * "group" or "activity".
     */
    public String groupType;
    /**
     * Id of the activity the group belongs to.
     */
    public String activityId;
    public long courseId;
    public long clazzId;
    /**
     * The members as a JSON list of users.
     */
    public String members;
}
