package com.lanvono.face2facecommon.factory.resource;

/**
 * A school stage, or a subject within it, to filter online courses by. The "all" entry has no
 * codes.
 */
public class NetCourseGradeBean {

    private String schoolStageCode;
    private String schoolStageName;
    private String subjectCode;
    private String subjectName;

    public String getSchoolStageCode() {
        return schoolStageCode;
    }

    public String getSchoolStageName() {
        return schoolStageName;
    }

    public void setSchoolStageName(String schoolStageName) {
        this.schoolStageName = schoolStageName;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public String getSubjectName() {
        return subjectName;
    }
}
