/*
 * Settings screen that sends its clicks to actions (password change, about, update check, privacy
 * policy, exit), shows the combined size of three cache directories, can clear them, and has a
 * hidden live-log switch. Update and privacy taps show a loading view and call SettingPresenter,
 * which later calls back into onNewVersion or policyResult here. Every row click goes through one
 * shared listener that switches on the view id. The live-log switch joins that listener only after
 * the title has been tapped enough times in quick succession.
 */
package com.lanvono.firststudent.business.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlarel.base.BrowserActivity;
import com.renlarel.common.view.CustomDialog;
import com.renlarel.factory.bean.PolicyResult;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.pvlib.tools.Constant;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.ToastUtils;
import com.renlarel.utils.TongjiUtil;
import com.renlarel.utils.UpdateApkManager;
import com.renlarel.utils.Utils;
import com.lanvono.face2facecommon.floatview.FloatWindow;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.utils.PreferencesHelper;
import com.lanvono.live.base.LivingConfig;

import java.io.File;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The annotation binds SettingPresenter, so getPresenter() returns the presenter whose callbacks
 * receive this activity.
 */
@RequiresPresenter(SettingPresenter.class)
public class SettingActivity extends BaseActivity<SettingPresenter> {

    LinearLayout  ll_modify_pwd; //修改密码
    /**
     * Divider that is shown and hidden together with the modify-password row.
     */
    View view_line;

