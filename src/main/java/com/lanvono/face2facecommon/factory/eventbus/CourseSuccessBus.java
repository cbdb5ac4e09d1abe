/*
 * Event object carrying one final message string, set by its constructor.
 */
package com.lanvono.face2facecommon.factory.eventbus;

public class CourseSuccessBus {
    public final String message;
    public CourseSuccessBus(final String message) {
        this.message = message;
    }
}
