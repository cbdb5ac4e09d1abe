// Stand-in for the Agora RTC SDK 3.x (not served here): the layout of the mixed CDN stream.
package io.agora.rtc.live;

import java.util.ArrayList;

public class LiveTranscoding {
    public int width;
    public int height;
    public int videoBitrate;
    public int videoFramerate;
    private ArrayList<TranscodingUser> users = new ArrayList<>();

    /** One user's place in the mixed picture. */
    public static class TranscodingUser {
        public int uid;
        public int x;
        public int y;
        public int width;
        public int height;
        public int zOrder;
        public float alpha;
        public int audioChannel;
    }

    public void setUsers(ArrayList<TranscodingUser> users) {
        this.users = users;
    }
}
