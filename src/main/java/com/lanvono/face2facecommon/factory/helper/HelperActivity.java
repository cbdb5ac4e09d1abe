/*
 * Help center screen built on BrowserActivity, with its layout supplied by loadContentView. It
 * adds two contact rows. The QQ row opens a chat with a fixed QQ number through StrUtils. The
 * WeChat row starts WXFeedBackActivity with the extra params1 set to 1. Each click is then
 * reported to analytics.
 */
package com.lanvono.face2facecommon.factory.helper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renlarel.base.BrowserActivity;
import com.renlarel.utils.StrUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.user.WXFeedBackActivity;

//帮助中心
public class HelperActivity extends BrowserActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These lookups run right after super.onCreate, so qqLayout and weChatLayout must exist in
        // the layout by then.
        findViewById(R.id.qqLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                StrUtils.talk2QQ(mContext,"123456789");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        findViewById(R.id.weChatLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                    Intent intent = new Intent(mContext, WXFeedBackActivity.class);
                    // The feedback screen receives params1 as the integer 1.
                    intent.putExtra("params1", 1);
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    protected int loadContentView() {
        // This layout must hold the qqLayout and weChatLayout rows that onCreate looks up.
        return R.layout.activity_helper;
    }
}
