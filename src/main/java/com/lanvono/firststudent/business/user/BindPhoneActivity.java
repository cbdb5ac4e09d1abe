/*
 * Binds a new phone number with an SMS code. The get-code button checks the number and asks
 * BindPhonePresenter for a type 1 code, and codeSent then starts the resend countdown. The bind
 * button checks the number and the code and sends both. On success bindSuccess hands the bound
 * number back to the caller and closes. The nested presenter keeps one request body per call,
 * built just before that request starts.
 */
package com.lanvono.firststudent.business.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.TextView;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCompleteBack;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.CountDownTimeUtil;
import com.renlarel.utils.InputNullException;
import com.renlarel.utils.StrUtils;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;
import com.lanvono.firststudent.business.baseandcommon.BasePresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.factory.enumeration.ModifyUserInfoEnum;

import okhttp3.MultipartBody;

import rx.Observable;
import rx.functions.Func0;

/**
 * 绑定手机: the current number comes in "value"; a new number is bound with an SMS code and handed
 * back in "requestData" (the name the profile reads) with result code MODIFY_PHONE.
 */
@RequiresPresenter(BindPhoneActivity.BindPhonePresenter.class)
public class BindPhoneActivity extends BaseActivity<BindPhoneActivity.BindPhonePresenter> {

    private EditText etPhone, etCode;
    private TextView tvGetCode;
    /**
     * Kept so that onDestroy can stop the countdown.
     */
    private CountDownTimer timer;
    /**
     * Saved at bind time because bindSuccess, called later from the presenter, hands this value
     * back instead of rereading the field.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        initTitleText("绑定手机");
        etPhone = findViewById(R.id.et_userphone);
        etCode = findViewById(R.id.password);
        tvGetCode = findViewById(R.id.tv_getcode);
        // The current number fills the field so it can be edited; a null extra leaves the field
        // empty.
        etPhone.setText(getIntent().getStringExtra("value"));
        tvGetCode.setOnClickListener(v -> {
            try {
                String mobile = StrUtils.checkEditString(etPhone, "请填写手机号");
                // A failed check throws InputNullException with its message, which is shown as a
                // toast, so a badly formed number never requests a code.
                StrUtils.checkString(StrUtils.isMobileNum(mobile), "请输入正确的手机号");
                getPresenter().getCode(mobile);
            } catch (InputNullException e) {
                showToast(e.getMessage());
            }
        });
        findViewById(R.id.loginBtn).setOnClickListener(v -> {
            try {
                phone = StrUtils.checkEditString(etPhone, "请填写手机号");
                StrUtils.checkString(StrUtils.isMobileNum(phone), "请输入正确的手机号");
                String code = StrUtils.checkEditString(etCode, "请填写验证码");
                getPresenter().bindPhone(phone, code);
            } catch (InputNullException e) {
                showToast(e.getMessage());
            }
        });
    }

    /** The code was sent: the button waits 60 s before a new code can be asked for. */
    public void codeSent() {
        showToast("已发送验证码,请注意接收");
        timer = CountDownTimeUtil.start(second -> {
            // The button stays disabled while seconds remain: at 42 it reads "42秒后重发". Once the
            // count drops below 1 it is enabled again and reads "获取验证码".
            tvGetCode.setEnabled(second < 1);
            tvGetCode.setText(second < 1 ? "获取验证码" : second + "秒后重发");
        });
    }

    public void bindSuccess() {
        showToast("绑定成功");
        Intent intent = new Intent();
        intent.putExtra("requestData", phone);
        // The result code is MODIFY_PHONE's value rather than RESULT_OK, so the caller must match
        // on that value.
        setResult(ModifyUserInfoEnum.MODIFY_PHONE.getValue(), intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the countdown keeps its callback from touching the views after the screen is
        // gone; timer is still null if no code was ever sent.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    public static class BindPhonePresenter extends BasePresenter<BindPhoneActivity> {
        private static final int REQUEST_CODE = 1;
        private static final int REQUEST_BIND = 2;
        /**
         * getCode or bindPhone rebuilds each body before start, because the request factories read
         * these fields when the request runs.
         */
        private MultipartBody codeBody, bindBody;

        @Override
        protected void onCreate(Bundle savedState) {
            super.onCreate(savedState);
            // Both requests follow the same pattern: success calls back into the view, and failure
            // shows the base error toast.
            restartableFirst(REQUEST_CODE, new Func0<Observable<OpenResponse>>() {
                @Override
                public Observable<OpenResponse> call() {
                    return TApplication.getServerAPI().getSmsCode(codeBody);
                }
            }, new NetCompleteBack<BindPhoneActivity>() {
                @Override
                public void onComplete(BindPhoneActivity view, OpenResponse response) {
                    view.codeSent();
                }
            }, new BaseToastNetError<BindPhoneActivity>());
            restartableFirst(REQUEST_BIND, new Func0<Observable<OpenResponse>>() {
                @Override
                public Observable<OpenResponse> call() {
                    return TApplication.getServerAPI().bindPhone(bindBody);
                }
            }, new NetCompleteBack<BindPhoneActivity>() {
                @Override
                public void onComplete(BindPhoneActivity view, OpenResponse response) {
                    view.bindSuccess();
                }
            }, new BaseToastNetError<BindPhoneActivity>());
        }

        /** SMS code of type 1 (binding a phone; the login code is type 2). */
        public void getCode(String phone) {
            MultipartBody.Builder builder = getBuilder();
            builder.addFormDataPart("phone", phone);
            builder.addFormDataPart("type", "1");
            codeBody = builder.build();
            start(REQUEST_CODE);
        }

        public void bindPhone(String phone, String code) {
            MultipartBody.Builder builder = getBuilder();
            builder.addFormDataPart("phone", phone);
            // The SMS code goes in the "verification" part next to the phone, on the builder that
            // getBuilder supplies.
            builder.addFormDataPart("verification", code);
            bindBody = builder.build();
            start(REQUEST_BIND);
        }
    }
}
