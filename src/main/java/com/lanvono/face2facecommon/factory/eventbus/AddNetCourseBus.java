/*
 * Event payload carrying the list position of a newly added net course and its subject code.
 */
package com.lanvono.face2facecommon.factory.eventbus;

public class AddNetCourseBus {
    /**
     * -1 and an empty code mark an event built with no arguments.
     */
    public int addSuccessPosition = -1;
    public String currentSubjectCode = "";
    public AddNetCourseBus() {
    }

    public AddNetCourseBus(int position,String subjectCode) {
       this.addSuccessPosition = position;
       this.currentSubjectCode = subjectCode;
    }
}
