/*
 * Process-wide application object that, on creation, sets up the app's libraries (database, push,
 * verification, analytics, sharing, chat helper, image picker, download logging) and builds the
 * server API proxy. It then serves as the cached store of the logged-in session. Token, user id,
 * class id and class group IM id are held in fields and lazily reloaded from preferences when they
 * are empty or zero. initLoginUser fills and persists them, while exit clears them, wipes stored
 * login data, stops push and IM, and returns to the login screen. It also answers the base-app
 * settings callbacks, routing native H5 clicks by object type to activity, course or exam screens.
 */
package com.lanvono.firststudent.business.baseandcommon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.activeandroid.ActiveAndroid;
import com.easechat.F2fEaseHelper;
import com.renlarel.base.BaseApplication;
import com.renlarel.common.view.imagepicker.ImagePicker;
import com.renlarel.common.view.imagepicker.view.CropImageView;
import com.renlarel.factory.bean.ActivityBean;
import com.renlarel.factory.bean.ClassEntity;
import com.renlarel.factory.bean.UserBean;
import com.renlarel.factory.cache.DBManager;
import com.renlarel.utils.ACache;
import com.renlarel.utils.DateUtil;
import com.renlarel.utils.EmptyUtil;
import com.renlarel.utils.JVerificationUtils;
import com.renlarel.utils.LogUtil;
import com.renlarel.utils.PreferencesUtils;
import com.liulishuo.filedownloader.util.FileDownloadLog;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsAnalyticsAutoTrackEventType;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.lanvono.face2facecommon.CommonApplication;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.course.bean.NetCourseDetailItem;
import com.lanvono.face2facecommon.exam.bean.ExamDataBean;
import com.lanvono.face2facecommon.factory.picturewall.PhotoWallBean;
import com.lanvono.face2facecommon.im.TimImUtils;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.courses.ActivitysForwardListener;
import com.lanvono.firststudent.business.courses.NetCourseForwardListener;
import com.lanvono.firststudent.business.exam.ExamDetailActivity;
import com.lanvono.firststudent.business.user.MobileLoginActivity;
import com.lanvono.firststudent.receiver.JPushReceiver;
import com.lanvono.firststudent.utils.PreferencesHelper;
import com.lanvono.live.base.model.TIMUserInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：重写application类，自定义相关类进行替换 <br>
 */
public class TApplication extends CommonApplication implements BaseApplication.AppSettingOption {
    /**
     * Static so getServerAPI works without the instance; it is null until initHttpClient runs
     * during onCreate.
     */
    private static ServerAPI serverAPI;
    private String token;
    /**
     * A value of zero for userId and clazzId means not loaded: the getters re-read preferences
     * whenever the field is 0.
     */
    private long userId;
    private long clazzId;

    private String groupImId;
    private int systemBanned;

    private ImagePicker imagePicker;
    //服务器返回时间。
    private String mServceTime;

