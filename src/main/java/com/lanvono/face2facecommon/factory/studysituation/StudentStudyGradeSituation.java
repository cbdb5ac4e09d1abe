package com.lanvono.face2facecommon.factory.studysituation;

import java.io.Serializable;

/**
 * The class's grade settings: the points each kind of item is worth.
 */
public class StudentStudyGradeSituation implements Serializable {

    public float homeworkGrade;
    public float reviewHomeworkGrade;
    public float evaluationGrade;
    public float introspectionGrade;
    public float voteGrade;
    public float questionnaireGrade;
    public float logGrade;
    public float examGrade;
    public float signGrade;
}
