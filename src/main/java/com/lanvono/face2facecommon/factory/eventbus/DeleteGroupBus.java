/*
 * Event object carrying one final message string, set by its constructor.
 */
package com.lanvono.face2facecommon.factory.eventbus;

public class DeleteGroupBus {
    public final String message;
    public DeleteGroupBus(final String message) {
        this.message = message;
    }
}
