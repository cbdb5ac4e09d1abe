/*
 * Runs the launch flow: privacy consent, storage permission, a four-second countdown over an
 * optional boot image, then the main or login screen. Consent is read from preferences. When it is
 * absent, a privacy dialog either saves consent and continues or closes the activity. Only a
 * granted permission leads to afterPermission, which starts the timer and wires the skip label.
 * The timer's end, a tap on the label, or a relaunch that brought an existing task to front all
 * end in startMainPage, which finishes this activity.
 */
package com.lanvono.firststudent.business.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.renlarel.base.FrecoFactory;
import com.renlarel.permission.GrantedListener;
import com.renlarel.permission.Permission;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.PrivacyManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.business.user.MobileLoginActivity;
import com.lanvono.firststudent.utils.PreferencesHelper;

import java.util.List;

@RequiresPresenter(SplashPresenter.class)
public class SplashActivity extends BaseActivity<SplashPresenter> {

    private SimpleDraweeView iv_splash;
    private TextView tv_time;
    /**
     * 4000 ms in total with 1000 ms ticks. Each tick shows whole seconds left by integer division,
     * so 2999 ms left reads 2.
     */
    private TimeCount timeCount = new TimeCount(4000, 1000);
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            // Cancelling first keeps onFinish from calling startMainPage a second time after the
            // skip.
            timeCount.cancel();
            startMainPage();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (PreferencesHelper.getInstance().isPrivacyAgree()) {
            requestPermission();
        } else {
            PrivacyManager.Builder(this)
                    .setUrl("http://static.example/resource/privacy_policy/ttStudent_1.0.0.html")
                    .setAgreeListener(new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            PreferencesHelper.getInstance().savePrivacy(true);
                            requestPermission();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    }).setRefuseListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }).build().show();
        }
        // Runs in both branches, so the navigation bar is hidden while the privacy dialog is open
        // too.
        hideNavigation();
    }

    private void hideNavigation() {
        final View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // The system clears this flag on user interaction, so it is reapplied whenever
                // visibility changes.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        });
    }

    private void requestPermission() {
        requestPermissionDeniedFinish(null, new GrantedListener<List<String>>() {
                    @Override
                    public void permissionSuccess(List<String> success) {
                        afterPermission();
                    }
                },
                Permission.Group.STORAGE);
    }

    private void afterPermission() {

        initView();

        JPushInterface.getRegistrationID(mContext);

        //判断启动来源
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            timeCount.cancel();
            startMainPage();
            return;
        }

        //如果有启动图
        String bootDiagram = PreferencesHelper.getInstance().getBootDiagram();
        // With no stored image the view keeps its layout content while the countdown still runs.
        if (!TextUtils.isEmpty(bootDiagram)) {
            FrecoFactory.getInstance().disPlay(iv_splash, bootDiagram);
        }
    }

    private void initView() {
        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_splash = (SimpleDraweeView) findViewById(R.id.iv_splash);
        timeCount.start();
        tv_time.setOnClickListener(onClickListener);
    }

    private void startMainPage() {
        // Both a saved login and a non-zero user id are needed; otherwise the login screen opens.
        // Either way this activity finishes, so back does not return to it.
        if (PreferencesHelper.getInstance().isLogin() && TApplication.getInstance().getUserId_2() != 0) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            return;
        } else {
            startActivity(new Intent(this, MobileLoginActivity.class));
            finish();
            return;
        }

    }

    @Override
    protected boolean isCloseKeyboardOnPause() {
        return false;
    }

    @Override
    protected boolean isFitSystemEnabled() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling before teardown stops a pending onFinish from starting a screen after this
        // activity is gone.
        timeCount.cancel();
        super.onDestroy();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            startMainPage();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (tv_time != null) {
                tv_time.setText((millisUntilFinished / 1000) + "s  跳过");
            }
        }
    }
}
