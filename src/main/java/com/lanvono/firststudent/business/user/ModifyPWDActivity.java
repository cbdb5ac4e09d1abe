/*
 * Runs the change-password screen. initView finds the three password fields and the complete
 * button, then attaches a click handler. That handler hides the keyboard and checks the input. If
 * every check passes, it calls the presenter's modifyPWD and shows a loading view. Any failed
 * check shows its message as a toast instead.
 */
package com.lanvono.firststudent.business.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.InputNullException;
import com.renlarel.utils.ScreenUtils;
import com.renlarel.utils.StrUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;

@RequiresPresenter(ModifyPWDPresenter.class)
public class ModifyPWDActivity extends BaseActivity<ModifyPWDPresenter> {
    EditText et_confirm_password, et_new_password, et_old_password;
    TextView btn_complete;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_modifypwd);
        initTitle("修改密码");
        initView();
    }

    private void initView() {
        btn_complete = (TextView) findViewById(R.id.btn_complete);
        et_old_password = (EditText) findViewById(R.id.et_old_password);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
        btn_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                ScreenUtils.closeKeybord(ModifyPWDActivity.this);
                String oldPWD, newPWD, confirmPWD;
                try {
                    // Six checks run in order: old password present, new password present, new
                    // password length, confirmation present, confirmation matches, and new
                    // password differs from the old one. The first failure throws
                    // InputNullException, and no request is sent.
                    oldPWD = StrUtils.checkEditString(et_old_password, "请输入原密码");
                    newPWD = StrUtils.checkEditString(et_new_password, "请输入新密码");
                    // Accepts 8 to 18 characters. For example, a 7-character password fails
                    // because 7 > 7 is false, while an 18-character one passes because 18 < 19.
                    StrUtils.checkString(newPWD.length() > 7 && newPWD.length() < 19, "密码应在8-18位");
                    confirmPWD = StrUtils.checkEditString(et_confirm_password, "请输入确认密码");
                    StrUtils.checkString(confirmPWD.equals(newPWD), "输入两次密码不一致");
                    StrUtils.checkString(!newPWD.equals(oldPWD), "新密码与原密码一致");
                    getPresenter().modifyPWD(oldPWD, newPWD);
                    // The request is already started when the loading view appears.
                    DialogManager.getInstance().showNetLoadingView(ModifyPWDActivity.this);
                } catch (InputNullException e) {
                    showToast(e.getMessage());
                }
                // Runs whether or not the checks passed.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }
}
