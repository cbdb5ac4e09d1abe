/*
 * Runs the phone-number login screen, where the user signs in with a mobile number and an SMS
 * verification code. onCreate restores the last used number, resets the stored user and class ids
 * to 0, asks the presenter for the current version and then calls checkQuickLogin. Both input
 * fields share a TextWatchListener that calls setFinishStatus, so the login button is enabled only
 * while both fields are non-empty. A login click validates the input and passes it to the
 * presenter. timeCountDown, showDialog and onNewVersion are public hooks that update the resend
 * label, the error dialog and the update prompt.
 */
package com.lanvono.firststudent.business.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renlarel.base.BaseApplication;
import com.renlarel.common.view.CustomDialog;
import com.renlarel.factory.bean.UserBean;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.InputNullException;
import com.renlarel.utils.KeyBoardUtils;
import com.renlarel.utils.PreferencesUtils;
import com.renlarel.utils.StrUtils;
import com.renlarel.utils.TongjiUtil;
import com.renlarel.utils.UpdateApkManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.utils.PreferencesHelper;

import java.util.List;

/**
 * 手机登录
 *
 */
@RequiresPresenter(TokenToMemberToEasechatPresenter.class)
public class MobileLoginActivity extends TokenToMemberToEasechatActivity<TokenToMemberToEasechatPresenter> {

    @BindView(R.id.et_userphone)
    EditText et_userphone;

    @BindView(R.id.note_login)
    TextView note_login;

