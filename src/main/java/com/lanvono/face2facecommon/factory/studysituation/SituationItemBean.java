package com.lanvono.face2facecommon.factory.studysituation;

import java.io.Serializable;

/**
 * A student in the class's learning ranking.
 */
public class SituationItemBean implements Serializable {

    public long userId;
    public String name;
    public String avatar;
    public double totalGrade;
    /** Worked out by the ranking list from the grades; -1 until then. */
    public int rank = -1;
}
