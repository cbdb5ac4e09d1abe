/*
 * Shows the about screen, with the app name and the installed version from TApplication joined as
 * "name vX" in the version text.
 */
package com.lanvono.firststudent.business.user;

import android.os.Bundle;
import android.widget.TextView;

import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;
import com.lanvono.firststudent.business.baseandcommon.TApplication;

/**
 * 关于我们: the app's name and installed version.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initTitleText("关于我们");
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.app_name) + " v" + TApplication.getInstance().getVersion());
    }
}
