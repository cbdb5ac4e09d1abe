/*
 * Event object carrying one final message string, set by its constructor.
 */
package com.lanvono.face2facecommon.factory.eventbus;

public class PushNotificationsBus {
    public final String message;

    public PushNotificationsBus(final String message) {
        this.message = message;
    }
}
