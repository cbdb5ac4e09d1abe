package com.renlarel.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.renlarel.base.BaseApplication;

import java.util.Map;

/**
 * 登录用户的本地存储(SharedPreferences 文件 "renlarel_prefs")：用户、班级、token，
 * 以及以 "bean_" + 类名为键、gson 序列化的对象
 */
public class PreferencesUtils {

    private static final String PREFS_NAME = "renlarel_prefs";
    private static final String BEAN_PREFIX = "bean_";
    private static final String KEY_LOGIN = "isLogin";
    private static final String KEY_CLAZZ_ID = "clazzId";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_IM_ID = "imId";
    private static final String KEY_IM_SIG = "imSig";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_SYSTEM_NOTIFY = "systemNotify";

    private static PreferencesUtils instance;
    private final Gson gson = new Gson();

    private PreferencesUtils() {
    }

    public static synchronized PreferencesUtils getInstance() {
        if (instance == null) {
            instance = new PreferencesUtils();
        }
        return instance;
    }

    private SharedPreferences sp(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private SharedPreferences sp() {
        return sp(BaseApplication.getInstance());
    }

    /**
     * Stores the logged-in user at once.
     */
    public void saveCurrentLoginUser(boolean isLogin, long clazzId, long userId, String token, String userName,
                                     String imId, String imSig, String avatar) {
        sp().edit()
                .putBoolean(KEY_LOGIN, isLogin)
                .putLong(KEY_CLAZZ_ID, clazzId)
                .putLong(KEY_USER_ID, userId)
                .putString(KEY_TOKEN, token)
                .putString(KEY_USER_NAME, userName)
                .putString(KEY_IM_ID, imId)
                .putString(KEY_IM_SIG, imSig)
                .putString(KEY_AVATAR, avatar)
                .apply();
    }

    public long getUserId() {
        return sp().getLong(KEY_USER_ID, 0);
    }

    public void saveUserId(long userId) {
        sp().edit().putLong(KEY_USER_ID, userId).apply();
    }

    public long getClazzId() {
        return sp().getLong(KEY_CLAZZ_ID, 0);
    }

    public void saveClazzId(long clazzId) {
        sp().edit().putLong(KEY_CLAZZ_ID, clazzId).apply();
    }

    public String getToken() {
        return sp().getString(KEY_TOKEN, "");
    }

    public String getUserName() {
        return sp().getString(KEY_USER_NAME, "");
    }

    /**
     * The "organizationId" of the first stored bean that has one (the user or the class); 0 when
     * none does.
     */
    public long getOrganizationId() {
        for (Map.Entry<String, ?> entry : sp().getAll().entrySet()) {
            if (entry.getKey().startsWith(BEAN_PREFIX) && entry.getValue() instanceof String) {
                try {
                    JsonElement id = JsonParser.parseString((String) entry.getValue()).getAsJsonObject().get("organizationId");
                    if (id != null && !id.isJsonNull() && !TextUtils.isEmpty(id.getAsString())) {
                        return id.getAsLong();
                    }
                } catch (RuntimeException e) {
                    // not an object with a numeric id: look further
                }
            }
        }
        return 0;
    }

    /**
     * Stores bean as JSON under its class, replacing the earlier one of that class.
     */
    public void saveBean(Context context, Object bean) {
        if (bean == null) {
            return;
        }
        sp(context).edit().putString(BEAN_PREFIX + bean.getClass().getName(), gson.toJson(bean)).apply();
    }

    /**
     * The stored bean of that class, or null.
     */
    public <T> T getBean(Class<T> clazz) {
        String json = sp().getString(BEAN_PREFIX + clazz.getName(), null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (RuntimeException e) {
            LogUtil.e("PreferencesUtils", "bad " + clazz.getName() + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * Time (ms string) of the last check that found no system notification; "" after one was
     * shown.
     */
    public void saveSystemNotify(String time) {
        sp().edit().putString(KEY_SYSTEM_NOTIFY, time).apply();
    }

    /**
     * Whole hours since the last check that found no system notification; large when there was
     * none, so the home page asks again once more than 2 hours have passed.
     */
    public int getSystemNotifyAction() {
        String time = sp().getString(KEY_SYSTEM_NOTIFY, "");
        if (TextUtils.isEmpty(time) || !StrUtils.isNumeric(time)) {
            return Integer.MAX_VALUE;
        }
        long hours = (System.currentTimeMillis() - Long.parseLong(time)) / 3600000L;
        return (int) Math.max(0, Math.min(hours, Integer.MAX_VALUE));
    }
}
