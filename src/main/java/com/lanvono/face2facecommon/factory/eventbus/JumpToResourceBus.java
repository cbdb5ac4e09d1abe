/*
 * Event object carrying one final message string, set by its constructor.
 */
package com.lanvono.face2facecommon.factory.eventbus;

public class JumpToResourceBus {
    public final String message;

    public JumpToResourceBus(final String message) {
        this.message = message;
    }
}
