// Stand-in for the Hyphenate chat SDK (not served here): login to an in-process store shared by the whole process.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;

/**
 * One user is logged in at a time; any non-empty name and password log in (there is no server).
 * Results come on the main looper.
 */
public class EMClient {
    static final int USER_NOT_LOGIN = 201;
    static final int INVALID_USER_NAME = 101;
    static final int INVALID_PASSWORD = 102;

    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private String currentUser;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** Replaces any user logged in before; the messages the user got since its last login then reach the listeners. */
    public void login(String userName, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(userName)) {
            error(callback, INVALID_USER_NAME, "user name is empty");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            error(callback, INVALID_PASSWORD, "password is empty");
            return;
        }
        currentUser = userName;
        if (callback != null) {
            post(callback::onSuccess);
        }
        chatManager.deliverWaiting(userName);
    }

    /** Nothing to unbind here: unbindToken makes no difference. */
    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        if (callback != null) {
            post(callback::onSuccess);
        }
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    /** The logged-in user, or null. */
    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    static void error(EMCallBack callback, int code, String error) {
        if (callback != null) {
            post(() -> callback.onError(code, error));
        }
    }
}
