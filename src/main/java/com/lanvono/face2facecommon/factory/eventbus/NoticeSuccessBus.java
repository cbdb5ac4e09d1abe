/*
 * Event object carrying one final message string, set by its constructor.
 */
package com.lanvono.face2facecommon.factory.eventbus;

public class NoticeSuccessBus {
    public final String message;
    public NoticeSuccessBus(final String message) {
        this.message = message;
    }
}
