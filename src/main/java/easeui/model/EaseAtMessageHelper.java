/*
 * Loads the stored set of group ids into an in-memory set once, when the singleton is first used.
 * The set is written back to preferences whenever removing an id changes it.
 */
package easeui.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.renlarel.base.BaseApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the group conversations that hold a message mentioning the user (@), across restarts.
 */
public class EaseAtMessageHelper {
    private static final String KEY_AT_ME_GROUPS = "atMeGroups";
    private static EaseAtMessageHelper instance;
    private final SharedPreferences preferences;
    private final Set<String> atMeGroups;

    private EaseAtMessageHelper() {
        preferences = BaseApplication.getInstance().getSharedPreferences("ease_at_message", Context.MODE_PRIVATE);
        // Copied because the set that getStringSet returns must not be modified.
        atMeGroups = new HashSet<>(preferences.getStringSet(KEY_AT_ME_GROUPS, new HashSet<String>()));
    }

    public static synchronized EaseAtMessageHelper get() {
        if (instance == null) {
            instance = new EaseAtMessageHelper();
        }
        return instance;
    }

    /** Forgets the group's mention, e.g. when its conversation is deleted. */
    public synchronized void removeAtMeGroup(String groupId) {
        if (atMeGroups.remove(groupId)) {
            // A fresh copy is stored so preferences don't hold the live set; apply writes in the
            // background.
            preferences.edit().putStringSet(KEY_AT_ME_GROUPS, new HashSet<>(atMeGroups)).apply();
        }
    }
}