    /**
     * Row holding the live-log switch; it starts hidden and becomes visible only after the title
     * tap sequence.
     */
    private View ll_save_living_log;
    /**
     * The switch gets its click listener only when the tap sequence completes, so before that a
     * tap on it does nothing.
     */
    private View imageSwitch;
    //计数暂时计成功点击的次数
    private long clickTitleTime = 0;
    /**
     * Title tap counter. It starts at 1 with no timestamp, and the first tap makes it 2. Each
     * later tap within 1000 ms adds one, so the ninth tap makes it 10. The tap that finds it equal
     * to clickMaxNum then reveals the switch, so the first run takes ten taps. It is then reset to
     * 0.
     */
    private int clickNum = 1;
    private int clickMaxNum = 10;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initTitle("设置");
        // initView runs after setContentView, because its findViewById calls need the inflated
        // layout.
        initView();
    }

    private void initView() {
        ll_modify_pwd = findViewById(R.id.ll_modify_pwd);
        view_line = findViewById(R.id.view_line);
        ll_modify_pwd.setOnClickListener(onClickListener);
        findViewById(R.id.ll_about_us).setOnClickListener(onClickListener);
        findViewById(R.id.ll_update).setOnClickListener(onClickListener);
        findViewById(R.id.btn_exit).setOnClickListener(onClickListener);
        findViewById(R.id.ll_privacy).setOnClickListener(onClickListener);
        ll_save_living_log = findViewById(R.id.ll_save_living_log);
        imageSwitch = findViewById(R.id.ll_save_living_log_switch);
        // Title taps feed the hidden counter in the shared listener.
        findViewById(R.id.title_title_tv).setOnClickListener(onClickListener);

        // Passing GONE hides the live-log row and skips the switch icon update.
        showLivingLogView(ll_save_living_log, imageSwitch, View.GONE);
        cacheText = findViewById(R.id.cacheText);
        // The shown size is the sum of three directories: the shared cache dir, a
        // face2facedownload folder at the external storage root, and the app download path;
        // doCleancacheLayout deletes the same three.
        long size =  Utils.getTotalSizeOfFilesInDir(new File(Constant.CACHE_DIR));
        long size2 = Utils.getTotalSizeOfFilesInDir(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "face2facedownload"));
        long size3 = Utils.getTotalSizeOfFilesInDir(new File(Utils.getDownloadPath(this)));
        String cacheSize = Utils.formetFileSize(size+size2+size3);
        cacheText.setText(cacheSize);
        String pwd = PreferencesHelper.getInstance().getVerification();
        // A non-empty stored verification value hides the password row and its divider; null or
        // empty (TextUtils.isEmpty treats both as empty) shows them.
        if (!TextUtils.isEmpty(pwd)) {
            ll_modify_pwd.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
        } else {
            ll_modify_pwd.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by SettingPresenter only when the server reports a higher version code. Only type
     * "free" sets isFree, which is also passed to the dialog. On the update button the download
     * starts, and the dialog is dismissed only for "free"; any other type leaves it open.
     */
    public void onNewVersion(String description, String type, final String downloadUrl, String version) {
        final boolean isFree = "free".equals(type);
        UpdateApkManager.getInstance().showUpdateDialog(SettingActivity.this, "V" + version, description, "立即更新", isFree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downNewVersion(downloadUrl);
                if (isFree) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Releases floating window resources, asks the application to exit, then finishes this
     * activity; the exit button calls it directly, and the presenter's logout request calls it on
     * completion.
     */
    public void logout(){
        FloatWindow.destoryAllResource();
        TApplication.getInstance().exit();
        finish();



    }

    /**
     * One listener shared by every clickable row; the clicked view id picks the action.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.ll_modify_pwd:
                    TongjiUtil.tongJiOnEvent(SettingActivity.this, "id_setting_changePassword");
                    intent = new Intent(SettingActivity.this, ModifyPWDActivity.class);
                    startActivity(intent);
                    break;
                case R.id.ll_about_us:
                    TongjiUtil.tongJiOnEvent(SettingActivity.this, "id_setting_aboutus");
                    intent = new Intent(SettingActivity.this, AboutUsActivity.class);
                    startActivity(intent);

                    break;
                case R.id.ll_update:
                    // The loading view goes up before the request; the outcome arrives later
                    // through onNewVersion or a presenter toast.
                    DialogManager.getInstance().showNetLoadingView(mContext);
                    getPresenter().getVersion();
                    break;
                case R.id.btn_exit:
                    logout();
                    break;
                case R.id.ll_privacy:
                    getString(R.string.ll_privacy_stu);
                    DialogManager.getInstance().showNetLoadingView(mContext);
                    // The presenter signs a form and starts the policy request; the result comes
                    // back through policyResult.
                    getPresenter().policyInfo();
                    break;
                case R.id.ll_save_living_log_switch:
                    // Flips the global live-log flag, then redraws the switch icon to match it.
                    LivingConfig.PRINT_LIVING_LOG = !LivingConfig.PRINT_LIVING_LOG;
                    showLivingLogView(ll_save_living_log, imageSwitch, View.VISIBLE);
                    break;
                case R.id.title_title_tv:
                    // 连续快速点击标题，打开直播日志开关
                    if(clickTitleTime==0){
                        clickNum+=1;
                        clickTitleTime = System.currentTimeMillis();
                        break;
                    }
                    // A tap 1000 ms or more after the last counted one changes nothing, not even
                    // the stored time.
                    if(System.currentTimeMillis()-clickTitleTime<1000){
                        if(clickNum==clickMaxNum){
                            // Attaching the shared listener here is what makes the switch respond
                            // to taps.
                            imageSwitch.setOnClickListener(onClickListener);
                            clickNum=0;
                            showLivingLogView(ll_save_living_log, imageSwitch, View.VISIBLE);
                        }else {
                            clickNum+=1;
                        }
                        clickTitleTime = System.currentTimeMillis();
                    }
                    break;
            }
        }
    };

    /**
     * Sets the row visibility. The icon is refreshed from LivingConfig.PRINT_LIVING_LOG only when
     * showing, so a hidden row keeps its previous background.
     */
    public void showLivingLogView(View view_root, View view_switch,int visibility){

        view_root.setVisibility(visibility);

        if(visibility == View.VISIBLE){
            if (LivingConfig.PRINT_LIVING_LOG) {
                view_switch.setBackgroundResource(R.mipmap.icon_discussion_open);
            } else {
                view_switch.setBackgroundResource(R.mipmap.icon_discussion_close);
            }
        }

    }

    /**
     * Filled in initView and reset to the formatted zero size after a successful clear.
     */
    private TextView cacheText;
    public void doCleancacheLayout(View v){
        // Asks for confirmation first; only the right button starts deletion, and the left button
        // has no listener.
        CustomDialog customDialog = new CustomDialog(mContext);
        customDialog.setModel(2);
        customDialog.setTitle("提示");
        customDialog.setMessage("是否清除缓存，清除后您已经预览过的文件，短视频等需要重新下载才能预览？");
        customDialog.setRightBtnListener("清除", new CustomDialog.DialogListener() {
            @Override
            public void doClickButton(Button button, final CustomDialog customDialog) {
                DialogManager.getInstance().showNetLoadingView(mContext,"正在清理");
                // Deletes the three directories on the io scheduler and delivers the result on the
                // main thread, where the observer can touch the loading view and the text.
                Observable.create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(Subscriber subscriber) {
                        Utils.deleteAllFile(Constant.CACHE_DIR);
                        Utils.deleteAllFile(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "face2facedownload");
                        Utils.deleteAllFile(Utils.getDownloadPath(mContext));
                        // Emits one value, which the observer takes as success.
                        subscriber.onNext(true);
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer() {

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                DialogManager.getInstance().dismissNetLoadingView();
                                ToastUtils.showShort("清理失败");
                            }

                            @Override
                            public void onNext(Object o) {
                                DialogManager.getInstance().dismissNetLoadingView();
                                ToastUtils.showShort( "清理成功");
                                // Shows zero directly instead of measuring the directories again.
                                cacheText.setText(Utils.formetFileSize(0));
                            }
                        });

            }
        });
        customDialog.setLeftBtnListener("取消", null);
        customDialog.show();
    }


    public void policyResult(PolicyResult policyResult) {
        // A null result shows a toast and opens nothing.
        if (policyResult == null) {
            ToastUtils.showShort("暂无隐私协议信息");
            return;
        }
        Intent intent = new Intent(mContext, BrowserActivity.class);
        // BrowserActivity receives the policy URL under "params1" and a fixed caption under
        // "params2".
        intent.putExtra("params1", policyResult.getPrivacyPolicyUrl());
        intent.putExtra("params2", "详情");
        startActivity(intent);
    }
}
