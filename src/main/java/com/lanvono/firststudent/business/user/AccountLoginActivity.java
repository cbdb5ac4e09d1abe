/*
 * Logs in with an account and a password. The click handler checks both fields, shows the loading
 * view and hands them to the presenter's accountEncryptedLogin. The rest of the login runs in
 * TokenToMemberToEasechatActivity; this class overrides it only to clear the stored SMS code.
 */
package com.lanvono.firststudent.business.user;

import android.os.Bundle;
import android.widget.EditText;

import com.renlarel.factory.bean.UserBean;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.InputNullException;
import com.renlarel.utils.StrUtils;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.TApplication;

import java.util.List;

/**
 * 账号密码登录: the password goes out RSA-encrypted; the login chain then runs as for a phone login.
 */
@RequiresPresenter(TokenToMemberToEasechatPresenter.class)
public class AccountLoginActivity extends TokenToMemberToEasechatActivity<TokenToMemberToEasechatPresenter> {

    private EditText etAccount, etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_login);
        initTitleText("账号登录");
        etAccount = findViewById(R.id.et_account);
        etPassword = findViewById(R.id.et_password);
        findViewById(R.id.loginBtn).setOnClickListener(v -> {
            try {
                // The checks throw InputNullException carrying the given message. An empty account
                // stops here and "请填写账号" is shown as a toast, before any loading view or request.
                String name = StrUtils.checkEditString(etAccount, "请填写账号");
                String password = StrUtils.checkEditString(etPassword, "请填写密码");
                DialogManager.getInstance().showNetLoadingView(mContext);
                getPresenter().accountEncryptedLogin(name, password);
            } catch (InputNullException e) {
                showToast(e.getMessage());
            }
        });
    }

    /**
     * No SMS code was used, so no earlier code is kept as the stored verification.
     */
    @Override
    public void loginSuccess(List<UserBean> userList) {
        TApplication.getInstance().mobileCode = "";
        super.loginSuccess(userList);
    }

    @Override
    protected boolean isBlackFontStatusEnabled() {
        return true;
    }
}
