package com.android.ex.camera2.portability.debug;

/**
 * Tag-based logging of the camera layer: every tag carries the "CAM_" prefix.
 */
public class Log {

    private static final String PREFIX = "CAM_";
    /**
     * android.util.Log refuses tags longer than this on older releases.
     */
    private static final int MAX_TAG_LEN = 23;

    public static final class Tag {

        final String mValue;

        /**
         * The prefixed tag, cut to the length the system log accepts.
         */
        public Tag(String tag) {
            String value = PREFIX + tag;
            mValue = value.length() > MAX_TAG_LEN ? value.substring(0, MAX_TAG_LEN) : value;
        }

        @Override
        public String toString() {
            return mValue;
        }
    }

    public static void w(Tag tag, String msg) {
        android.util.Log.w(tag.mValue, msg);
    }
}
