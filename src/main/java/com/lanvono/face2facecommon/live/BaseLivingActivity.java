/*
 * Base live-room activity that either takes over a session running in the floating window or
 * starts a new one. On create it reads the "fromFloatWindow" extra. When a floating view exists,
 * it reuses that view's intent, controller and message adapter, rebinds the controller to this
 * activity's view and presenter, then destroys the floating window. Otherwise it builds a fresh
 * LivingCenterController. In both cases the layout id comes from the controller's view. Subclasses
 * supply the credentials that initWorkerThreadData passes to the application's worker thread.
 */
package com.lanvono.face2facecommon.live;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.renlarel.base.BaseActivity;
import com.renlarel.presenter.Presenter;
import com.lanvono.face2facecommon.CommonApplication;
import com.lanvono.face2facecommon.floatview.FloatWindow;
import com.lanvono.face2facecommon.floatview.IFloatWindow;
import com.lanvono.live.adapter.LivingMsgListAdapter;
import com.lanvono.live.base.LivingCenterController;
import com.lanvono.live.base.LivingContract;
import com.lanvono.live.base.model.LivingWorkerThread;

/**
 * 直播间Activity基类
 */
public abstract class BaseLivingActivity<T extends Presenter> extends BaseActivity<T> implements LivingCenterController.CenterControllerInterface {
    /**
     * Set in onCreate, either taken from the floating view or newly built; initWorkerThreadData
     * dereferences it, so it must be set first.
     */
    protected LivingCenterController centerController;
    protected LivingMsgListAdapter msgListAdapter;
    /**
     * True only when the activity was opened from the floating window and a floating window still
     * existed; reset to false when FloatWindow.get() returns null.
     */
    protected boolean flowFloatWindow;

    /**
     * 横竖屏切换后调整界面，0为横屏，1为竖屏
     */
    public abstract void onOrientationChange(int orientation);

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected boolean isFitSystemEnabled() {
        return true;
    }

    @Override
    protected boolean isBlackFontStatusEnabled() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flowFloatWindow = getIntent().getBooleanExtra("fromFloatWindow", false);
        if (flowFloatWindow) {
            IFloatWindow iFloatWindow = FloatWindow.get();
            if (iFloatWindow != null) {
                LivingFloatView livingFloatView = (LivingFloatView) iFloatWindow.getView();
                if (livingFloatView != null) {
                    // The floating view's saved intent replaces the launch intent, which carries
                    // only the fromFloatWindow flag, so later getIntent calls see the original
                    // room extras.
                    setIntent(livingFloatView.getIntentData());
                    //赋值悬浮框中的LivingController,初始化当前页使用
                    centerController = livingFloatView.getCenterController();
                    // The presenter read back on the next lines is the one just set, so init and
                    // setBusinessInfo act on this activity's presenter; the cast requires it to be
                    // a LivingRoomPresenter.
                    centerController.setLiView(getViewImpl());
                    centerController.setLiPresenter(getLivingPresenterImpl());
                    LivingContract.LivingBusiness business = centerController.getLiPresenter();
                    business.init(centerController);
                    ((LivingRoomPresenter) business).setBusinessInfo(livingFloatView.getLiveAuthInfo());
                    // Switches off the floating mode that initFloatView turned on.
                    centerController.setFloatWindowModel(false);
                    msgListAdapter = livingFloatView.getMsgListAdapter();
                }
            } else {
                flowFloatWindow = false;
            }
            // Runs whenever the extra was set, whether or not a floating view was found.
            FloatWindow.destory();
        }
        if (centerController == null)
            centerController = new LivingCenterController(this);
        // The layout id comes from whatever view the controller holds at this point; on the
        // restore path that is getViewImpl().
        setContentView(centerController.getLiView().getLayoutId());
    }

    /**
     * app的初始化参数
     **/
    protected abstract String getAppId();

    protected abstract int getCurrentUid();

    protected abstract String getCurrentName();

    protected abstract String getIMAppId();

    protected abstract String getRtcToken();

    protected abstract String getSignToken();

    protected abstract String getRtmAccount();

    protected abstract String getClassId();

    /**
     * Call only after onCreate. Besides the subclass credentials, it passes the presenter's avatar
     * and user role and the controller's role; ready is handed on unchanged.
     */
    protected void initWorkerThreadData(LivingWorkerThread.LivingThreadWorkReady ready) {
        CommonApplication.getInstance().initWorkerThread(getAppId(), getIMAppId(), getCurrentUid(), getCurrentName(), getSignToken(), getRtcToken(), getClassId(), getRtmAccount(), centerController.getLiPresenter().getCurrentAvatar(), centerController.getLivingRole(), centerController.getLiPresenter().getUserRole(), ready);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
