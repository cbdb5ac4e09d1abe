package com.lanvono.firststudent.business.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renlarel.permission.GrantedListener;
import com.renlarel.permission.Permission;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;
import com.lanvono.firststudent.business.sign.CaptureActivity;

import java.util.List;

/**
 * Attachments are uploaded on the PC: this screen tells how, and scans the QR code the PC page
 * shows, which logs that page in to upload files to this homework ("params1" homework or
 * reviewhomework, "activityId" the homework activity).
 */
public class UploadExtActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_ext);
        initTitleText("上传附件");
        ((TextView) findViewById(R.id.upload_ext_steps_tv)).setText("1. 在电脑浏览器打开 " + getString(R.string.stu_domain_name)
                + "\n2. 进入这份作业，点击“上传附件”，页面出现二维码\n3. 点击下方按钮扫描该二维码，即可在电脑上上传附件");
        findViewById(R.id.upload_ext_scan_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermission("需要您开启'相机'权限，用于扫描二维码", new GrantedListener<List<String>>() {
                    @Override
                    public void permissionSuccess(List<String> permissions) {
                        Intent intent = new Intent(UploadExtActivity.this, CaptureActivity.class);
                        intent.putExtra(CaptureActivity.CAP_TYPE, getIntent().getStringExtra("params1"));
                        intent.putExtra("activityId", getIntent().getStringExtra("activityId"));
                        startActivity(intent);
                        finish();
                    }
                }, Permission.Group.CAMERA);
            }
        });
    }
}
