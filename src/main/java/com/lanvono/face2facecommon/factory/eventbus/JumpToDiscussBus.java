/*
 * Event object carrying one final message string, set by its constructor.
 */
package com.lanvono.face2facecommon.factory.eventbus;

public class JumpToDiscussBus {
    public final String message;

    public JumpToDiscussBus(final String message) {
        this.message = message;
    }
}
