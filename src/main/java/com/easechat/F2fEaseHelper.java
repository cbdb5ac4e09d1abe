package com.easechat;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.renlarel.base.BaseApplication;
import com.renlarel.tim.TimSDKListener;
import com.renlarel.utils.GroupUtils;
import com.renlarel.utils.PreferencesUtils;
import com.renlarel.utils.ToastUtils;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.lanvono.face2facecommon.im.TimImUtils;
import com.lanvono.firststudent.R;

import java.util.List;

/**
 * The app's chat helper: starts the Tencent IM when the app starts, tells whether the chat account
 * is logged in, logs it (and the Hyphenate client) out, and notifies chat messages that arrive
 * while the app is in the background.
 */
public class F2fEaseHelper {
    private static final F2fEaseHelper instance = new F2fEaseHelper();
    private Notifier notifier;

    public static F2fEaseHelper getInstance() {
        return instance;
    }

    /**
     * Called once by the Application: the IM then accepts logins, and new messages reach the
     * notifier.
     */
    public void init(Context context) {
        Application app = (Application) context.getApplicationContext();
        notifier = new Notifier(app);
        app.registerActivityLifecycleCallbacks(notifier);
        V2TIMSDKConfig config = new V2TIMSDKConfig();
        config.setLogLevel(V2TIMSDKConfig.V2TIM_LOG_NONE);
        TimSDKListener.INSTANCE.initTimSdk(app, Integer.parseInt(app.getString(R.string.timAppId)), config,
                new V2TIMSDKListener() {
                    @Override
                    public void onKickedOffline() {
                        // the account logged in on another device
                        ToastUtils.showShort("您的账号在别处登录!");
                        BaseApplication.getInstance().exit();
                    }
                });
        V2TIMManager.getMessageManager().addAdvancedMsgListener(notifier);
    }

    /** Whether the chat account is logged in to the IM. */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(TimImUtils.INSTANCE.getLoginUserId());
    }

    /**
     * Logs the chat account out of the IM, then the Hyphenate client; the callback hears the end.
     */
    public void logout(final boolean unbindToken, final EMCallBack callback) {
        TimImUtils.INSTANCE.logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                EMClient.getInstance().logout(unbindToken, callback);
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        });
    }

    /** Null before init. */
    public Notifier getNotifier() {
        return notifier;
    }

    /**
     * Posts a notification for each chat message received while no screen of the app is started,
     * except the user's own ones and those of the groups the user muted.
     */
    public static class Notifier extends V2TIMAdvancedMsgListener implements Application.ActivityLifecycleCallbacks {
        private static final String CHANNEL_ID = "chat";
        private static final int NOTIFY_ID = 341;
        private final Context context;
        private final NotificationManager manager;
        private List<String> unNotifyGroups;
        private int startedActivities;

        Notifier(Context context) {
            this.context = context;
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= 26) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "聊天消息",
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
            updateUnNotify();
        }

        /** Reloads the groups the current user muted (after a change or a login). */
        public void updateUnNotify() {
            unNotifyGroups = GroupUtils.getUnNotifyGroups(PreferencesUtils.getInstance().getUserId());
        }

        /** Removes the message notification. */
        public void cancelNotificaton() {
            manager.cancel(NOTIFY_ID);
        }

        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            if (startedActivities > 0 || msg.isSelf()
                    || (msg.getGroupID() != null && unNotifyGroups.contains(msg.getGroupID()))) {
                return;
            }
            String title = TextUtils.isEmpty(msg.getNickName()) ? msg.getSender() : msg.getNickName();
            String text = msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT ? msg.getTextElem().getText() : "[新消息]";
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_notify_chat)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setAutoCancel(true);
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) {
                builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
            manager.notify(NOTIFY_ID, builder.build());
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivities--;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
