/*
 * Plays one video resource, chosen from intent extras, in a SampleVideo view and reports playback
 * and lifecycle events to the LearningTimeManager singleton so viewing time can be counted.
 * onCreate reads the extras first, optionally asks PlayPresenter to check the resource, and builds
 * the player in init. Only then does it register the validation listener and initialise the time
 * manager, keyed by the resource id or by a live id. Player callbacks and activity lifecycle
 * callbacks are forwarded to the manager, which can call back to pause the video and show a
 * confirmation or other-login dialog. Playback starts either at once or when the shared-element
 * enter transition ends.
 */
package com.lanvono.face2facecommon.player;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.transition.Transition;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.chenenyu.router.Router;
import com.chenenyu.router.annotation.Route;
import com.renlarel.base.BaseActivity;
import com.renlarel.base.BaseApplication;
import com.renlarel.common.view.CustomDialog;
import com.renlarel.factory.bean.ImShareGlobalEntity;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.ImShareUtils;
import com.renlarel.utils.TongjiUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.utils.CommonUtils;
import com.lanvono.face2facecommon.utils.LearningTimeManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reached through the router under the name playActivity and bound to PlayPresenter, which
 * getPresenter returns. For net-course resources the activity passes itself to the time manager as
 * a PlayerStatusListener, so the manager can ask for the current position through
 * getPlaySeekOnStart.
 */
@Route("playActivity")
@RequiresPresenter(value = PlayPresenter.class)
public class PlayActivity extends BaseActivity<PlayPresenter> implements LearningTimeManager.PlayerStatusListener {
    SampleVideo videoPlayer;
    OrientationUtils orientationUtils;
    private boolean isTransition;
    private String mResUrl = "";
    /**
     * IMG_TRANSITION is the shared-element transition name given to the player view; TRANSITION is
     * the boolean intent extra that turns that transition on.
     */
    public static final String IMG_TRANSITION = "IMG_TRANSITION";
    public static final String TRANSITION = "TRANSITION";
    private Transition transition;
    private String mResName;
    private String mResType;
    private long mResId;
    private Handler handler;

