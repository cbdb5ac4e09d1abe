package com.lanvono.face2facecommon.course.bean;

import java.io.Serializable;

/**
 * A course's lecturer: name, photo, title and work place.
 */
public class LecturerBean implements Serializable {

    private String identification;
    private String name;
    /** The lecturer's role; its lower case names the page type of the lecturer's profile. */
    private String role;
    public String photo;
    public String title;
    public String workPlace;

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRole() {
        return role;
    }
}
