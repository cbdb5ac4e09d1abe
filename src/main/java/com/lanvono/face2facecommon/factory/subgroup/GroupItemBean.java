package com.lanvono.face2facecommon.factory.subgroup;

import java.io.Serializable;
import java.util.List;

/**
 * A sub-group of the class with its leader and members.
 */
public class GroupItemBean implements Serializable {

    public String groupId;
    public String name;
    public long leaderId;
    public String leaderName;
    public List<StudentsBean> students;
    /** Member count as text, set by the member screen. */
    public String all;
}
