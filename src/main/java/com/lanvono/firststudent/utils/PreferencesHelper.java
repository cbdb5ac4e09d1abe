package com.lanvono.firststudent.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.renlarel.base.BaseApplication;
import com.renlarel.utils.PreferencesUtils;

/**
 * The app's stored state. It lives in the same preferences file as PreferencesUtils, under the
 * same keys for what both read (login flag, token, IM id and signature, beans), so the base
 * library sees what is stored here and the other way round.
 */
public class PreferencesHelper {

    /** File and keys shared with PreferencesUtils. */
    private static final String PREFS_NAME = "renlarel_prefs";
    private static final String BEAN_PREFIX = "bean_";
    private static final String KEY_LOGIN = "isLogin";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_IM_ID = "imId";
    private static final String KEY_IM_SIG = "imSig";

    private static final String KEY_IM_APP_ID = "imAppId";
    private static final String KEY_LOGIN_MOBILE = "loginMobile";
    private static final String KEY_VERIFICATION = "verification";
    private static final String KEY_MEMBER_LIST_VERSION = "memberListVersion";
    private static final String KEY_CAN_CHECK_COURSE = "canCheckCourse";
    private static final String KEY_CHECK_COURSE = "checkCourse";
    private static final String KEY_LATEST_UNDONE = "latestUndone_";
    private static final String KEY_PRIVACY = "privacyAgree";
    private static final String KEY_BOOT_DIAGRAM = "bootDiagram";

    private static PreferencesHelper instance;

    private PreferencesHelper() {
    }

    public static synchronized PreferencesHelper getInstance() {
        if (instance == null) {
            instance = new PreferencesHelper();
        }
        return instance;
    }

    private SharedPreferences sp() {
        return BaseApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isLogin() {
        return sp().getBoolean(KEY_LOGIN, false);
    }

    public void saveLogin(boolean login) {
        sp().edit().putBoolean(KEY_LOGIN, login).apply();
    }

    public void saveToken(String token) {
        sp().edit().putString(KEY_TOKEN, token).apply();
    }

    /**
     * The stored bean of that class, or null.
     */
    public <T> T getBean(Class<T> clazz) {
        return PreferencesUtils.getInstance().getBean(clazz);
    }

    /**
     * Stores the bean under its class, replacing the earlier one.
     */
    public void saveBean(Object bean) {
        PreferencesUtils.getInstance().saveBean(BaseApplication.getInstance(), bean);
    }

    public void saveBeans(Object... beans) {
        for (Object bean : beans) {
            saveBean(bean);
        }
    }

    public void clearBean(Class<?> clazz) {
        sp().edit().remove(BEAN_PREFIX + clazz.getName()).apply();
    }

    /**
     * IM account of the logged-in user (stored at login with the user).
     */
    public String getImLoginUsername() {
        return sp().getString(KEY_IM_ID, "");
    }

    public String getImSig() {
        return sp().getString(KEY_IM_SIG, "");
    }

    public void putImAppId(String imAppId) {
        sp().edit().putString(KEY_IM_APP_ID, imAppId).apply();
    }

    /**
     * Phone number of the last SMS login, shown again on the login screen.
     */
    public String getUserLoginMobile() {
        return sp().getString(KEY_LOGIN_MOBILE, "");
    }

    public void saveUserLoginMobile(String mobile) {
        sp().edit().putString(KEY_LOGIN_MOBILE, mobile).apply();
    }

    /**
     * SMS code of the current login; null after a password login (the settings screen then
     * offers to change the password).
     */
    public String getVerification() {
        return sp().getString(KEY_VERIFICATION, null);
    }

    public void putVerification(String verification) {
        sp().edit().putString(KEY_VERIFICATION, verification).apply();
    }

    public void saveMemberListVersion(long version) {
        sp().edit().putLong(KEY_MEMBER_LIST_VERSION, version).apply();
    }

    /**
     * 0 when the home page may check for new classes.
     */
    public int getCanCheckCourse() {
        return sp().getInt(KEY_CAN_CHECK_COURSE, 0);
    }

    public void saveCanCheckCourse(int value) {
        sp().edit().putInt(KEY_CAN_CHECK_COURSE, value).apply();
    }

    /**
     * Timestamp the server gave at the last new-class check, 0 before any.
     */
    public long getCheckCourse() {
        return sp().getLong(KEY_CHECK_COURSE, 0);
    }

    public void saveCheckCourse(long timestamp) {
        sp().edit().putLong(KEY_CHECK_COURSE, timestamp).apply();
    }

    /**
     * Server time of the last latest-undone query for the key (user and class), 0 before any.
     */
    public long getLatestUndoneTiem(String key) {
        return sp().getLong(KEY_LATEST_UNDONE + key, 0);
    }

    public void saveLatestUndoneTiem(String key, long time) {
        sp().edit().putLong(KEY_LATEST_UNDONE + key, time).apply();
    }

    public boolean isPrivacyAgree() {
        return sp().getBoolean(KEY_PRIVACY, false);
    }

    public void savePrivacy(boolean agree) {
        sp().edit().putBoolean(KEY_PRIVACY, agree).apply();
    }

    /**
     * URL of the class's start-up picture, "" when there is none.
     */
    public String getBootDiagram() {
        return sp().getString(KEY_BOOT_DIAGRAM, "");
    }
}