    public List<PhotoWallBean> photoWallBeenList = null;
    /**
     * Set to null on exit, not back to the empty string it starts with.
     */
    public String mobileCode = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before initData because initF2fEaseHelper passes instance, and getInstance
        // casts this same field.
        instance = this;
        adapterWebAndroidP();
        initData();
    }


    /**
     * Android 9.0 -> com.open.face2facestudent: Using WebView from more than one process at once with the same data directory is not supported.
     */
    private void adapterWebAndroidP(){
        // Application.getProcessName and WebView.setDataDirectorySuffix exist only from API 28,
        // and from that level WebView refuses to share one data directory across processes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName();
            // Only processes other than the hard-coded main process name get a suffix, so the main
            // process keeps the default WebView directory and each other process gets one suffixed
            // with its own name.
            if (!"com.open.face2facestudent".equals(processName)) {//判断不等于默认进程名称
                try {
                    WebView.setDataDirectorySuffix(processName);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    private void initData() {
        LogUtil.isDebug = false;
        setAppSettingOption(this);
        ActiveAndroid.initialize(this);
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        JVerificationUtils.Companion.get().init(this,false);
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE,"");
        MobclickAgent.setCatchUncaughtExceptions(true);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);

        // These calls depend on onCreate having set instance first. initHttpClient also preloads
        // session fields from preferences, so the getters have values before any screen runs.
        initHttpClient();
        initImagePicker();
        initUmengShare();
        initF2fEaseHelper();
        initDownLoader();
        initSensorsdatSdk();


    }

    private void initSensorsdatSdk() {
        String URL = getString(R.string.sensorsUrl);
        SAConfigOptions configOptions = new SAConfigOptions(URL);
        // 打开自动采集, 并指定追踪哪些 AutoTrack 事件
        configOptions.setAutoTrackEventType(SensorsAnalyticsAutoTrackEventType.APP_START | SensorsAnalyticsAutoTrackEventType.APP_END |
                SensorsAnalyticsAutoTrackEventType.APP_VIEW_SCREEN | SensorsAnalyticsAutoTrackEventType.APP_CLICK)
                // 关闭 Log
                .enableLog(false)
                // 打开 $AppCrashed 的自动追踪功能
                .enableTrackAppCrash();
        // 初始化神策 SDK
        SensorsDataAPI.startWithConfigOptions(this, configOptions);
        try {
            // Builds a context from the platform's default trust managers; tmf.init with a null
            // KeyStore selects the system's default certificates.
            SSLContext sc = SSLContext.getInstance("SSL");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            TrustManager[] trustManagers = tmf.getTrustManagers();
            // Null key managers means no client certificate is offered.
            sc.init(null, trustManagers, new SecureRandom());
            // 通过 HttpsURLConnection 设置 SSLSocketFactory，会影响 App 内所有的 HttpsURLConnection 请求
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

            // 为 SensorsAnalyticsSDK HttpURLConnection 设置 SSLSocketFactory
            SensorsDataAPI.sharedInstance()
                    .setSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            // A failure before setDefaultSSLSocketFactory leaves the platform default in place;
            // only the stack trace is printed.
            e.printStackTrace();
        }
        try {
            JSONObject superProperties = new JSONObject();
            // The channel id from resources is registered as a super property, which the SDK
            // attaches to tracked events.
            superProperties.put("channel_id", getString(R.string.sensorsChannelId));

            SensorsDataAPI.sharedInstance()
                    .registerSuperProperties(superProperties);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initDownLoader() {
        FileDownloadLog.NEED_LOG = false;
    }

    private void initF2fEaseHelper() {
        F2fEaseHelper.getInstance().init(instance);
    }

    private void initUmengShare() {
        //初始日志开关
        Config.DEBUG = false;
        UMShareAPI.get(this);
        PlatformConfig.setQQZone(getString(R.string.shareQQId), getString(R.string.shareQQKey));
        PlatformConfig.setWeixin(getString(R.string.shareWeixinId), getString(R.string.shareWeixinSecret));
    }

    /**
     * 获取班级群组IM id
     */
    public String getGroupImId() {
        // Empty or null both trigger a reload from the stored class entity. With no stored class
        // the field becomes the empty string, so the lookup repeats on each call until a class is
        // saved.
        if (TextUtils.isEmpty(groupImId)) {
            ClassEntity classEntity = PreferencesHelper.getInstance().getBean(ClassEntity.class);
            groupImId = EmptyUtil.isEmpty(classEntity) ? "" : classEntity.clazzGroupImid;
        }
        return groupImId;
    }
    /**
     * 获取环信emoid
     * @return
     */
    public String getEmoid() {
        // Joins class id and user id with a dot; for example, class 12 and user 345 give "12.345".
        return getClazzId()+"."+getUserId_2();
    }
    /**
     * 获取用户Id
     *
     * @return
     */
    public long getUserId_2() {
        // A stored id of 0 cannot be cached, so each call reads preferences again until a non-zero
        // id exists.
        if (userId == 0) {
            userId = PreferencesUtils.getInstance().getUserId();
        }
        return userId;
    }

    public long getClazzId() {
        if (clazzId == 0) {
            clazzId = PreferencesUtils.getInstance().getClazzId();
        }
        return clazzId;
    }

    /**
     * 用户头像信息
     *
     * @return
     */
    public String getTimUserFaceURL(String liveRole) {
        // Despite the name, the result is the JSON text of a TIMUserInfo built from the current
        // class id, user role and user id plus the given live role, serialized with the inherited
        // gson instance.
        TIMUserInfo timUserInfo = new TIMUserInfo();
        timUserInfo.setClazzId(getClassId());
        timUserInfo.setLiveRole(liveRole);//当前用户是否在直播中
        timUserInfo.setSxbRole(getUserRole());
        timUserInfo.setUserId(Long.toString(getUserId_2()));
        String timUserFaceUrl = gson.toJson(timUserInfo);
        return timUserFaceUrl;
    }

    /**
     * 获取token
     *
     * @return
     */
    @Override
    public String getToken() {
        // An empty or null token triggers a reload from preferences on every call until a
        // non-empty one is stored.
        if (TextUtils.isEmpty(token)) {
            token = PreferencesUtils.getInstance().getToken();
        }
        return token;
    }

    public ClassEntity getCurrentClazz() {
        ClassEntity bean = PreferencesHelper.getInstance().getBean(ClassEntity.class);
        return bean;
    }

    UserBean loginbean;

    public void initHttpClient() {
        // The proxy is stored statically and rebuilt each time this public method is called.
        serverAPI = HttpMethods.getInstance().buildServerRetrofit(false).create(ServerAPI.class);
        loginbean = PreferencesHelper.getInstance().getBean(UserBean.class);
        ClassEntity currentClazz1 = getCurrentClazz();
        // Session fields are preloaded only when preferences say logged in and a user bean is
        // stored.
        if (PreferencesHelper.getInstance().isLogin()) {
            if (loginbean != null) {
                try {
                    token = loginbean.getToken();
                    userId = loginbean.getIdentification();
                    // If no class entity is stored, this line throws a NullPointerException that
                    // the catch swallows. Token and userId are already set by then, and clazzId
                    // stays 0 for the lazy getter to fill later.
                    clazzId = currentClazz1.identification;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 初始化图片选择器
     */
    private void initImagePicker() {
        // The picker is a shared singleton. The defaults set here (camera shown, crop on,
        // rectangle saved, up to 9 images, an 800x800 crop frame, 1000x1000 output) hold until
        // changePickerModeAndClear alters them.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(true);
        imagePicker.setSaveRectangle(true);
        imagePicker.setSelectLimit(9);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }

    /**
     * 动态改变选择图片模式，并决定是否需要裁剪
     *
     * @param multiMode
     */
    public void changePickerModeAndClear(boolean multiMode, int limit) {
        // Clears the previous selection, then enables crop only in single mode. For example,
        // multiMode true with limit 9 allows nine uncropped images, while false with limit 1 gives
        // one cropped image.
        imagePicker.clear();
        imagePicker.setMultiMode(multiMode);
        imagePicker.setCrop(!multiMode);
        imagePicker.setSelectLimit(limit);
    }

    public static ServerAPI getServerAPI() {
        return serverAPI;
    }

    /**
     * 获取全局Application实例
     *
     * @return
     */
    public static TApplication getInstance() {
        // Casts the shared instance field, which is null before onCreate and after onTerminate.
        return (TApplication) CommonApplication.instance;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after super.attachBaseContext and before onCreate, so classes in
        // secondary dex files are loadable before any initialization code uses them.
        MultiDex.install(this);
    }

    /**
     * 系统退出后释放资源（退出时系统调用）
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        ActiveAndroid.dispose();
        instance = null;
    }


    public int getVersionCode() {
        PackageManager pm = this.getPackageManager();
        PackageInfo pi = null;

        try {
            pi = pm.getPackageInfo(this.getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (pi != null) {

            return pi.versionCode;
        }
        // Falls back to 1 when the package info cannot be read.
        return 1;
    }

    /**
     * 获取uid
     *
     * @return
     */
    @Override
    public String getUid() {
        // Concatenation with an empty string turns the long id into text; an id of 0 becomes "0"
        // rather than null.
        return getUserId_2() + "";
    }

    /**
     * 获取cid
     *
     * @return
     */
    @Override
    public String getClassId() {
        return getClazzId() + "";
    }

    /**
     * 获取orgid
     *
     * @return
     */
    @Override
    public String getOrgId() {
        return PreferencesUtils.getInstance().getOrganizationId() + "";
    }

    /**
     * 通过nativeH5打开的事件跳转
     *
     * @param context
     * @param view
     * @param object
     */
    @Override
    public void onViewClick(Activity context, View view, Object object) {
        // Dispatches by runtime type; an object of any other type, including null, is ignored.
        if (object instanceof ActivityBean) {
            ActivitysForwardListener activitysForwardListener = new ActivitysForwardListener();
            activitysForwardListener.onViewClick(context, view, (ActivityBean) object);
        } else if (object instanceof NetCourseDetailItem) {
            NetCourseForwardListener courseForwardListener = new NetCourseForwardListener();
            courseForwardListener.onViewClick(context, view, (NetCourseDetailItem) object);
        } else if (object instanceof ExamDataBean) {
            Intent intent = new Intent();
            intent.setClass(context, ExamDetailActivity.class);
            // NEW_TASK is required because startActivity is called on the application context, not
            // an activity. CLEAR_TOP closes any screens above an existing exam detail instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("params1", ((ExamDataBean) object).getActivityId());
            startActivity(intent);
        }
    }

    @Override
    public String getUserRole() {
        // Re-reads the stored user bean on each call and replaces the cached loginbean, so the
        // value follows the latest saved login; null when none is stored.
        loginbean = PreferencesHelper.getInstance().getBean(UserBean.class);
        if (loginbean != null) {
            return loginbean.getRole();
        }
        return null;
    }

    @Override
    public String getUserName() {
        // Same fresh read as getUserRole; null when no user bean is stored.
        loginbean = PreferencesHelper.getInstance().getBean(UserBean.class);
        if (loginbean != null) {
            return loginbean.getName();
        }
        return null;
    }

    @Override
    public String getBaseUrl() {
        return "https://app.example/";
    }

    @Override
    public boolean isRelease() {
        return true;
    }

    /**
     * 判断小程序是学生端还是老师端
     */
    @Override
    public boolean isStudentApp() {
        return true;
    }

    /**
     * 获取用户头像
     *
     * @return
     */
    @Override
    public String getUserMiniAvatar() {
        // Same fresh read, but an empty string rather than null when no user bean is stored.
        loginbean = PreferencesHelper.getInstance().getBean(UserBean.class);
        if (loginbean != null) {
            return loginbean.getMiniAvatar();
        }
        return "";
    }

    @Override
    public String getServceTime() {
        // Until a server time has been set, falls back to the current time from DateUtil; an empty
        // string counts as unset.
        if (TextUtils.isEmpty(mServceTime)) {
            return DateUtil.getCurrentMillis();
        } else {
            return mServceTime;
        }
    }

    public void setServceTime(String mServceTime) {
        this.mServceTime = mServceTime;
    }

    public int getSystemBanned() {
        return systemBanned;
    }

    public void setSystemBanned(int systemBanned) {
        this.systemBanned = systemBanned;
    }

    /**
     * 加载新的登录信息，初始化当前应用数据
     *
     * @param loginBean
     * @param currentClazz
     */

    public void initLoginUser(UserBean loginBean, ClassEntity currentClazz) {
        // clazzId is reset to 0 first so that a null class does not leave the previous class's id.
        // groupImId is only replaced when a class is given.
        userId = loginBean.getIdentification();
        token = loginBean.getToken();
        clazzId = 0;
        if (currentClazz != null) {
            clazzId = currentClazz.identification;
            groupImId = currentClazz.clazzGroupImid;
        }
        // Both beans go to PreferencesHelper and the flat fields to PreferencesUtils, so the lazy
        // getters and the bean lookups see the same login.
        PreferencesHelper.getInstance().saveBeans(currentClazz, loginBean);
        PreferencesUtils.getInstance().saveCurrentLoginUser(
                true,//是否登录
                currentClazz == null ? 0 : currentClazz.identification,//clazzid
                loginBean.getIdentification(),//用户id
                loginBean.getToken(),//token
                loginBean.getName(),//名字
                loginBean.imId,//im
                loginBean.imSig,//im
                ""//住户头像
        );
        this.loginbean = loginBean;

        // The notifier may be absent, so the unread update runs only when one exists.
        if (F2fEaseHelper.getInstance().getNotifier() != null) {
            F2fEaseHelper.getInstance().getNotifier().updateUnNotify();
        }

    }

    /**
     * 退出登录
     */
    @Override
    public void exit() {
        // Open screens are finished first, and the login screen is started only at the end, after
        // all state has been cleared.
        finishAll();
        //清除本地数据库记录
        DBManager.saveMemberRecord(getInstance().clazzId, 0, DateUtil.getTime4Millions());
        this.token = null;
        this.userId = 0;
        this.clazzId = 0;

        // Clears the disk cache, the login flag, the stored user and class beans, the token, the
        // ids, the member list version and the verification value.
        ACache.get(this).clear();
        PreferencesHelper.getInstance().saveLogin(false);
        PreferencesHelper.getInstance().clearBean(UserBean.class);
        PreferencesHelper.getInstance().clearBean(ClassEntity.class);
        PreferencesHelper.getInstance().saveToken(null);
        PreferencesUtils.getInstance().saveUserId(0);
        PreferencesUtils.getInstance().saveClazzId(0);
        PreferencesHelper.getInstance().saveMemberListVersion(0l);
        PreferencesHelper.getInstance().putVerification(null);
        ((TApplication) TApplication.getInstance()).mobileCode = null;


        // Notifications posted through the push receiver's manager are cancelled, if that manager
        // has been created.
        if (JPushReceiver.mNotificationManager != null) {
            JPushReceiver.mNotificationManager.cancelAll();
        }

        //清除已经启动线程
        getInstance().deInitWorkerThread();

        // Push is stopped and the IM session is logged out, with no callback passed.
        JPushInterface.stopPush(this);


        TimImUtils.INSTANCE.logout(null);


        startLogin();
    }

    @Override
    public void startLogin() {
        Intent intent = new Intent(this, MobileLoginActivity.class);
        // NEW_TASK is needed because the start comes from the application context, and CLEAR_TOP
        // drops screens above an existing login screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void startWeiHu(String h5Url) {
        Intent intent = new Intent(this, MaintenanceActivity.class);
        // The maintenance page URL is passed under the key params1.
        intent.putExtra("params1", h5Url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
