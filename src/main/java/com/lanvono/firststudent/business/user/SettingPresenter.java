/*
 * Presenter for the settings screen. onCreate registers three restartable requests by id (logout,
 * version check, privacy policy). Each pairs an observable factory with a success callback into
 * SettingActivity and a toast-on-error handler. Public methods trigger them through start(id).
 * policyInfo must fill requestBody before starting, because the factory reads that field when it
 * runs. A separate logout method signs out through F2fEaseHelper with empty callbacks.
 */
package com.lanvono.firststudent.business.user;

import android.os.Bundle;

import com.easechat.F2fEaseHelper;
import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.base.NetCompleteBack;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.factory.bean.PolicyResult;
import com.renlarel.factory.bean.VersionInfo;
import com.renlarel.factory.cache.DBManager;
import com.renlarel.utils.ToastUtils;
import com.hyphenate.EMCallBack;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BasePresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;

import java.util.HashMap;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

public class SettingPresenter extends BasePresenter<SettingActivity> {

    /**
     * Request ids are the keys passed to restartableFirst and start, so each must stay distinct.
     */
    public final int REQUEST_LOGOUT = 2; // 注销

    private static final int REQUEST_VERSION=3; // 获取版本号
    public final int REQUEST_POLICY_INFO=13; // 获取隐私协议

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // 注销
        restartableFirst(REQUEST_LOGOUT, new Func0<Observable<OpenResponse>>() {
            @Override
            public Observable<OpenResponse> call() {
                // The request body comes from the base builder at the moment the request starts;
                // on completion the activity's logout closes the screen.
                return TApplication.getServerAPI().logout(getBuilder().build());
            }
        }, new NetCompleteBack<SettingActivity>() {
            @Override
            public void onComplete(SettingActivity view, OpenResponse response) {
                view.logout();
            }
        }, new BaseToastNetError());

        //是否有新版本
        restartableFirst(REQUEST_VERSION, new Func0<Observable<OpenResponse<VersionInfo>>>() {
            @Override
            public Observable<OpenResponse<VersionInfo>> call() {
                return TApplication.getServerAPI().checkVersion();
            }
        }, new NetCallBack<SettingActivity, VersionInfo>() {
            @Override
            public void callBack(SettingActivity view, VersionInfo versionInfo) {
                // Null info, or a version code not above the installed one, shows the
                // setting_isnwe string. For example, server 12 against installed 11 saves the info
                // and opens the update dialog.
                if (versionInfo != null && versionInfo.getiVersion() > TApplication.getInstance().getVersionCode()) {
                    DBManager.saveVersionInfo(versionInfo);
                    //有新版本
                    view.onNewVersion(versionInfo.getDescription(), versionInfo.getType(), versionInfo.getDownloadUrl(), versionInfo.getVersion());
                } else {
                    // The message text is read from the activity's resources, so this needs the
                    // live view passed to the callback.
                    ToastUtils.showShort(view.getResources().getString(R.string.setting_isnwe));
                }
            }
        }, new BaseToastNetError());

        //更新用户隐私协议信息
        restartableFirst(REQUEST_POLICY_INFO, new Func0<Observable<OpenResponse<PolicyResult>>>() {
            @Override
            public Observable<OpenResponse<PolicyResult>> call() {
                // requestBody is read here when the request runs, so policyInfo must set it before
                // start.
                return HttpMethods.getInstance().getCommonServerAPI().policyCheck(requestBody);
            }
        }, new NetCallBack<SettingActivity, PolicyResult>() {
            @Override
            public void callBack(SettingActivity activity, PolicyResult data) {
                // Passes the data unchanged, including null, which policyResult handles with a
                // toast.
                activity.policyResult(data);
            }
        }, new BaseToastNetError());
    }

    //环信提供的退出成功回调
    public void logout(){
        // Called with false and callbacks that ignore success, progress and error, so callers get
        // no completion signal.
        F2fEaseHelper.getInstance().logout(false,new EMCallBack() { //退出环信登录
            @Override
            public void onSuccess() {

            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

    //监测新版本
    public void getVersion(){
        // Starts the version request registered in onCreate; its result goes to the version
        // callback.
        start(REQUEST_VERSION);
    }

    /**
     * Shared between policyInfo and the policy request factory, and replaced on every policyInfo
     * call.
     */
    private FormBody requestBody;
    public void policyInfo(){
        HashMap params = new HashMap();
        // Signs an empty parameter map into a form body before the request starts.
        requestBody = signForm(params);
        start(REQUEST_POLICY_INFO);
    }

}
