package com.lanvono.firststudent.business.sign;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;

/**
 * Result of a sign-in or a scan: "intentstring" is the message, "params2" the kind of result
 * (0 signed in, 1 server refused, 2 scan failed, 3 code not supported, 4 location sign-in done
 * with "params3" the distance text, 5 location sign-in message). After a failed scan (2) the
 * user can scan again in the same mode ("params3" the sign type).
 */
public class SignResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_result);
        final Intent intent = getIntent();
        final int code = intent.getIntExtra("params2", 0);
        boolean success = code == 0 || code == 4;
        String title;
        switch (code) {
            case 0:
            case 4:
                title = "签到成功";
                break;
            case 2:
                title = "扫码失败";
                break;
            case 3:
                title = "无法识别";
                break;
            case 5:
                title = "签到提示";
                break;
            default:
                title = "签到失败";
                break;
        }
        initTitleText(title);
        ((ImageView) findViewById(R.id.sign_result_iv)).setImageResource(
                success ? R.mipmap.img_sign_success : R.mipmap.img_sign_fail);
        ((TextView) findViewById(R.id.sign_result_title_tv)).setText(title);
        ((TextView) findViewById(R.id.sign_result_msg_tv)).setText(intent.getStringExtra("intentstring"));
        TextView detailTv = findViewById(R.id.sign_result_detail_tv);
        String detail = code == 4 ? intent.getStringExtra("params3") : null;
        detailTv.setVisibility(TextUtils.isEmpty(detail) ? View.GONE : View.VISIBLE);
        detailTv.setText(detail);

        TextView againTv = findViewById(R.id.sign_result_again_tv);
        againTv.setVisibility(code == 2 ? View.VISIBLE : View.GONE);
        againTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent scan = new Intent(SignResultActivity.this, CaptureActivity.class);
                scan.putExtra("params1", intent.getIntExtra("params3", 0));
                startActivity(scan);
                finish();
            }
        });
        findViewById(R.id.sign_result_done_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
