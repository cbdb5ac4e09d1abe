/*
 * Base Application that keeps a static reference to itself, set in onCreate, and a shared Gson
 * instance. It tracks open activities through addActivity and removeActivity, holds the settings
 * supplied by the app, and can end all open activities with finishAll. The app subclass implements
 * logout, login, the maintenance page and picker mode switching.
 */
package com.renlarel.base;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础库的Application：持有全局实例、Activity堆栈和应用层提供的设置（{@link AppSettingOption}）。
 * 登录、维护页、图片选择等由应用层实现。
 */
public abstract class BaseApplication extends Application {

    /**
     * 全局实例，onCreate 时赋值
     */
    protected static BaseApplication instance;

    /**
     * Shared by all callers and created when the class loads.
     */
    public static Gson gson = new Gson();

    /**
     * 已打开的Activity，最后一个在最上层
     */
    private final List<Activity> activityStack = new ArrayList<>();

    private AppSettingOption appSettingOption;

    /**
     * Null until onCreate has run.
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * @return 最上层的Activity，没有时为 null
     */
    public Activity getTopActivity() {
        // The top activity is simply the last entry added.
        return activityStack.isEmpty() ? null : activityStack.get(activityStack.size() - 1);
    }

    /**
     * 结束所有已打开的Activity
     */
    public void finishAll() {
        // Loops over a copy, so the stack can change while activities are finished without
        // breaking the iteration; activities already finishing are left alone.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared at once, without waiting for each activity to remove itself.
        activityStack.clear();
    }

    public AppSettingOption getAppSettingOption() {
        // Null until the app calls setAppSettingOption.
        return appSettingOption;
    }

    public void setAppSettingOption(AppSettingOption appSettingOption) {
        this.appSettingOption = appSettingOption;
    }

    /**
     * 退出登录：结束所有页面、清除用户数据并打开登录页
     */
    public abstract void exit();

    /**
     * 打开登录页
     */
    public abstract void startLogin();

    /**
     * 打开系统维护页
     *
     * @param url 维护说明页地址
     */
    public abstract void startWeiHu(String url);

    /**
     * 切换图片选择的单选/多选模式并清空已选图片
     */
    public abstract void changePickerModeAndClear(boolean multiMode, int limit);

    /**
     * 应用层提供给基础库的用户与应用信息
     */
    public interface AppSettingOption {
        String getUid();

        String getToken();

        String getClassId();

        String getOrgId();

        String getUserRole();

        String getUserName();

        String getUserMiniAvatar();

        String getBaseUrl();

        boolean isRelease();

        /**
         * @return 是否学生端
         */
        boolean isStudentApp();

        /**
         * @return 服务器时间（毫秒数字符串）
         */
        String getServceTime();

        /**
         * 按数据类型打开对应页面（活动、网课章节、考试等）
         */
        void onViewClick(Activity context, View view, Object object);
    }
}
