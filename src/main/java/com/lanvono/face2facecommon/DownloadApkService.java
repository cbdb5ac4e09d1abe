/*
 * Downloads an update APK in the background and opens the installer when it finishes.
 * onStartCommand reads the download URL from the "filePath" extra and calls startDownloadFile.
 * That method either installs an already-finished copy or starts a FileDownloader task. The task's
 * listener feeds progress into updateNotification, which updates both the system notification and
 * UpdateApkManager's progress bar. On completion it opens the package installer and posts an
 * UpdateAPKEvent. Every notification uses one id, so the foreground, progress and completion
 * notices replace one another.
 */
package com.lanvono.face2facecommon;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.renlarel.base.BaseApplication;
import com.renlarel.utils.LogUtil;
import com.renlarel.utils.SdkCompat;
import com.renlarel.utils.ToastUtils;
import com.renlarel.utils.UpdateApkManager;
import com.renlarel.utils.Utils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.lanvono.face2facecommon.factory.eventbus.EventBusEvents;
import com.lanvono.live.util.LivingUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class DownloadApkService extends Service {

    /**
     * onCreate and initNofBuilder use this same channel id; Android keeps the importance of a
     * channel that already exists, so the first creation's settings stay in force.
     */
    private static String CHANNEL_ID = "download";
    private String channelName = "一品学堂更新通知";
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Shared by startForeground, the progress updates and deleteNotification, so each update
     * replaces the previous notice.
     */
    private static int notificationId = 100;
    private File localFile;
    private String mDownloadUrl;
    private boolean isStudent;

    public DownloadApkService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder, but every binder hands back this same service instance.
        return new MyBinder();
    }

    public class MyBinder extends Binder {

        public DownloadApkService getService() {
            return DownloadApkService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // From API 26 the service is put in the foreground at once, before any download starts.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, channelName,
                    NotificationManager.IMPORTANCE_MIN);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
            // mNotificationManager is not yet assigned here, so initNofBuilder skips its own
            // channel, and the builder posts to the minimum-importance channel created just above.
            initNofBuilder();
            startForeground(notificationId, mBuilder.build());
        }

        // FileDownloader is set up here, before startDownloadFile calls FileDownloader.getImpl().
        FileDownloader.setup(this.getApplicationContext());
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        BaseApplication.AppSettingOption appSettingOption = BaseApplication.getInstance().getAppSettingOption();
        if (appSettingOption != null) {
            isStudent = appSettingOption.isStudentApp();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Handler handler = new Handler(Looper.getMainLooper());
        // The toast is posted to the main looper so it is shown from the UI thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort("正在下载更新");
            }
        });
        mDownloadUrl = intent.getStringExtra("filePath");
        startDownloadFile(mDownloadUrl);
        // If the process is killed, Android restarts the service and redelivers this intent, which
        // starts the download again.
        return START_REDELIVER_INTENT;
    }

    /**
     * 开始下载
     *
     * @param path
     */
    public void startDownloadFile(String path) {
        if (TextUtils.isEmpty(path)) {
            ToastUtils.showShort("更新地址错误");
            return;
        }
        File file = new File(path);
        // The local name is the URL's last path segment; e.g. ".../files/app-release.apk" is saved
        // as app-release.apk in the download directory, so the same URL maps to the same file each
        // time.
        localFile = new File(Utils.getDownloadPath(this), file.getName());
        final BaseDownloadTask downloadTask = FileDownloader.getImpl().create(path);
        LogUtil.i("DownloadApkService", "DownloadApkSer startDownloadFile fileUri = " + SdkCompat.getUriForFile(this, localFile));
        // Progress callbacks arrive at most every 1500 ms, which limits how often the notification
        // is rebuilt.
        downloadTask.setPath(localFile.getAbsolutePath())
                .setCallbackProgressMinInterval(1500)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        LivingUtils.printLog("DownloadApkSer pending");
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        LivingUtils.printLog("DownloadApkSer connected");
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        LivingUtils.printLog("DownloadApkSer progress");
                        // Float division gives a fraction; e.g. 3,000,000 of 12,000,000 bytes is
                        // 0.25, shown as 25%.
                        float progress = (float) soFarBytes / totalBytes;
                        updateNotification((int) (progress * 100), false);
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {
                        LivingUtils.printLog("DownloadApkSer blockComplete");
                    }

                    @Override
                    protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                        LivingUtils.printLog("DownloadApkSer retry");
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        LivingUtils.printLog("DownloadApkSer completed");

                        updateNotification(100, true);
                        EventBus.getDefault().post(new EventBusEvents.UpdateAPKEvent(true));
                        // Passes the content URI string of the finished file to UpdateApkManager
                        // for its install prompt.
                        UpdateApkManager.getInstance().updateApkHint(DownloadApkService.this, SdkCompat.getUriForFile(DownloadApkService.this, localFile).toString());

                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        LivingUtils.printLog("DownloadApkSer paused");
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        LivingUtils.printLog("DownloadApkSer error");
                        // Removes the progress notice so no stale percentage stays visible after a
                        // failure.
                        deleteNotification();
                        ToastUtils.showShort("下载更新失败,请重试");
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        LivingUtils.printLog("warn");
                    }
                });

        // FileDownloader reports reuse when a finished file already exists at the target path, so
        // the installer is opened directly without starting the task or showing progress.
        if (downloadTask.isReusedOldFile()) {
            UpdateApkManager.getInstance().installApk(this, SdkCompat.getUriForFile(this, localFile).toString());
            LogUtil.i("DownloadApkService", "DownloadApkSer downloadTask.isReusedOldFile");
            // 该下载在当前环境已经有一份数据，不需要重复下载
            EventBus.getDefault().post(new EventBusEvents.UpdateAPKEvent(true));
        } else if (!downloadTask.isRunning()) {
            // This branch is only reached when the task is not already running, so repeated start
            // commands for the same URL do not start it twice.
            downloadTask.start(); // 开始下载或者放入下载队列

            updateNotification(0, false);
            ToastUtils.showShort("下载更新中...");

        }
    }

    private void initNofBuilder() {
        // The builder is created once and reused; later calls only change its texts, progress and
        // content intent.
        if (mBuilder == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableVibration(false);
                notificationChannel.setVibrationPattern(new long[]{0L});
                notificationChannel.setSound(null, null);
                if (mNotificationManager != null) {
                    mNotificationManager.createNotificationChannel(notificationChannel);
                }

                mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
            } else {
                mBuilder = new NotificationCompat.Builder(this);
            }
            // The icon is chosen from isStudent when the builder is first created and is not
            // changed afterwards.
            int resIconId = isStudent ? R.drawable.ic_logo_stu : R.drawable.ic_logo_manager;
            mBuilder.setTicker("下载通知")
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(false)
                    .setOngoing(false)
                    .setSmallIcon(resIconId);
        }
    }

    /**
     * 更新系统通知进度
     */
    private void updateNotification(int progress, boolean completed) {
        initNofBuilder();

        mBuilder.setContentTitle("正在下载更新");
        // At 100 the bar is removed (maximum 0) and only the finished text shows; otherwise the
        // bar runs from 0 to 100.
        if (progress == 100) {
            mBuilder.setProgress(0, 0, false).setContentText("下载完成");
        } else {
            mBuilder.setContentText("完成" + progress + "%")
                    .setProgress(100, progress, false);
        }
        UpdateApkManager.getInstance().upDateAPKProgressBar(progress);

        // On completion the installer opens at once via openfile, and the same install intent is
        // attached to the notification so tapping it can reopen the installer later.
        if (completed) {
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            // The URI grants let the installer read the content URI from SdkCompat.getUriForFile;
            // NEW_TASK is needed to start an activity from a service context.
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uriForFile = SdkCompat.getUriForFile(this, localFile);
            installIntent.setDataAndType(uriForFile, "application/vnd.android.package-archive");

            openfile(uriForFile);

            // With FLAG_UPDATE_CURRENT and request code 0, the pending intent is refreshed to
            // carry the latest file's URI.
            PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), 0, installIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(intent);
            mBuilder.setProgress(0, 0, false)
                    .setContentTitle("下载完成")
                    .setContentText("下载完成，点击安装");
        }
        mNotificationManager.notify(notificationId, mBuilder.build());
    }

    public void openfile(Uri uriForFile) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app can handle the APK type, a toast is shown instead of letting the
            // exception escape.
            e.printStackTrace();
            ToastUtils.showShort("未找到安装程序");
        }
    }

    private void deleteNotification() {
        mNotificationManager.cancel(notificationId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
