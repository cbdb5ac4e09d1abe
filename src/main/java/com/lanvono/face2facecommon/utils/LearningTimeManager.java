/*
 * Tracks how long a user spends on a course resource, live room, live playback or online-course
 * item, and reports it to the server as signed form posts. Callers first set the context with an
 * init method (and setNetCourseConfig for online courses), then forward view and video lifecycle
 * events. onViewCreate starts a one-thread scheduler whose task, every three minutes, adds up
 * elapsed seconds and uploads them; onViewStop shuts the scheduler down and sends what remains.
 * Elapsed time runs from startTime into totalTime (pages) or totalPlayTime (videos) and is cleared
 * after each upload. A counter of resumed minutes triggers an attention check through
 * ValidateListener, and server replies can switch uploading off or report a login elsewhere.
 */
package com.lanvono.face2facecommon.utils;

import android.text.TextUtils;

import com.renlarel.base.BaseApplication;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.basecommon.HttpResponseFunc;
import com.lanvono.face2facecommon.course.bean.NetCourseDetailItem;
import com.lanvono.face2facecommon.course.bean.NetCourseReport;
import com.lanvono.face2facecommon.entity.UploadResourceTime;

import java.util.HashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LearningTimeManager {


    /**
     * Minutes of resumed time since the last validation pass, raised by REPORT_TIME on each tick;
     * a value above MAX_VALIDATE_TIME means a check is pending, and uploads and pause bookkeeping
     * are held back.
     */
    private int totalCount;
    private ScheduledExecutorService newScheduledThreadPool;
    /**
     * Set by onViewResume and cleared by pause and stop; the scheduled task does nothing while it
     * is false, so paused time neither counts toward validation nor uploads.
     */
    private boolean isResume;
    /**
     * Millisecond mark from which the next elapsed interval is measured; reset on resume, on video
     * start or resume, on validation pass and after every tick.
     */
    private long startTime;
    private String roomCode;
    private String resourceId;
    private int totalTime;
    private boolean isVideo;
    private String netCourseId;
    private PlayerStatusListener playerStatusListener;
    private ValidateListener validateListener;
    private boolean isNetCourseResource;
    private boolean isNetCourseFinish;
    private boolean isFinish;
    private boolean videoPlayStatus;
    /**
     * Sent with online-course and playback reports; it stays true only until the first such reply
     * arrives, so only the first report after configuration asks the server to displace other
     * sessions.
     */
    private boolean kickOutOther = true;
    private String mClassId;

    private LearningTimeManager() {

    }


    /**
     * Tick period in minutes, and also the amount added to totalCount per tick; MAX_VALIDATE_TIME
     * is therefore three ticks, nine minutes.
     */
    private final int REPORT_TIME = 3;
    private final int MAX_VALIDATE_TIME = 3 * 3;

    private static LearningTimeManager mLearningTimeManager;

    /**
     * Creates the instance lazily under the class lock, so concurrent first calls share one
     * object; every page reuses it, and the state belongs to whichever page last called an init
     * method.
     */
    public static LearningTimeManager getInstance() {
        synchronized (LearningTimeManager.class) {
            if (mLearningTimeManager == null) {
                mLearningTimeManager = new LearningTimeManager();
            }
        }
        return mLearningTimeManager;
    }

    private boolean openUpload = true;

    /**
     * 初始化基本信息
     */
    public void initResoutceManager(String resourceId, boolean openUpload) {
        initResoutceManager(resourceId, "", openUpload, false, "");
    }

    /**
     * 初始化基本信息
     */
    public void initLivingRoomManager(String roomCode, String clazzId) {
        // resourceId is empty here, so uploads pass the guard in uploadLearningTime only while
        // clazzId is non-empty.
        initResoutceManager("", roomCode, true, false, clazzId);
    }

    /**
     * @param openUpload 学习时间上传功能开关    open true 其余状态为false
     */
    public void initResoutceManager(String resourceId, String roomCode, boolean openUpload, boolean isVideo, String clazzId) {
        // Also resets per-page state: the finish flag, the online-course flag, the validation
        // counter and the kick-out request. Because isNetCourseResource is cleared here,
        // setNetCourseConfig must be called after this method, not before.
        this.openUpload = openUpload;
        this.roomCode = roomCode;
        this.resourceId = resourceId;
        this.isVideo = isVideo;
        this.mClassId = clazzId;
        isFinish = false;
        isNetCourseResource = false;
        totalCount = 0;
        kickOutOther = true;
    }

    /**
     * 设置公开课信息
     */
    public void setNetCourseConfig(String netCourseId,
                                   boolean isNetCourseResource,
                                   boolean isNetCourseFinish,
                                   PlayerStatusListener playerStatusListener) {
        // Like the init methods, this zeroes the validation counter and re-arms the kick-out
        // request.
        this.isNetCourseResource = isNetCourseResource;
        this.playerStatusListener = playerStatusListener;
        this.isNetCourseFinish = isNetCourseFinish;
        this.netCourseId = netCourseId;
        totalCount = 0;
        kickOutOther = true;
    }

    /**
     * Each call schedules one more repeating task on the pool, reusing a live pool if there is
     * one. For online courses or live rooms it also sends a forced zero-second report at once,
     * which carries kickOutOther=true.
     */
    public synchronized void onViewCreate() {
        if (newScheduledThreadPool == null) {
            newScheduledThreadPool = new ScheduledThreadPoolExecutor(1);
        }
        scheduleUploadTask();
        CommonUtils.systemOut("onViewCreate");
        if (isNetCourseResource || !TextUtils.isEmpty(roomCode)) {
            uploadLearningTime(true, 0, false);
        }
    }


    /**
     * The first run comes three minutes after scheduling, and each later run comes three minutes
     * after the previous one ends. The task holds the instance monitor, so it never interleaves
     * with the synchronized lifecycle methods.
     */
    private void scheduleUploadTask() {
        newScheduledThreadPool.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                synchronized (LearningTimeManager.this) {
                if (isResume) {
                    CommonUtils.systemOut("scheduleUploadTask -> run");
                    // Trace outside live viewing: the ticks give 3, 6, 9. At 9 the check fires and
                    // that tick still uploads. At 12 the upload is skipped, and time keeps being
                    // discarded until setValidatePass sets the counter back to 0.
                    totalCount = totalCount + REPORT_TIME;

                    // Live viewing within a class never reaches validation, because the counter is
                    // zeroed on every tick.
                    if (isLookLive()) {
                        totalCount = 0;
                    }
                    if (totalCount == MAX_VALIDATE_TIME) {
                        CommonUtils.systemOut("需要验证");
                        if (isVideo) {
                            // If the video is paused on the check tick, the counter drops back to
                            // 6, so the check waits for a tick when the video is playing.
                            if (videoPlayStatus) {
                                // The listener is called only when there is no class id and
                                // uploading is switched on.
                                if (TextUtils.isEmpty(mClassId) && openUpload) {
                                    notifyValidate();
                                }
                            } else {
                                // 视频未播放时不计入验证
                                totalCount = totalCount - REPORT_TIME;
                            }
                        } else {
                            if (TextUtils.isEmpty(mClassId) && openUpload) {
                                notifyValidate();
                            }
                        }
                    }
                    // Video time is sampled only while the video plays; a page without video adds
                    // everything since startTime.
                    if (totalCount <= MAX_VALIDATE_TIME) {
                        if (isVideo) {
                            if (videoPlayStatus) {
                                resetPlayingTime();
                            }
                            uploadLearningTime(totalPlayTime, false);
                        } else {
                            resetTime();
                            uploadLearningTime(totalTime, true);
                        }
                    }
                    // Starts a new interval and zeroes the sums whether or not anything was sent,
                    // so time spent while a check is pending is dropped.
                    startTime = System.currentTimeMillis();
                    cleanTimeData();
                }
                }
            }
        }, REPORT_TIME, REPORT_TIME, TimeUnit.MINUTES);
    }

    private void cleanTimeData() {
        totalTime = 0;
        totalPlayTime = 0;
    }

    /**
     * While a check is pending, this returns without clearing isResume, so the ticks keep running.
     * Otherwise it banks the elapsed time and leaves startTime for onViewResume to refresh.
     */
    public synchronized void onViewPause() {
        if (totalCount > MAX_VALIDATE_TIME) {
            return;
        }
        isResume = false;
        if (isVideo) {
            if (videoPlayStatus) {
                resetPlayingTime();
            }
        } else {
            resetTime();
        }
        CommonUtils.systemOut("onViewPause");
    }

    public synchronized void onViewResume() {
        startTime = System.currentTimeMillis();
        isResume = true;
        CommonUtils.systemOut("onViewResume");
    }

    /**
     * The scheduler stops before the final upload, so no tick can run afterwards. The value sent
     * is only what earlier pause or video events banked, because this method takes no new sample.
     */
    public synchronized void onViewStop() {
        shutDownThreadPool();
        if (isVideo) {
            uploadLearningTime(totalPlayTime, false);
        } else {
            uploadLearningTime(totalTime, true);
        }
        isResume = false;
        cleanTimeData();

        CommonUtils.systemOut("onViewStop");
    }

    /**
     * Not synchronized. Dropping the listeners means later server replies reach no listener;
     * clearing the class id sends later uploads down the resource or room-code paths.
     */
    public void onViewDestroy() {
        CommonUtils.systemOut("onViewDestroy");
        validateListener = null;
        playerStatusListener = null;
        mClassId = null;
    }

    public synchronized void onVideoStartPlay() {
        videoPlayStatus = true;
        startTime = System.currentTimeMillis();
        CommonUtils.systemOut("onVideoStartPlay");
    }

    /**
     * The banked play time is sent at once, unless a validation is pending.
     */
    public synchronized void onVideoStop() {
        videoPlayStatus = false;
        resetPlayingTime();
        if (totalCount <= MAX_VALIDATE_TIME) {
            uploadLearningTime(totalPlayTime, false);
            cleanTimeData();
        }
        CommonUtils.systemOut("onVideoStop");
    }


    public synchronized void onVideoResume() {
        videoPlayStatus = true;
        startTime = System.currentTimeMillis();
        CommonUtils.systemOut("onVideoResume");
    }

    /**
     * Only the completion of an online-course video not yet marked finished forces a report
     * flagged complete. isFinish then makes getCurrentNetCourseStatus report finished=1.
     */
    public synchronized void onVideoComplete() {
        videoPlayStatus = false;
        resetPlayingTime();
        if (isVideo && isNetCourseResource && !isNetCourseFinish) {
            isFinish = true;
            uploadLearningTime(true, totalPlayTime, true);
            cleanTimeData();
        }
        CommonUtils.systemOut("onVideoComplete");
    }

    /**
     * Called from the lifecycle methods and from the server-reply handlers. Setting the field to
     * null lets the next onViewCreate build a fresh pool.
     */
    private synchronized void shutDownThreadPool() {
        if (newScheduledThreadPool != null) {
            newScheduledThreadPool.shutdown();
            newScheduledThreadPool = null;
        }
    }

    /**
     * Adds whole seconds since startTime but does not move startTime, so the caller must reset it
     * before the next sample or the same span is counted twice. For example, a start 10 000 ms ago
     * adds 10. A clock behind startTime adds nothing.
     */
    private void resetTime() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis > startTime) {
            totalTime = totalTime + (int) (currentTimeMillis - startTime) / 1000;
        }
    }

    private int totalPlayTime;

    /**
     * Unlike resetTime, this advances startTime, so repeated calls while the video plays never
     * count the same span twice.
     */
    private void resetPlayingTime() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis > startTime) {
            totalPlayTime = totalPlayTime + (int) (currentTimeMillis - startTime) / 1000;
            startTime = currentTimeMillis;
        }
    }

    /**
     * @param time 上传视频播放时间通知
     */
    public void uploadLearningTime(int time, boolean isFinish) {
        uploadLearningTime(false, time, isFinish);
    }


    /**
     * True for live viewing in a class room, that is, a room code and a class id with no
     * online-course context.
     */
    private boolean isLookLive() {
        return !isNetCourseResource && !TextUtils.isEmpty(roomCode) && !TextUtils.isEmpty(mClassId);
    }

    /**
     * force lets a zero time through; it is used for the session-opening and completion reports.
     * The endpoint is chosen in this order: online course, live room with class, playback by room
     * code, then plain resource.
     */
    public void uploadLearningTime(boolean force, int time, boolean isNetCourseComplete) {

        CommonUtils.systemOut("scheduleUploadTask -> uploadLearningTime");
        // Nothing is sent when uploading is switched off, or when neither a resource id nor a
        // class id is known.
        if (!openUpload || (TextUtils.isEmpty(resourceId) && TextUtils.isEmpty(mClassId))) {
            return;
        }
        if (!force) {
            if (time <= 0) {
                return;
            }
        }

        CommonUtils.systemOut("开始上传时间：" + time + "秒");
        HashMap<String, String> params = new HashMap<>();
        if (isNetCourseResource) {
            if (TextUtils.isEmpty(netCourseId)) {
                return;
            }
            if (isVideo) {
                // For videos, the finished flag sent is the caller's value and becomes the stored
                // state; a link resource always reports finished.
                isNetCourseFinish = isNetCourseComplete;
                if (playerStatusListener != null) {
                    // Player position is converted from milliseconds to whole seconds, for example
                    // 125 400 to 125.
                    params.put("breakPoint", (int) (playerStatusListener.getPlaySeekOnStart() / 1000) + "");
                }
            } else {
                // 链接  默认已经完成
                isNetCourseFinish = true;
            }
            params.put("finished", String.valueOf(isNetCourseFinish));
            params.put("kickOutOther", String.valueOf(kickOutOther));
            params.put("time", time + "");
            params.put("onlineCourseId", netCourseId);
            params.put("onlineResourceId", resourceId);
            CommonUtils.systemOut("参数:" + params.toString());
            FormBody formBody = HttpMethods.getInstance().signForm(params);
            HttpMethods.getInstance().getCommonServerAPI().reportNetCourse(formBody).map(new HttpResponseFunc<NetCourseReport>()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new KickOutHandler());
        } else {
            params.put("time", time + "");
            if (!TextUtils.isEmpty(mClassId)) {
                CommonUtils.systemOut("直播：" + time + "秒");
                params.put("roomCode", roomCode);
                params.put("clazzId", mClassId);
                params.put("userId", BaseApplication.getInstance().getAppSettingOption().getUid());
                FormBody formBody = HttpMethods.getInstance().signForm(params);
                HttpMethods.getInstance().getCommonServerAPI().reportLivingLean(formBody).map(new HttpResponseFunc<UploadResourceTime>()).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonHandler());
            } else if (!TextUtils.isEmpty(roomCode)) {
                CommonUtils.systemOut("直播回放：" + time + "秒");
                // Playback reports send the resource id under the recordingId key.
                params.put("recordingId", resourceId);
                params.put("roomCode", roomCode);
                params.put("kickOutOther", String.valueOf(kickOutOther));
                FormBody formBody = HttpMethods.getInstance().signForm(params);
                HttpMethods.getInstance().getCommonServerAPI().reportLiveLean(formBody).map(new HttpResponseFunc<NetCourseReport>()).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new KickOutHandler());
            } else {
                params.put("resourceId", resourceId);
                FormBody formBody = HttpMethods.getInstance().signForm(params);
                // Unlike the other branches, replies to plain resource reports are observed on the
                // IO scheduler, not the main thread.
                HttpMethods.getInstance().getCommonServerAPI().reportLearnTime(formBody).map(new HttpResponseFunc<UploadResourceTime>()).subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io()).subscribe(new CommonHandler());
            }
        }

    }

    /**
     * Builds a snapshot for the caller. For a video, the finished value follows isFinish, which
     * only onVideoComplete sets; link resources always count as finished.
     */
    public NetCourseDetailItem getCurrentNetCourseStatus() {
        NetCourseDetailItem netCourseDetailItem = new NetCourseDetailItem();
        netCourseDetailItem.setNetCourseId(netCourseId);
        netCourseDetailItem.setResourceId(resourceId);
        if (isVideo) {
            netCourseDetailItem.setResourceType("VIDEO");
            if (playerStatusListener != null) {
                netCourseDetailItem.setBreakPoint((int) (playerStatusListener.getPlaySeekOnStart() / 1000));
            }
            if (isFinish) {
                netCourseDetailItem.setFinished(1);
            } else {
                netCourseDetailItem.setFinished(0);
            }
        } else {
            netCourseDetailItem.setFinished(1);
            netCourseDetailItem.setResourceType("URL");
        }
        return netCourseDetailItem;
    }

    /**
     * 播放器播放状态修改接口
     */
    public interface PlayerStatusListener {
        /**
         * Player position in milliseconds at the moment of the call.
         */
        long getPlaySeekOnStart();
    }

    public void setOnValidateListener(ValidateListener listener) {
        this.validateListener = listener;
    }

    private void notifyValidate() {
        if (validateListener != null) {
            validateListener.notifyValidate();
        }
    }


    /**
     * 学习验证监听
     */
    public interface ValidateListener {
        void notifyValidate();

        /**
         * Called with true for reply code 103 and false for code 104.
         */
        void notifyOtherLogin(boolean isOtherLogin);
    }


    /**
     * Errors are ignored. A reply with continueFlag 0 turns off all further uploads and stops the
     * scheduler.
     */
    private class CommonHandler extends Subscriber<UploadResourceTime> {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(UploadResourceTime resourceTime) {
            if (resourceTime != null) {
                int continueFlag = resourceTime.getContinueFlag();
                if (continueFlag == 0) {
                    openUpload = false;
                    shutDownThreadPool();
                }
            }
        }
    }

    /**
     * 允许多处再线的上传类
     */
    private class KickOutHandler extends Subscriber<NetCourseReport> {

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(NetCourseReport courseReport) {
            // Any reply, whatever its code, clears the kick-out request for the following reports.
            kickOutOther = false;
            if (courseReport != null) {
                CommonUtils.systemOut("踢人测试:" + courseReport.getCode());
                // Codes 103 and 104 turn uploading off only when a listener is set, and neither
                // code stops the scheduler.
                if (courseReport.getCode() == 103) {
                    // 学习时间 被新去
                    if (validateListener != null) {
                        validateListener.notifyOtherLogin(true);
                        openUpload = false;
                    }
                } else if (courseReport.getCode() == 104) {
                    // 被踢除
                    if (validateListener != null) {
                        validateListener.notifyOtherLogin(false);
                        openUpload = false;
                    }
                } else if (courseReport.getContinueFlag() == 0) {
                    openUpload = false;
                    shutDownThreadPool();
                }
            }
        }

    }

    /**
     * Restarts the nine-minute count and the time interval, so the time spent on the check itself
     * is not counted.
     */
    public synchronized void setValidatePass() {
        // 当验证通过之后  上传为0
        totalCount = 0;
        startTime = System.currentTimeMillis();
    }

    /**
     * 下次开始新的页面时  恢复默认值
     */
    public void setNotifyFinish() {
        // Turns uploads back on after a server reply or kick-out switched them off; it does not
        // restart the scheduler.
        openUpload = true;
    }

}
