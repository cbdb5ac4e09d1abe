/*
 * Opens a resource in the inherited browser screen and adds sharing, points credit and watch-time
 * tracking around it. For a nonzero resource id, points are uploaded after 30 seconds unless it is
 * a net course, and the resource detail is fetched when the "params6" extra is true. The singleton
 * LearningTimeManager is initialized for this resource and receives every lifecycle step from
 * create to destroy. Its listener shows a presence-check dialog and handles the notice that the
 * resource is open elsewhere. The share button routes to the chat group list with a share bean
 * built from the inherited resource fields.
 */
package com.lanvono.face2facecommon.resource;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.chenenyu.router.Router;
import com.renlarel.base.BaseApplication;
import com.renlarel.base.BrowserActivity;
import com.renlarel.common.view.CustomDialog;
import com.renlarel.factory.bean.ImShareGlobalEntity;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.ImShareUtils;
import com.renlarel.utils.TongjiUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.utils.LearningTimeManager;

@RequiresPresenter(WebViewPresenter.class)
public class WebViewActivity extends BrowserActivity<WebViewPresenter> {

    private String TAG = getClass().getSimpleName();
    /**
     * Created on the main thread during construction and used for the delayed points upload;
     * onDestroy clears it.
     */
    private Handler handler = new Handler();
    /**
     * Kept so that notifyOtherLogin can close a check dialog that is still showing.
     */
    private CustomDialog validateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mResId, isNetCourseType and the other m-prefixed fields come from BrowserActivity; an id
        // of 0 skips both the points upload and the detail request.
        if (mResId != 0) {
            if (!isNetCourseType) integral();
            if (getIntent().getBooleanExtra("params6", false)) {
                getPresenter().getResourceDetail(mResId);
            }
        }

        String userRole = null;
        BaseApplication.AppSettingOption settingOption = BaseApplication.getInstance().getAppSettingOption();
        if (settingOption!=null){
            userRole = settingOption.getUserRole();
        }
        // A null or empty role counts as non-admin, so the share icon shows; only the ORGADMIN
        // role hides it.
        if (TextUtils.isEmpty(userRole) || !userRole.equals("ORGADMIN")){
            title_rigth_iv.setVisibility(View.VISIBLE);
            title_rigth_iv.setImageResource(R.mipmap.icon_share_black);
        }else {
            title_rigth_iv.setVisibility(View.GONE);
        }
        // Applied whatever the role; the visibility set above is unchanged, and checkShowShareBtn
        // can still hide the button afterwards.
        title_rigth_iv.setImageResource(com.renlarel.R.mipmap.icon_share_black);
        title_rigth_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                //分享统计
                TongjiUtil.tongJiOnEvent(WebViewActivity.this, getResources().getString(R.string.id_share_resource));
                // The share bean has type RESOURCE and is built from the inherited id (as text),
                // type, title and URL.
                ImShareGlobalEntity shareGlobalEntity = ImShareUtils.builderShareBean("RESOURCE", mResId + "", mResType, mTitle, "", "", mIntentUrl);
                Bundle bundle = new Bundle();
                bundle.putSerializable("shareBean", shareGlobalEntity);
                // The route target is named by a string and receives the bean in a bundle under
                // the key shareBean.
                Router.build("ChatGropuListActivity").with(bundle).go(WebViewActivity.this);
                // Records the click with the analytics SDK after the handler's own work.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Runs after the role check, so the intent flag hides the button even for non-admins.
        checkShowShareBtn(title_rigth_iv);
        // Called before the manager is initialized with this resource id (as text) and the params7
        // flag, and before the listener is set.
        LearningTimeManager.getInstance().onViewCreate();
        LearningTimeManager.getInstance().initResoutceManager(mResId + "", getIntent().getBooleanExtra("params7", false));
        LearningTimeManager.getInstance().setOnValidateListener(new LearningTimeManager.ValidateListener() {
            @Override
            public void notifyValidate() {     //开始验证
                // The listener may be called off the UI thread, so the dialog is built inside
                // runOnUiThread.
                WebViewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        validateDialog = DialogManager.builderCommonDialog(WebViewActivity.this, "观看验证", "我出现的时候你在看我吗？")
                                .setModel(1)
                                .setRightBtnListener("确认我在", new CustomDialog.DialogListener() {
                                    @Override
                                    public void doClickButton(Button button, CustomDialog dialog) {
                                        // Reports the viewer's confirmation back to the manager.
                                        LearningTimeManager.getInstance().setValidatePass();

                                    }
                                });
                        validateDialog.show();
                    }
                });
            }

            // An open check dialog is first marked as passed and dismissed so it is not left
            // behind the notice; the isFinishing check skips this on a closing activity.
            @Override
            public void notifyOtherLogin(boolean isAlive) {
                //异地登录

                if (validateDialog != null && validateDialog.isShowing() && !WebViewActivity.this.isFinishing()) {
                    LearningTimeManager.getInstance().setValidatePass();
                    validateDialog.dismiss();
                }
                String msg = "已在其他端查看资源，无法继续观看";
                String buttonMsg = "确认";
                // When isAlive is true, the default message is kept and confirming closes this
                // screen. When it is false, the other message is shown and confirming calls
                // setNotifyFinish instead, leaving the screen open.
                if (!isAlive) {
                    msg = "抱歉，您已进入客户端进行课程学习，电脑端观看的将不计时";
                    buttonMsg = "我知道了";
                }
                DialogManager.builderCommonDialog(WebViewActivity.this, "提示", msg)
                        .setModel(1)
                        .setRightBtnListener(buttonMsg, new CustomDialog.DialogListener() {
                            @Override
                            public void doClickButton(Button button, CustomDialog dialog) {
                                if (isAlive) {
                                    WebViewActivity.this.finish();
                                } else {
                                    LearningTimeManager.getInstance().setNotifyFinish();
                                }


                            }
                        })
                        .show();

            }
        });

        // Net courses are configured in the manager with their inherited course id; they also skip
        // the points upload.
        if (isNetCourseType) {
            LearningTimeManager.getInstance().setNetCourseConfig(mNetCourseId, true, true, null);
        }


    }

    /*隐藏分享按钮，当传进来的参数 notShowShareBtn 为 true 时*/
    private void checkShowShareBtn(View shareBtn) {
        // Defaults to false, which leaves the button as set earlier.
        boolean notShowShareBtn = getIntent().getBooleanExtra("notShowShareBtn", false);
        if (notShowShareBtn) {
            shareBtn.setVisibility(View.GONE);
        }
    }

    private void integral() {
        // 30 * 1000 ms is 30 seconds; closing the screen before then cancels the upload through
        // onDestroy.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getPresenter().uploadIntegral(String.valueOf(mResId));
            }
        }, 30 * 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each lifecycle step is forwarded to the shared manager.
        LearningTimeManager.getInstance().onViewPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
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
        LearningTimeManager.getInstance().onViewDestroy();
        // A null token removes every pending runnable, including the delayed points upload.
        handler.removeCallbacksAndMessages(null);
    }
}
