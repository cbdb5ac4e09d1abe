package com.lanvono.firststudent.business.sign;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;

/**
 * The PC accepted the scanned login: for CAP_TYPE "index" the PC site is now logged in as me,
 * for "homework" / "reviewhomework" the PC page can now upload that homework's attachments.
 * Uses the sign result layout.
 */
public class SignSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_result);
        boolean login = "index".equals(getIntent().getStringExtra(CaptureActivity.CAP_TYPE));
        String title = login ? "登录成功" : "扫码成功";
        initTitleText(title);
        ((ImageView) findViewById(R.id.sign_result_iv)).setImageResource(R.mipmap.img_sign_success);
        ((TextView) findViewById(R.id.sign_result_title_tv)).setText(title);
        ((TextView) findViewById(R.id.sign_result_msg_tv)).setText(login
                ? "电脑端已登录，请在电脑上继续操作"
                : "请在电脑端上传作业附件，上传完成后刷新作业即可看到");
        findViewById(R.id.sign_result_detail_tv).setVisibility(View.GONE);
        findViewById(R.id.sign_result_again_tv).setVisibility(View.GONE);
        findViewById(R.id.sign_result_done_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
