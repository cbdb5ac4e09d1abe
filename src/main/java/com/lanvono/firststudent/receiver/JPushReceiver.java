/*
 * Handles the push service's broadcasts by action. A registration id is only logged; a custom
 * message is posted on the EventBus and also shown as a notification that opens the app's launch
 * screen when tapped; an opened push notification brings the app forward. The notification manager
 * is looked up once and kept in a static field shared by every instance.
 */
package com.lanvono.firststudent.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.renlarel.utils.LogUtil;
import com.lanvono.face2facecommon.factory.eventbus.PushNotificationsBus;
import com.lanvono.firststudent.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives the push service's broadcasts: a custom message is shown as a notification and posted
 * on the EventBus; opening a push notification opens the app.
 */
public class JPushReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "push";
    /** The manager of the notifications shown here; the app cancels them all on logout. */
    public static NotificationManager mNotificationManager;
    /**
     * Pre-incremented before each notification, so ids start at 1 and every message gets its own
     * notification instead of replacing the previous one; the count restarts with the process.
     */
    private static int notifyId;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Filled from the first context that delivers a broadcast and reused afterwards.
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        String action = intent.getAction();
        if ("cn.jpush.android.intent.REGISTRATION".equals(action)) {
            // the requests read the id from JPushInterface themselves
            LogUtil.i("JPushReceiver", "registration id " + intent.getStringExtra("cn.jpush.android.REGISTRATION_ID"));
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(action)) {
            String message = intent.getStringExtra("cn.jpush.android.MESSAGE");
            // Posted before the notification is built; the message is null when the extra is
            // absent.
            EventBus.getDefault().post(new PushNotificationsBus(message));
            showNotification(context, intent.getStringExtra("cn.jpush.android.TITLE"), message);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(action)) {
            openApp(context);
        }
    }

    private void showNotification(Context context, String title, String message) {
        // From API 26 a notification needs a channel; calling this again with the same id does not
        // create a second channel.
        if (Build.VERSION.SDK_INT >= 26) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title)
                .setContentText(message)
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Without a launch intent the notification still shows but does nothing when tapped, apart
        // from auto-cancelling.
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        mNotificationManager.notify(++notifyId, builder.build());
    }

    /** Brings the app to the front, or starts it from the launcher screen. */
    private void openApp(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            // NEW_TASK is needed because a receiver's context is not an activity;
            // RESET_TASK_IF_NEEDED brings a running task forward rather than stacking a fresh
            // launch screen.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(launch);
        }
    }
}
