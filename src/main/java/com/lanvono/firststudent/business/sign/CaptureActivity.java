/*
 * Runs a QR scanning screen for signing in. The camera is opened through CameraManager and
 * CaptureActivityHandler, and decoded text reaches handleDecode either from the live preview or
 * from an album image decoded in decodeImg. handleDecode routes the text by host and type to a
 * plain sign request, a location-based sign, a PC login, another screen or the browser. When the
 * launch extra params1 is non-zero, a one-shot location fix is taken first, and preview decoding
 * only starts once that fix arrives. Flags such as signType, isLocated, isCapCode, isPaused and
 * isHasSurface link the camera, location and lifecycle callbacks, and most outcomes start a result
 * screen and finish.
 */
package com.lanvono.firststudent.business.sign;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.LatLng;
import com.renlarel.base.BrowserActivity;
import com.renlarel.common.view.imagepicker.bean.ImageItem;
import com.renlarel.common.view.imagepicker.ui.ImageGridActivity;
import com.renlarel.common.view.squaresurfaceview.SquareCameraPreview;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.permission.GrantedListener;
import com.renlarel.permission.Permission;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.Config;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.EmptyUtil;
import com.renlarel.utils.LogUtil;
import com.renlarel.utils.ScreenUtils;
import com.renlarel.utils.ToastUtils;
import com.renlarel.utils.TongjiUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.face2facecommon.entity.SignDetailVo;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.business.exam.ExamDetailActivity;
import com.lanvono.firststudent.business.questionnaire.QADetailActivity;
import com.lanvono.firststudent.helpers.BeepManager;
import com.lanvono.firststudent.helpers.CaptureActivityHandler;
import com.lanvono.firststudent.helpers.InactivityTimer;
import com.lanvono.firststudent.helpers.camera.CameraManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@RequiresPresenter(CapturePresenter.class)
public final class CaptureActivity extends BaseActivity<CapturePresenter> implements SurfaceHolder.Callback, LocationSource {
    /**
     * Intent extra key for the scan purpose; handleDecode checks its value against "homework",
     * "reviewhomework" and "index", and pcLoginSuccess forwards it unchanged.
     */
    public static String CAP_TYPE = "cap_type";
    private static final int REQUEST_CODE_SETTING = 1;
    private static final String TAG = "CaptureAct";
    private CaptureActivityHandler handler;
    private CameraManager cameraManager;
    private BeepManager beepManager;
    private InactivityTimer inactivityTimer;
    private String capType;
    /**
     * Starts from the params1 extra, and handleDecode sets it to 1 when a "loc" code is scanned;
     * gotoSign and initCamera both branch on whether it is 0.
     */
    private int signType;// 签到类型 0扫一扫 其他为定位签到
    /**
     * Validity window used when a code carries no deadline or a deadline of 0; handleDecode
     * multiplies it by 1000 before adding it to the code's timestamp.
     */
    private int defaultDeadline = 8;
    private AMapLocationClient mlocationClient;
    /**
     * isCapFirst is set when the camera started in scan-only mode, so a later "loc" code still
     * needs a location fix; isCapCode marks that a "loc" code was scanned, so the location
     * callback signs instead of resuming the scan.
     */
    private boolean isCapFirst,isCapCode;
    /**
     * Filled only by a successful location callback and sent as strings by gotoSign when signType
     * is non-zero; they stay 0.0 and null until then.
     */
    private double mLoclatitude, mLocLongitude;
    private String mLocAddress, mSignId;

    public Handler getHandler() {
        return handler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    private SquareCameraPreview scanPreview = null;
    private RelativeLayout scanContainer;
    private RelativeLayout scanCropView;
    private View scanLine;
    private Rect mCropRect = null;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; resumeCamera uses it to open the
     * camera at once or wait for the surface callback.
     */
    private boolean isHasSurface = false;
    private boolean isPaused = false;
    /**
     * Records in onPause that a location request was in progress without a fix, so onResume knows
     * to start it again after deactivate destroyed the client.
     */
    private boolean isLocStopped = false;
    /**
     * Once true, initCamera starts decoding straight away even in location mode.
     */
    private boolean isLocated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // signType is read before super.onCreate, so it is already set when the base setup runs.
        getIntentData();
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, TAG + " onCreate()");
        capType = getIntent().getStringExtra(CAP_TYPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_capture);
        initTitle("扫一扫");
        // the title bar has no menu: its right text opens the album as the menu item would
        setTitleRightText("相册", view -> onMenuItemClick.onMenuItemClick(null));