    /**
     * 本地资源路径
     */
    private String mLocalPath;
    /**
     * 是否是网课资源：（从网课入口进入）
     */
    private boolean isNetCourseType;
    /**
     * 网课是否已学完
     */
    private boolean isNetCourseFinish;
    /**
     * Start position in seconds, read only for net courses; init converts it to milliseconds.
     */
    private int mStartSeek;
    /**
     * 网课id
     */
    private String mNetCourseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before init and before the mResId check below, because both read fields that
        // only getIntentData fills.
        getIntentData();
        setContentView(R.layout.activity_play);
        //使用 ExoPlayer 内核
        PlayerFactory.setPlayManager(ExoPlayerManager.class);
        //资源id不为0时获取资源详情，判断是否可以观看资源
        boolean getDetail = getIntent().getBooleanExtra("params6", false);
        // When "params6" is true and the id is non-zero, the presenter checks the resource and may
        // finish this activity if the server reports it missing or invalid.
        if (getDetail) {
            if (mResId != 0)
                getPresenter().getResourceDetail(mResId);
        }
        init();
        String liveId;
        String roomCode = getIntent().getStringExtra("roomCode");
        if (mResId == 0 && !TextUtils.isEmpty(roomCode)) {  //如果资源Id为空  并且是直播回放 使用直播Id
            liveId = getIntent().getStringExtra("liveId");
        } else {
            // Otherwise the resource id is used as a string; with no roomCode and id 0 this gives
            // "0".
            liveId = mResId + "";
        }
        //增加学习时长
        LearningTimeManager.getInstance().setOnValidateListener(new LearningTimeManager.ValidateListener() {
            @Override
            public void notifyValidate() {
                //观看验证回调
                PlayActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (videoPlayer != null)
                            videoPlayer.onVideoPause();
                        // Kept in a field so that notifyOtherLogin can dismiss it if both events
                        // arrive.
                        validateDialog = DialogManager
                                .builderCommonDialog(PlayActivity.this, "观看验证", "我出现的时候你在看我吗？")
                                .setModel(1)
                                .setOrientationLandAuto()
                                .setRightBtnListener("确认我在", new CustomDialog.DialogListener() {
                                    @Override
                                    public void doClickButton(Button clickButton, CustomDialog customDialog) {
                                        // The manager is told validation passed before the video
                                        // is resumed.
                                        LearningTimeManager.getInstance().setValidatePass();
                                        videoPlayer.onVideoResume();
                                    }
                                });
                        validateDialog.show();
                    }
                });
            }

            @Override
            public void notifyOtherLogin(boolean hasLogin) {
                //学习时长被中断
                if (videoPlayer != null)
                    videoPlayer.onVideoPause();
                String content;
                String bottom;
                if (hasLogin) {
                    content = "已在其他端查看资源，无法继续观看";
                    bottom = "确认";
                } else {
                    content = "抱歉，您已进入客户端进行课程学习，电脑端观看的将不计时";
                    bottom = "我知道了";
                }
                // A pending validation dialog is passed and dismissed first so it does not remain
                // behind the new notice; the isFinishing check skips this while the activity is
                // closing.
                if (validateDialog != null && validateDialog.isShowing() && !isFinishing()) {
                    LearningTimeManager.getInstance().setValidatePass();
                    validateDialog.dismiss();
                }
                DialogManager
                        .builderCommonDialog(PlayActivity.this, "提示", content).setModel(1)
                        .setOrientationLandAuto()
                        .setRightBtnListener(bottom, new CustomDialog.DialogListener() {
                            @Override
                            public void doClickButton(Button clickButton, CustomDialog customDialog) {
                                if (hasLogin) {
                                    finish();
                                } else {
                                    //点击我知道了：不管之前是什么状态，设置成完成状态
                                    LearningTimeManager.getInstance().setNotifyFinish();
                                    //并且将权限给回视频，以免点击播放按钮无效进不去播放页
                                    videoPlayer.onVideoResume();
                                }
                            }
                        }).show();
            }
        });
        // Runs after the listener is set and after init; the net-course configuration is applied
        // next, then onViewCreate is sent.
        LearningTimeManager.getInstance().initResoutceManager(liveId, roomCode, getIntent().getBooleanExtra("params7", false), true, "");
        if (isNetCourseType) {
            LearningTimeManager.getInstance().setNetCourseConfig(mNetCourseId, true, isNetCourseFinish, this);
        }
        LearningTimeManager.getInstance().onViewCreate();
    }

    /**
     * The last validation dialog shown, or null until notifyValidate first fires.
     */
    private CustomDialog validateDialog;

    /**
     * Extras that are absent leave defaults: null strings, id 0, false flags. The three net-course
     * extras are read only when isNetCourseType is true, so otherwise mStartSeek stays 0 and no
     * seek happens.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        isTransition = intent.getBooleanExtra(TRANSITION, false);
        mResUrl = intent.getStringExtra("params1");
        mResName = intent.getStringExtra("params2");
        mResType = intent.getStringExtra("params4");
        mResId = intent.getLongExtra("params5", 0);
        mLocalPath = intent.getStringExtra("intent_local_path");
        isNetCourseType = intent.getBooleanExtra("isNetCourseType", false);
        if (isNetCourseType) {
            isNetCourseFinish = intent.getBooleanExtra("isNetCourseFinish", false);
            mNetCourseId = intent.getStringExtra("netCourseId");
            mStartSeek = intent.getIntExtra("netCourseSeek", 0);
        }
    }

    private void init() {
        videoPlayer = (SampleVideo) findViewById(R.id.video_player);
        //如果是网课资源 跳转到首次进入的播放进度
        if (mStartSeek > 0) {
            // Seconds to milliseconds, for example 90 becomes 90000.
            videoPlayer.setSeekOnStart(mStartSeek * 1000);
        }
        // A local file is preferred when the path is non-empty and the file exists; otherwise the
        // remote URL is played. The false argument is the cacheWithPlay flag.
        if (!TextUtils.isEmpty(mLocalPath) && new File(mLocalPath).exists()) {
            File file = new File(mLocalPath);
            //设置本地资源
            videoPlayer.setUp(Uri.fromFile(file).toString(), false, mResName);
        } else {
            videoPlayer.setUp(mResUrl, false, mResName);
        }

        videoPlayer.setNeedShowWifiTip(true);
        videoPlayer.setNeedLockFull(true);
        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);

        //设置旋转
        orientationUtils = new OrientationUtils(this, videoPlayer);
        // Automatic rotation is off, so fullscreen changes only through the fullscreen button's
        // resolveByClick.
        orientationUtils.setEnable(false);
        //设置全屏按键功能
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
            }
        });
        videoPlayer.setIsTouchWiget(true);

        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //分享按钮
        ImageView ivShare = videoPlayer.getShareButton();
        //机构管理员不显示分享按钮
        BaseApplication.AppSettingOption appSettingOption = BaseApplication.getInstance().getAppSettingOption();
        String roleId = null;
        if (appSettingOption != null) {
            roleId = appSettingOption.getUserRole();
        }
        // Users whose role is ORGADMIN do not see the share button; checkShowShareBtn can then
        // only hide it further, so either condition hides it.
        if (!TextUtils.isEmpty(roleId) && roleId.equals("ORGADMIN")) {
            ivShare.setVisibility(View.GONE);
        } else {
            ivShare.setVisibility(View.VISIBLE);
        }
        /* 调用方要求时不显示分享按钮 */
        checkShowShareBtn(ivShare);
        // A share click records a statistics event, builds a RESOURCE share bean from the id,
        // type, name and URL, and opens the chat group list with it.
        videoPlayer.share(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TongjiUtil.tongJiOnEvent(PlayActivity.this, getResources().getString(R.string.id_share_resource));
                ImShareGlobalEntity global = ImShareUtils.builderShareBean("RESOURCE", "" + mResId, mResType, mResName, "", "", mResUrl);
                Bundle bundle = new Bundle();
                bundle.putSerializable("shareBean", global);
                Router.build("ChatGropuListActivity").with(bundle).go(PlayActivity.this);
            }
        });

        initTransition();
        // Points are requested only for a non-zero id outside net courses; integral sends the
        // request 30 seconds later.
        if (mResId != 0) {
            //记录积分
            if (!isNetCourseType) {
                integral();
            }
        }

        // Completion is forced once the reported position reaches the duration.
        videoPlayer.setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                if (currentPosition >= duration) {
                    videoPlayer.onAutoCompletion();
                }
            }
        });

        // Maps player events to the time manager: prepared starts timing, either stop click stops
        // it, either resume click resumes it, and auto-completion reports completion.
        videoPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                //开始计算时间
                LearningTimeManager.getInstance().onVideoStartPlay();
            }

            @Override
            public void onClickStop(String url, Object... objects) {
                super.onClickStop(url, objects);
                LearningTimeManager.getInstance().onVideoStop();
            }

            @Override
            public void onClickStopFullscreen(String url, Object... objects) {
                super.onClickStopFullscreen(url, objects);
                LearningTimeManager.getInstance().onVideoStop();
            }

            @Override
            public void onClickResume(String url, Object... objects) {
                super.onClickResume(url, objects);
                LearningTimeManager.getInstance().onVideoResume();
            }

            @Override
            public void onClickResumeFullscreen(String url, Object... objects) {
                super.onClickResumeFullscreen(url, objects);
                LearningTimeManager.getInstance().onVideoResume();
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                LearningTimeManager.getInstance().onVideoComplete();
            }
        });
    }


    /**
     * Builds player option models and installs them on the shared GSYVideoManager. A negative
     * startPosition leaves out the start-position option, so 0 is still added.
     */
    private void configPLmediaPlay(int startPosition) {
        List<VideoOptionModel> list = new ArrayList<>();
        list.add(new VideoOptionModel(10086, "accurate-seek", 1));
        list.add(new VideoOptionModel(10086, "fast-open", 1));

        list.add(new VideoOptionModel(10086, "max-cache-buffer-duration", 8000));
        list.add(new VideoOptionModel(10086, "cache-buffer-duration", 1000));
        list.add(new VideoOptionModel(10086, "open-retry-times", 3));
        list.add(new VideoOptionModel(10086, "timeout", 15000));
        if (startPosition >= 0)
            list.add(new VideoOptionModel(10086, "start-position", startPosition));
        GSYVideoManager.instance().setOptionModelList(list);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The video is paused before the manager hears of the pause, and resumed before it hears
        // of the resume in onResume.
        videoPlayer.onVideoPause();
        LearningTimeManager.getInstance().onViewPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
        LearningTimeManager.getInstance().onViewResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LearningTimeManager.getInstance().onViewStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending points upload if the activity closes within the 30-second delay.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (orientationUtils != null)
            orientationUtils.releaseListener();
        LearningTimeManager.getInstance().onViewDestroy();
        // The callback is cleared before all videos are released.
        videoPlayer.setVideoAllCallBack(null);
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected boolean isBlackFontStatusEnabled() {
        return false;
    }

    /**
     * 判断是否显示分享按钮
     *
     * @param ivShare
     */
    private void checkShowShareBtn(View ivShare) {
        Intent intent = getIntent();
        boolean notShowShareBtn = intent.getBooleanExtra("notShowShareBtn", false);
        if (notShowShareBtn) {
            ivShare.setVisibility(View.GONE);
        }
    }

    /**
     * 课程积分
     */
    private void integral() {
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getPresenter().uploadIntegral(String.valueOf(mResId));
            }
        }, 30 * 1000);

    }

    @Override
    public void onBackPressed() {
        // Screen type 0 equals ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE; in that state back acts
        // as a fullscreen-button click and the activity stays open.
        if (orientationUtils.getScreenType() == 0) {
            videoPlayer.getFullscreenButton().performClick();
            return;
        }
        // With the transition on API 21 and later, super.onBackPressed lets the shared-element
        // return transition run; otherwise the activity just finishes.
        if (isTransition && Build.VERSION.SDK_INT >= 21) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    protected boolean isFitSystemEnabled() {
        return false;
    }

    private void initTransition() {
        // Entry is postponed and then restarted once the name and listener are set. The return
        // value of addTransitionListener is not checked, so in this branch playback starts only
        // from the listener's onTransitionEnd.
        if (isTransition && Build.VERSION.SDK_INT >= 21) {
            postponeEnterTransition();
            ViewCompat.setTransitionName(videoPlayer, IMG_TRANSITION);
            addTransitionListener();
            startPostponedEnterTransition();
        } else {
            videoPlayer.startPlayLogic();
        }
    }

    @TargetApi(21)
    private boolean addTransitionListener() {
        transition = getWindow().getSharedElementEnterTransition();
        if (transition != null) {
            transition.addListener(new OnTransitionListener() {
                @Override
                public void onTransitionEnd(Transition transition) {
                    super.onTransitionEnd(transition);
                    videoPlayer.startPlayLogic();
                    // The listener removes itself so that playback is started only once.
                    transition.removeListener(this);
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public long getPlaySeekOnStart() {
        int currentPositionWhenPlaying = videoPlayer.getCurrentPositionWhenPlaying();
        if (currentPositionWhenPlaying == 0) {
            String currentPositionText = videoPlayer.getCurrentPositionText();
            if (!TextUtils.isEmpty(currentPositionText)) {
                currentPositionWhenPlaying = CommonUtils.praseTimeforTime(currentPositionText) * 1000;
            }
        }
        return currentPositionWhenPlaying;
    }
}
