/*
 * Event object carrying one final message string, set by its constructor.
 */
package com.lanvono.face2facecommon.factory.eventbus;

public class DeleteActivitySuccessBus {
    public final String message;
    public DeleteActivitySuccessBus(final String message) {
        this.message = message;
    }
}
