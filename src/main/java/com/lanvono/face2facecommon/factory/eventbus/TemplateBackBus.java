/*
 * Event object carrying one final message string, set by its constructor.
 */
package com.lanvono.face2facecommon.factory.eventbus;

public class TemplateBackBus {
    public final String message;
    public TemplateBackBus(final String message) {
        this.message = message;
    }
}
