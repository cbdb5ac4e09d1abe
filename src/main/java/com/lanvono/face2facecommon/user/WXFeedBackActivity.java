/*
 * Shows a feedback screen titled from the int extra "params1": 1 picks one title, and any other
 * value, including a missing extra, picks the other.
 */
package com.lanvono.face2facecommon.user;

import android.os.Bundle;

import com.renlarel.base.BaseActivity;
import com.lanvono.face2facecommon.R;

public class WXFeedBackActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxfeedback);

        int intExtra = getIntent().getIntExtra("params1", 0);

        String title = intExtra==1?"微信客服":"问题反馈";
        initTitle(title);
    }
}
