package com.renlarel.factory.bean;

import java.io.Serializable;

/**
 * A class the user belongs to (the current class is kept in preferences).
 */
public class ClassEntity implements Serializable {

    public long identification;
    /** The user's own id in this class: each class has its own user entry. */
    public long userid;
    public String name;
    public String projectName;
    public String trainingBeginDate;
    public String trainingEndDate;
    public int studentCount;
    /** IM id of the class chat group. */
    public String clazzGroupImid;
    /** The user's integral and rank in the class. */
    public double integral;
    public String rank;
    public long organizationId;
    public String organizationName;
    public long projectId;
    public long clazzId;
    public String clazzName;
}