        scanPreview = findViewById(R.id.capture_preview);
        scanContainer = findViewById(R.id.capture_container);
        scanCropView = findViewById(R.id.capture_crop_view);
        // 根据屏幕大小设置scanCropView的宽高
        int width = (int) (ScreenUtils.getScreenWidth(this) * 0.7);
        if (width != 0) {
            scanCropView.getLayoutParams().height = width;
            scanCropView.getLayoutParams().width = width;
        }
        scanLine = findViewById(R.id.capture_scan_line);
        inactivityTimer = new InactivityTimer(this);

        // Opens the camera or registers for the surface; in location mode initCamera leaves
        // decoding stopped until the location callback restarts it.
        resumeCamera();

        // Location mode asks for location permission and takes a fix before scanning; scan mode
        // only starts the scan line, which also arms the timeout counter.
        if (signType != 0) {
            requestPermission(null, new GrantedListener<List<String>>() {
                @Override
                public void permissionSuccess(List<String> permissions) {

                    startContinueLocation();
                }
            }, Permission.Group.LOCATION);
        } else {
            setAnimation();
        }
    }

    private void getIntentData() {
        LogUtil.i(TAG, TAG + " getIntentData()");
        signType = getIntent().getIntExtra("params1", 0);
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    /**
     * Counts scan-line repeats for the timeout; setAnimation resets it to 0, and locSign sets it
     * to 1 when it stops the line.
     */
    int count = 1;

    private void setAnimation() {

        LogUtil.i(TAG, TAG + " setAnimation()");
        // Each pass lasts 3000 ms and bumps count on repeat, so the timeout fires on the 11th
        // repeat, about 33 seconds after the line starts.
        count = 0;
        TranslateAnimation animation = new TranslateAnimation(//
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,//
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.9f);
        animation.setDuration(3000);// 设置动画持续时间
        animation.setRepeatCount(Animation.INFINITE);// 设置重复次数
        animation.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(animation);
        animation.setAnimationListener(listener);
    }

    Animation.AnimationListener listener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

            LogUtil.i(TAG, TAG + " setAnimation() onAnimationRepeat");
            // Reaching 10 repeats ends the scan with an inner error that finishes the activity;
            // count is not raised further.
            if (count == 10) {
                TongjiUtil.tongJiOnEvent(CaptureActivity.this, "id_scan_timeout");

                onInnerError("扫码失败，请将二维码放进扫描框内重新扫码");
            } else {
                count++;
            }
        }
    };

    /**
     * Result screens read intentstring for the message and params2 for the outcome: 0 sign
     * success, 1 server error, 2 inner error, 3 unsupported code, 4 location sign with details, 5
     * location sign failure.
     */
    public void onSignSuccess(String msg) {

        TongjiUtil.tongJiOnEvent(CaptureActivity.this, "id_scan_ok");

        Intent intent = new Intent(this, SignResultActivity.class);
        // Appending "" turns a null message into the text "null" instead of passing null.
        intent.putExtra("intentstring", msg + "");
        intent.putExtra("params2", 0);
        startActivity(intent);
        finish();
    }

    public void onServerError(String msg) {

        Intent intent = new Intent(this, SignResultActivity.class);
        intent.putExtra("intentstring", msg);
        intent.putExtra("params2", 1);

        startActivity(intent);
        finish();
    }

    public void onInnerError(String msg) {

        Intent intent = new Intent(this, SignResultActivity.class);
        intent.putExtra("intentstring", msg);
        intent.putExtra("params2", 2);
        // Only this outcome also passes signType, in params3.
        intent.putExtra("params3", signType);

        startActivity(intent);
        finish();
    }

    public void onVersionError() {

        Intent intent = new Intent(this, SignResultActivity.class);
        intent.putExtra("intentstring", "识别失败,当前版本暂不支持,请升级重试!");
        intent.putExtra("params2", 3);

        startActivity(intent);
        finish();
    }

    public void pcLoginSuccess(String msg) {

        // Opens the PC-login success screen instead of SignResultActivity and passes along
        // capType; msg is not read.
        Intent intent = new Intent(this, SignSuccessActivity.class);
        intent.putExtra(CAP_TYPE, capType);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        LogUtil.i(TAG, TAG + " onResume()");
        // Only a resume that follows onPause reopens the camera, because onCreate already called
        // resumeCamera for the first resume.
        if (isPaused) {
            isPaused = false;
            resumeCamera();
            // Location is restarted only when onPause stopped a request that had no fix yet, so a
            // finished fix is not requested twice.
            if (isLocStopped) {
                isLocStopped = false;
                startContinueLocation();
            }
        }
    }

    private void resumeCamera() {

        LogUtil.i(TAG, TAG + " resumeCamera()");
        if (EmptyUtil.isEmpty(beepManager)) {
            beepManager = new BeepManager(this);
        }
        if (EmptyUtil.isEmpty(cameraManager)) {
            cameraManager = new CameraManager(getApplication());
        }
        // Clearing handler makes initCamera build a new CaptureActivityHandler for the reopened
        // camera.
        handler = null;

        // 初始化Camera启动预览流程
        if (isHasSurface) {
            // If the surface still exists, the camera is opened now; otherwise surfaceCreated
            // opens it once the surface is ready.
            initCamera(scanPreview.getHolder());
        } else {
            scanPreview.getHolder().addCallback(this);
        }

        inactivityTimer.onResume();
    }

    @Override
    protected boolean isFitSystemEnabled() {
        return false;
    }

    @Override
    protected void onPause() {
        LogUtil.i(TAG, TAG + " onPause()");
        // quitSynchronously is called before the camera driver is closed.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        if (inactivityTimer != null) {
            inactivityTimer.onPause();
        }
        if (beepManager != null) {
            beepManager.close();
        }
        if (cameraManager != null) {
            cameraManager.closeDriver();
        }
        if (scanPreview != null) {
            setCameraFocusReady(false);
            scanPreview.setCamera(null); // 当Activity暂停时给设置camera为null
        }
        // The callback is removed only when no surface was created, so a pending registration
        // cannot open the camera while paused.
        if (!isHasSurface && scanPreview != null) {
            scanPreview.getHolder().removeCallback(this);
        }

        isPaused = true;
        // Stopped-location state is taken before deactivate sets mlocationClient to null.
        isLocStopped = mlocationClient != null && !isLocated;
        deactivate();

        super.onPause();
    }

    private void setCameraFocusReady(boolean ready) {

        LogUtil.i(TAG, TAG + " setCameraFocusReady()");
        if (scanPreview != null) {
            scanPreview.setIsFocusReady(ready);
        }
    }

    @Override
    protected void onDestroy() {
        if (inactivityTimer != null) {
            inactivityTimer.shutdown();
        }
        super.onDestroy();

        LogUtil.i(TAG, TAG + " onDestroy()");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtil.i(TAG, TAG + " surfaceCreated()");
        if (holder == null) {
            LogUtil.i(TAG, TAG + " surfaceCreated() *** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // Guards against opening the camera twice when the surface is created again before
        // surfaceDestroyed has cleared the flag.
        if (!isHasSurface) {
            isHasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        isHasSurface = false;
    }

    /**
     * 处理解码结果
     *
     * @param result 解码结果
     * @param bundle 解码结果附带的配置项
     */
    public void handleDecode(Result result, Bundle bundle) {
        LogUtil.i(TAG, TAG + " handleDecode()");

        inactivityTimer.onActivity();
        // 解码成功播放声音
        beepManager.playBeepSoundAndVibrate();

        String resultString = result.getText();
        LogUtil.i(TAG, TAG + " handleDecode() result = " + resultString);
        Uri scannedUri = Uri.parse(resultString);
        // The first host accepts the short form p=type,id,timestamp,deadline (for example
        // p=sign,42,50000,10) or separate type, id, timestamp and deadline query parameters;
        // missing parts stay null.
        if (isFromHost(scannedUri, Uri.parse("https://qr.school.example/").getHost())) {
            String type = null, id = null, paramP = null, time = null, deadline = null;
            Uri uri = scannedUri;
            paramP = uri.getQueryParameter("p");
            if (!TextUtils.isEmpty(paramP)) {
                String[] arr = paramP.split(",");
                if (arr != null && arr.length > 0) {
                    type = arr[0];
                    if (arr.length > 1) {
                        id = arr[1];
                    }
                    if (arr.length > 2) {
                        time = arr[2];
                    }
                    if (arr.length > 3) {
                        deadline = arr[3];
                    }
                }
            } else {
                type = uri.getQueryParameter("type");
                id = uri.getQueryParameter("id");
                time = uri.getQueryParameter("timestamp");
                deadline = uri.getQueryParameter("deadline");
            }

            // An empty or 0 timestamp skips the expiry check. Otherwise a code with timestamp
            // 50000 and no deadline uses the default of 8, so it is valid while server time is at
            // most 50000 + 8000 = 58000.
            if ("sign".equals(type)) {
                mSignId = id;
                long issuedAt = 0;
                if (!TextUtils.isEmpty(time)) {
                    issuedAt = Long.parseLong(time);

                    if (issuedAt != 0) {
                        long deadlineTime = 0;
                        if (!TextUtils.isEmpty(deadline)) {
                            deadlineTime = Long.parseLong(deadline);
                        }
                        if (deadlineTime == 0) {
                            deadlineTime = defaultDeadline;
                        }
                        long now = Config.getCurrentServerTime();
                        long validMillis = deadlineTime * 1000L;
                        if (now <= (issuedAt + validMillis)) {
                            gotoSign(id);
                        } else {
                            onInnerError("当前二维码已失效，屏幕上的二维码是实时更新的，扫描最新的二维码才能完成签到");
                            TongjiUtil.tongJiOnEvent(mContext, "id_code_invalid");
                        }
                    } else {
                        gotoSign(id);
                    }
                } else {
                    gotoSign(id);
                }

            } else if ("loc".equals(type)) {
                mSignId = id;
                isCapCode = true;
                signType = 1;
                long issuedAt = 0;
                if (!TextUtils.isEmpty(time)) {
                    issuedAt = Long.parseLong(time);

                    if (issuedAt != 0) {
                        long deadlineTime = 0;
                        if (!TextUtils.isEmpty(deadline)) {
                            deadlineTime = Long.parseLong(deadline);
                        }
                        if (deadlineTime == 0) {
                            deadlineTime = defaultDeadline;
                        }
                        long now = Config.getCurrentServerTime();
                        long validMillis = deadlineTime * 1000L;
                        if (now <= (issuedAt + validMillis)) {
                            locSign(isCapFirst, id);
                        } else {
                            onInnerError("当前二维码已失效，屏幕上的二维码是实时更新的，扫描最新的二维码才能完成签到");
                            TongjiUtil.tongJiOnEvent(mContext, "id_code_invalid");
                        }
                    } else {
                        locSign(isCapFirst, id);
                    }
                } else {
                    locSign(isCapFirst, id);
                }

            } else if ("paper".equals(type)) {
                Intent intent = new Intent(this, QADetailActivity.class);
                intent.putExtra("params1", id);
                intent.putExtra("params2", type);
                startActivity(intent);
                finish();
            } else if ("exam".equals(type)) {
                Intent intent = new Intent(this, ExamDetailActivity.class);
                intent.putExtra("params1", id);
                intent.putExtra("params2", "EXAM");
                startActivity(intent);
                finish();
            } else if ("url".equals(type)) {
                Intent intent = new Intent(this, BrowserActivity.class);
                intent.putExtra("params1", resultString);
                startActivity(intent);
                finish();
            } else {
                onVersionError();
            }
        } else if (isFromHost(scannedUri, getString(R.string.capture_domain_name))) {
            Uri uri = scannedUri;
            String paramClientId = uri.getQueryParameter("clientId");
            if (!TextUtils.isEmpty(paramClientId)
                    && "homework".equals(capType)) {// 拍照批改
                DialogManager.getInstance().showNetLoadingView(CaptureActivity.this, "处理中请稍等...");
                String activityId = getIntent().getStringExtra("activityId");
                // The activityId extra is only sent for the two homework purposes; "index" sends
                // an empty string.
                getPresenter().signPcLogin("homework", paramClientId, activityId);
            } else if (!TextUtils.isEmpty(paramClientId)
                    && "reviewhomework".equals(capType)) {// 点评作业
                DialogManager.getInstance().showNetLoadingView(CaptureActivity.this, "处理中请稍等...");
                String activityId = getIntent().getStringExtra("activityId");
                getPresenter().signPcLogin("reviewhomework", paramClientId, activityId);
            } else if (!TextUtils.isEmpty(paramClientId)
                    && "index".equals(capType)) {// 登录
                DialogManager.getInstance().showNetLoadingView(CaptureActivity.this, "处理中请稍等...");
                getPresenter().signPcLogin("index", paramClientId, "");
            } else if (resultString.startsWith("http")) {
                gotoWebView(resultString);
            } else {
                onInnerError("识别失败，请稍后重试");
            }
        } else if (resultString.startsWith("http")) {
            gotoWebView(resultString);
        } else {
            onInnerError("未知的二维码，请重新扫描");
        }
    }

    /**
     * Matches a host or any subdomain of it, ignoring case, and only for http or https URIs. A
     * host given as a full URL is reduced to its host part first. For host "h", the URI hosts "h"
     * and "sub.h" match, but "subh" does not, because a dot is required before the suffix.
     */
    private static boolean isFromHost(Uri uri, String host) {
        if (uri == null || TextUtils.isEmpty(host)) {
            return false;
        }
        if (host.contains("://")) {
            host = Uri.parse(host).getHost();
            if (TextUtils.isEmpty(host)) {
                return false;
            }
        }
        String scheme = uri.getScheme();
        String uriHost = uri.getHost();
        if (uriHost == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        uriHost = uriHost.toLowerCase(Locale.ROOT);
        host = host.toLowerCase(Locale.ROOT);
        return uriHost.equals(host) || uriHost.endsWith("." + host);
    }

    private void gotoWebView(String resultString) {
        try {
            // Any exception while starting the viewer, such as no app to handle the URI, turns
            // into an inner error instead of a crash.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(resultString));
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            onInnerError("未知的二维码，请重新扫描");
        }
    }

    /**
     * In the location branch the scan line and its timeout stop, and signing waits for the
     * location callback, which sees isCapCode and mSignId. requestPermissionDeniedFinish is used
     * here, while onCreate uses requestPermission.
     */
    private void locSign(boolean isLoc, String signId) {
        LogUtil.i(TAG, TAG + " locSign() isLoc = " + isLoc);
        if (isLoc) {
            count = 1;
            if (scanLine != null) {
                scanLine.clearAnimation();
            }
            requestPermissionDeniedFinish(null, new GrantedListener<List<String>>() {
                @Override
                public void permissionSuccess(List<String> permissions) {
                    startContinueLocation();
                }
            }, Permission.Group.LOCATION);
        } else {
            gotoSign(signId);
        }
    }

    private void gotoSign(String signId) {

        LogUtil.i(TAG, TAG + " gotoSign()");
        DialogManager.getInstance().showNetLoadingView(CaptureActivity.this, "正在签到，请稍后...");
        // A 0 signType sends only the id. Otherwise longitude comes before latitude, both as text,
        // with the address that may still be null.
        if (signType == 0) {
            getPresenter().sign(signId);
        } else {
            getPresenter().doSign(signId, mLocLongitude + "", mLoclatitude + "", mLocAddress);
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {

        LogUtil.i(TAG, TAG + " initCamera()");
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // An already open driver means preview and decoding are set up, so nothing is done again.
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            scanPreview.setCamera(cameraManager.camera);
            setCameraFocusReady(true);

            if (handler == null) {
                // One handler serves the camera until onPause quits it; resumeCamera nulls it so a
                // new one is made for the reopened driver.
                handler = new CaptureActivityHandler(this, cameraManager, 768);
            }

            // Decoding starts here only in scan mode or after a location fix; otherwise
            // onLocationChanged starts it. isCapFirst records that scanning began before any
            // location was taken.
            if (signType == 0) {
                isCapFirst = true;
                handler.restartPreviewAndDecode();
            } else if (isLocated) {
                handler.restartPreviewAndDecode();
            }

            initCrop();
        } catch (IOException | RuntimeException e) {
            // 相机打开失败时忽略
        }
    }

    /**
     * Posts R.id.restart_preview to the handler after delayMS; nothing happens while the handler
     * is null, for example between onPause and the next camera open.
     */
    public void restartPreviewAfterDelay(long delayMS) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
    }

    /**
     * Null until initCrop has run after a camera open.
     */
    public Rect getCropRect() {
        return mCropRect;
    }

    /**
     * 初始化截取的矩形区域
     */
    private void initCrop() {
        LogUtil.i(TAG, TAG + " initCrop()");
        // Resolution y is used as the width and x as the height when scaling the view frame onto
        // camera pixels.
        int cameraWidth = cameraManager.getCameraResolution().y;
        int cameraHeight = cameraManager.getCameraResolution().x;

        // 获取布局中扫描框的位置信息
        int[] location = new int[2];
        scanCropView.getLocationInWindow(location);

        int cropLeft = location[0];
        int cropTop = location[1] - getStatusBarHeight();

        int cropWidth = scanCropView.getWidth();
        int cropHeight = scanCropView.getHeight();

        // 获取布局容器的宽高
        int containerWidth = scanContainer.getWidth();
        int containerHeight = scanContainer.getHeight();

        // 计算最终截取的矩形的左上角顶点x坐标
        int x = cropLeft * cameraWidth / containerWidth;
        // 计算最终截取的矩形的左上角顶点y坐标
        int y = cropTop * cameraHeight / containerHeight;
        // 计算最终截取的矩形的宽度
        int width = cropWidth * cameraWidth / containerWidth;
        // 计算最终截取的矩形的高度
        int height = cropHeight * cameraHeight / containerHeight;
        // 生成最终的截取的矩形
        mCropRect = new Rect(x, y, width + x, height + y);
    }

    /**
     * Reads the platform's internal status_bar_height resource id by reflection and converts it to
     * pixels; any failure gives 0, which leaves cropTop in window coordinates.
     */
    private int getStatusBarHeight() {
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            return getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 解析二维码图片
     *
     * @param imgPath 图片路径
     */
    public void decodeImg(final String imgPath) {
        LogUtil.i(TAG, TAG + " decodeImg()");
        // Stops the scan line so the timeout cannot fire while the picked image is decoded.
        DialogManager.getInstance().showNetLoadingView(this);
        showToast("正在解析图片");
        scanLine.clearAnimation();
        Observable.just(imgPath).flatMap(new Func1<String, Observable<Result>>() {
            @Override
            public Observable<Result> call(String s) {
                Result result = null;
                // Runs on an io thread: the whole bitmap is copied into ARGB pixels and passed to
                // the QR reader. An unreadable file, or a decode that throws NotFoundException,
                // ChecksumException or FormatException, yields a null result.
                Bitmap bitmap = BitmapFactory.decodeFile(s);
                if (bitmap == null) {
                    return Observable.just(result);
                }
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int[] pixels = new int[width * height];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                RGBLuminanceSource rgbLuminanceSource = new RGBLuminanceSource(width, height, pixels);
                BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(rgbLuminanceSource));
                QRCodeReader reader = new QRCodeReader();
                try {
                    result = reader.decode(binaryBitmap);
                } catch (NotFoundException e) {
                    e.printStackTrace();
                } catch (ChecksumException e) {
                    e.printStackTrace();
                } catch (FormatException e) {
                    e.printStackTrace();
                }
                return Observable.just(result);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result>() {
                    @Override
                    public void call(Result result) {
                        // Back on the main thread the loading view is always dismissed. A null
                        // result only shows a toast and does not finish, while a match goes
                        // through the same routing as a camera scan.
                        DialogManager.getInstance().dismissNetLoadingView();
                        if (result == null) {
                            showToast("未识别");
                        } else {
                            handleDecode(result, null);
                        }
                    }
                });
    }

    // 设置其他选项菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // 加载menu文件到布局
        getMenuInflater().inflate(R.menu.menu_capture, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 选项菜单事件监听
     */
    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        @SensorsDataInstrumented
        public boolean onMenuItemClick(MenuItem item) {
            // Storage permission is requested first; the picker is then opened with request code
            // 99, which onActivityResult expects. The method returns true whether or not
            // permission is granted.
            requestPermission(null, new GrantedListener<List<String>>() {
                @Override
                public void permissionSuccess(List<String> permissions) {
                    TongjiUtil.tongJiOnEvent(CaptureActivity.this, "id_scan_photo");
                    // 进入相册选择图片
                    TApplication.getInstance().changePickerModeAndClear(true, 1);
                    Intent intent = new Intent(CaptureActivity.this, ImageGridActivity.class);
                    startActivityForResult(intent, 99);
                }
            }, Permission.Group.STORAGE);
            SensorsDataAutoTrackHelper.trackMenuItem(item);
            return true;
        }
    };

    /**
     * Shows a loading view and requests a single high-accuracy fix with address lookup. The client
     * is reused if present, but a new option and listener are set on every call.
     */
    public void startContinueLocation() {
        LogUtil.i(TAG, TAG + " startContinueLocation()");
        DialogManager.getInstance().showNetLoadingView(CaptureActivity.this, "定位中请稍等...");
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(getApplicationContext());
        }
        //设置为高精度定位模式
        AMapLocationClientOption locationOption = new AMapLocationClientOption();

        locationOption.setNeedAddress(true);
        locationOption.setOnceLocation(true);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setInterval(1000);
        mlocationClient.setLocationOption(locationOption);
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {

                // The loading view is dismissed on every callback, success or failure.
                DialogManager.getInstance().dismissNetLoadingView();
                LogUtil.i(TAG, TAG + " onLocationChanged amapLocation = " + (amapLocation != null ? amapLocation.getErrorCode() : null));
                // Only error code 0 counts as a fix; any other code, or a null location, shows a
                // toast and finishes the screen.
                if (null != amapLocation) {
                    if (amapLocation != null
                            && amapLocation.getErrorCode() == 0) {
                        //可在其中解析amapLocation获取相应内容。
                        LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                        mLocLongitude = amapLocation.getLongitude();
                        mLoclatitude = amapLocation.getLatitude();
                        mLocAddress = amapLocation.getAddress();
                        isLocated = true;
                        LogUtil.i(TAG, TAG + " onLocationChanged latitude = " + mLoclatitude + " longitude = " + mLocLongitude + " mLocAddress = " + mLocAddress);

                        // A scanned location code with an id signs immediately with the new fix.
                        // Otherwise the scan line restarts, and in location mode preview decoding
                        // begins, since initCamera held it back until a fix existed.
                        if (isCapCode && !TextUtils.isEmpty(mSignId)) {
                            gotoSign(mSignId);
                        } else {
                            setAnimation();
                            if (handler != null && signType != 0) {
                                handler.restartPreviewAndDecode();
                                LogUtil.i(TAG, TAG + " onLocationChanged handler.restartPreviewAndDecode()");
                            }
                        }
                    } else {
                        // 定位失败，提示并退出
                        ToastUtils.show(CaptureActivity.this, "定位失败,请检查位置权限是否开启");
                        finish();
                        String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                    }
                } else {
                    ToastUtils.show(CaptureActivity.this, "定位失败,请检查位置权限是否开启");
                    finish();
                }
            }
        });
        mlocationClient.startLocation();
    }


    private void setImmersionBar() {
    }

    /**
     * Intentionally empty: location updates come from the client's own listener, not from
     * LocationSource.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
    }

    @Override
    public void deactivate() {

        // Stops and destroys the client and clears the field, so the next startContinueLocation
        // builds a new one.
        LogUtil.i(TAG, TAG + " deactivate()");
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    public void doSignSuccess(OpenResponse<SignDetailVo> response) {
        LogUtil.i(TAG, TAG + " doSignSuccess()");
        Intent intent = new Intent(this, SignResultActivity.class);
        // With detail data the result is outcome 4, carrying the sign position and the distance
        // text in params3. Missing data falls back to the response message, and a missing response
        // falls back to a fixed text, both as outcome 5.
        if (response != null) {
            SignDetailVo data = response.getData();
            if (data != null) {
                intent.putExtra("intentstring", " 您的位置：" + data.getSignPosition());
                intent.putExtra("params3", "您距" + data.getPosition() + "：" + data.getDistance() + "米");
                intent.putExtra("params2", 4);
            } else {
                intent.putExtra("intentstring", response.getMessage());
                intent.putExtra("params2", 5);
            }
        } else {
            intent.putExtra("intentstring", "签到失败，请稍后重试");
            intent.putExtra("params2", 5);
        }

        startActivity(intent);
        finish();
    }

    public void doSignFailer(String msg) {
        Intent intent = new Intent(this, SignResultActivity.class);
        intent.putExtra("intentstring", msg);
        intent.putExtra("params2", 5);

        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtil.i(TAG, TAG + " onActivityResult()");
        // Only result code 1004 from request 99 is decoded, using the path of the first picked
        // image. Other request codes with 1004 show the "none picked" message, and other result
        // codes are ignored.
        if (resultCode == 1004) {

            if (data != null && requestCode == 99) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");

                decodeImg(images.get(0).path);
            } else {
                showToast(R.string.select_pick_none);
            }
        }
    }
}
