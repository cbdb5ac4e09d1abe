/*
 * Event object carrying one final message string, set by its constructor.
 */
package com.lanvono.face2facecommon.factory.eventbus;

public class GroupSuccessBus {
    public final String message;

    public GroupSuccessBus(final String message) {
        this.message = message;
    }
}
