package com.lanvono.face2facecommon.im.easechat;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Invitation notices (group invites, join requests) kept per conversation id.
 */
public class InviteMessgeDao {
    private static final String PREFS = "invite_messages";
    private final SharedPreferences prefs;

    public InviteMessgeDao(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Forgets the notices of the conversation.
     */
    public void deleteMessage(String from) {
        prefs.edit().remove(from).apply();
    }
}