    @BindView(R.id.tv_getcode)
    TextView tv_getcode;
    @BindView(R.id.account_login)
    TextView account_login;

    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.loginBtn)
    TextView loginBtn;
    @BindView(R.id.login_copyright)
    TextView mCopyright;

    @BindView(R.id.ll_content)
    LinearLayout ll_content;
    /**
     * Set only by a valid login click, just before verificationLogin is called, and read back in
     * loginSuccess, so they hold the values of the most recent submitted attempt.
     */
    String phone, verificationCode;
    /**
     * Built once in onCreate by initLoginErrorDialog and reused by every showDialog call, rather
     * than being rebuilt each time.
     */
    CustomDialog mDialog;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.em_activity_login);
        // Binding has to come after setContentView because the views are looked up in the layout
        // just set; every @BindView field is null until this line runs.
        ButterKnife.bind(this);
        //回显手机号
        et_userphone.setText(PreferencesHelper.getInstance().getUserLoginMobile());
        // Starts disabled even when a saved number is restored, because the code field is empty;
        // the watchers added next re-enable it once both fields have text.
        loginBtn.setEnabled(false);
        et_userphone.addTextChangedListener(new TextWatchListener());
        password.addTextChangedListener(new TextWatchListener());
        mCopyright.setText(getResources().getString(R.string.lanvono) + " v" + TApplication.getInstance().getVersion());
        initLoginErrorDialog();
        checkVersion();
        //清空用户ID与班级ID
        PreferencesUtils.getInstance().saveUserId(0L);
        PreferencesUtils.getInstance().saveClazzId(0L);
        checkQuickLogin();
    }


    /**
     * Returns true only on the first call that ever reads the "appinfo" preferences, because that
     * call writes false before returning; for example, the first call returns true and every later
     * call returns false. commit writes the change synchronously.
     */
    private boolean isFirstInto() {
        SharedPreferences preferences = BaseApplication.getInstance().getSharedPreferences("appinfo", 0);
        boolean isFirst = preferences.getBoolean("appisinFirstInto", true);
        if (isFirst) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("appisinFirstInto", false);
            editor.commit();
        }
        return isFirst;
    }

    @Override
    public void loginSuccess(List<UserBean> userBeans) {
        //保存用户登录手机号
        PreferencesHelper.getInstance().saveUserLoginMobile(phone);
        TApplication.getInstance().mobileCode = verificationCode;
        super.loginSuccess(userBeans);
    }

    @Override
    public void timeCountDown(Integer i) {
        // Any value below 1, including 0, resets the label and makes it clickable again. For
        // example, i = 5 shows "5秒后重发" in the grey color and keeps the label disabled.
        if (i < 1) {
            tv_getcode.setText("获取验证码");
            tv_getcode.setEnabled(true);
            tv_getcode.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            tv_getcode.setText(i + "秒后重发");
            tv_getcode.setEnabled(false);
            tv_getcode.setTextColor(getResources().getColor(R.color.text_9));
        }
    }

    /**
     * Offers two choices: cancel, or switch to AccountLoginActivity for username and password
     * login. Both buttons dismiss the dialog first.
     */
    public void initLoginErrorDialog() {
        mDialog = new CustomDialog(this, 0);
        mDialog.setMessage("抱歉，该手机号不存在，或使用账号密码登录");
        mDialog.setLeftBtnColor(getResources().getColor(R.color.text_6));
        mDialog.setRightBtnColor(getResources().getColor(R.color.main_color));
        mDialog.setLeftBtnListener("取消", new CustomDialog.DialogListener() {
            @Override
            public void doClickButton(Button btn, CustomDialog dialog) {
                mDialog.dismiss();
            }
        });

        mDialog.setRightBtnListener("用账号登录", new CustomDialog.DialogListener() {
            @Override
            public void doClickButton(Button btn, CustomDialog dialog) {
                mDialog.dismiss();
                startActivity(new Intent(MobileLoginActivity.this, AccountLoginActivity.class));
            }
        });
    }

    private void checkVersion() {
        getPresenter().getVersion();
    }

    @OnClick({R.id.account_login, R.id.note_login, R.id.loginBtn, R.id.tv_getcode})
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Clicks on the four bound views are all routed here by the view binding class and handled
        // according to the clicked view's id.
        switch (v.getId()) {
            case R.id.account_login:
                startActivity(new Intent(mContext, AccountLoginActivity.class));
                break;
            case R.id.loginBtn:  // 登录提交
                // Checks run in order (number present, code present, number format), and the first
                // failure throws InputNullException. Its message is then shown as a toast, and no
                // request is sent.
                try {
                    phone = StrUtils.checkEditString(et_userphone, "请填写手机号");
                    verificationCode = StrUtils.checkEditString(password, "请填写验证码");
                    StrUtils.checkString(StrUtils.isMobileNum(phone), "请输入正确的手机号");

                    // The loading view is shown before the request starts, so it is already on
                    // screen when the presenter's response arrives.
                    DialogManager.getInstance().showNetLoadingView(mContext);
                    getPresenter().verificationLogin(phone, verificationCode);
                    TongjiUtil.tongJiOnEvent(this, "id_Mobile_number_login_interface_click");
                } catch (InputNullException e) {
                    e.printStackTrace();
                    showToast(e.getMessage());
                }
                break;
            case R.id.note_login:
                CustomDialog dialog = new CustomDialog(this);
                dialog.setModel(2);
                dialog.setTitle("提示");
                dialog.setMessage("1.如果手机号无法登录，请先联系班主任和相关培训负责人；或使用短信下发的账号密码登录。\n2.若还是无法解决，请联系QQ客服100000001。");
                dialog.setContextGravityLeft();
                dialog.setLeftBtnListener("知道啦", null);
                dialog.setRightBtnListener("联系QQ客服", new CustomDialog.DialogListener() {
                    @Override
                    public void doClickButton(Button btn, CustomDialog dialog) {
                        StrUtils.talk2QQ(mContext, "100000002");
                    }
                });
                dialog.show();
                break;
            case R.id.tv_getcode:   // 获取短信验证码
                try {
                    // Requesting a code only needs a valid number, not a code. Focus and the
                    // keyboard then move to the code field so the user can type the SMS code as
                    // soon as it arrives.
                    String mobile = StrUtils.checkEditString(et_userphone, "请填写手机号");
                    StrUtils.checkString(StrUtils.isMobileNum(mobile), "请输入正确的手机号");
                    KeyBoardUtils.openKeybord(password, this);
                    DialogManager.getInstance().showNetLoadingView(mContext, "正在获取验证码");
                    getPresenter().getCode(mobile);
                } catch (InputNullException e) {
                    e.printStackTrace();
                    showToast(e.getMessage());
                }
                break;

            default:
                break;
        }
        // Runs after the switch for every click, including clicks whose validation failed.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void showDialog() {
        // Does not show the dialog over an activity that is already finishing.
        if (!isFinishing()) {
            mDialog.show();
        }
    }

    public void onNewVersion(String versionMsg, String versionType, final String downloadUrl, String versionName) {
        // The literal is on the left of equals, so a null versionType gives false instead of
        // throwing. Only the exact string "free" sets isFree.
        final boolean isFree = "free".equals(versionType);
        UpdateApkManager.getInstance().showUpdateDialog(this, "V" + versionName, versionMsg, "立即更新", isFree, (dialog, which) -> {
            downNewVersion(downloadUrl);
            // When isFree is false, the dialog stays open after the download starts.
            if (isFree) {
                dialog.dismiss();
            }
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
    }

    //校验输入框内容
    private class TextWatchListener implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            setFinishStatus();
        }
    }

    //判断手机号和验证码是否为空，显示按钮的状态
    private void setFinishStatus() {
        String username = et_userphone.getText().toString().trim();
        String pwd = password.getText().toString().trim();

        // The trim calls make whitespace-only input count as empty; for example, "  " in either
        // field keeps the button disabled.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd)) {
            loginBtn.setEnabled(true);
        } else {
            loginBtn.setEnabled(false);
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Both keyboard settings are applied before init(), which applies the bar configuration.
        mImmersionBar.keyboardEnable(true);
        mImmersionBar.keyboardMode(32); //单独指定软键盘模式
        mImmersionBar.init();
    }

    @Override
    protected boolean isBlackFontStatusEnabled() {
        return true;
    }
}
