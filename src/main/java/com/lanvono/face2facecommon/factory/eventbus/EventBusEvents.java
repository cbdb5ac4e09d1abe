package com.lanvono.face2facecommon.factory.eventbus;

/**
 * EventBus events of the shared layer, one nested class each.
 */
public class EventBusEvents {

    /**
     * Posted when the new app package is ready to install (downloaded or already on disk).
     */
    public static class UpdateAPKEvent {

        public final boolean downloaded;

        public UpdateAPKEvent(boolean downloaded) {
            this.downloaded = downloaded;
        }
    }
}
