/*
 * Assembles a live course for sharing: the caller fills each field through its setter before the
 * object is turned into JSON. liveRoomAuthInfo is the only field with a getter, so it is the one
 * value code can read back after filling it.
 */
package com.lanvono.face2facecommon.factory.live;

import com.lanvono.face2facecommon.course.bean.LecturerBean;
import com.lanvono.face2facecommon.course.bean.LiveCourseBean;

/**
 * A live course as shared to others; sent as its JSON.
 */
public class LivingShareBean {

    /**
     * A String here, unlike the long identification in the ranking bean, so callers pass it as
     * text.
     */
    private String identification;
    private String subjectTypeName;
    private String courseDate;
    private String courseTime;
    /**
     * The teacher appears twice, as this name and as the full mainTeacher object; each must be set
     * on its own.
     */
    private String mainTeacherName;
    private String name;
    private String description;
    /**
     * Nested course and teacher objects go into the shared JSON along with the flat fields.
     */
    private LiveCourseBean liveRoomAuthInfo;
    private LecturerBean mainTeacher;

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public void setSubjectTypeName(String subjectTypeName) {
        this.subjectTypeName = subjectTypeName;
    }

    public void setCourseDate(String courseDate) {
        this.courseDate = courseDate;
    }

    public void setCourseTime(String courseTime) {
        this.courseTime = courseTime;
    }

    public void setMainTeacherName(String mainTeacherName) {
        this.mainTeacherName = mainTeacherName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public LiveCourseBean getLiveRoomAuthInfo() {
        return liveRoomAuthInfo;
    }

    public void setLiveRoomAuthInfo(LiveCourseBean liveRoomAuthInfo) {
        this.liveRoomAuthInfo = liveRoomAuthInfo;
    }

    public void setMainTeacher(LecturerBean mainTeacher) {
        this.mainTeacher = mainTeacher;
    }
}
