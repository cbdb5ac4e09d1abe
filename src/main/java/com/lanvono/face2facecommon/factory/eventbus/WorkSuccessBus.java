/*
 * Event object carrying one final message string, set by its constructor.
 */
package com.lanvono.face2facecommon.factory.eventbus;

public class WorkSuccessBus {
    public final String message;
    public WorkSuccessBus(final String message) {
        this.message = message;
    }
}
