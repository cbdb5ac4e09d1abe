/*
 * Event object carrying one final message string, set by its constructor.
 */
package com.lanvono.face2facecommon.factory.eventbus;

public class DynamicBackBus {
    public final String message;
    public DynamicBackBus(final String message) {
        this.message = message;
    }
}
