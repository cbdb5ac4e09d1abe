/*
 * Shows a confirmation screen after a log is submitted or edited. onCreate reads the earned score
 * from the intent, looks up the views and then fills them. setViewData plays a success GIF once
 * and picks the message from the "editmodel" extra. It also sets static refresh flags on
 * MyLogActivity and, in edit mode, LogDetailActivity. The finish button and back handling both
 * just close the screen.
 */
package com.lanvono.firststudent.business.log;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlarel.base.BaseActivity;
import com.renlarel.helper.SpannableHelper;
import com.renlarel.utils.DateUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.face2facecommon.log.LogDetailActivity;
import com.lanvono.face2facecommon.utils.CommonUtils;
import com.lanvono.firststudent.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

public class LogEditSuccessActivity extends BaseActivity {

    private ImageView mSuccessIv;
    public TextView mSuccessContext;
    private TextView mSubText;
    private TextView mFinishBtn;
    private float score;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_edit_success);
        // Must run before setViewData, which reads score. initView must also come first, because
        // setViewData uses the views it finds.
        getIntentParams();
        initView();
        initTitleText("发布成功");
        setViewData();
    }

    private void setViewData() {
        try {
            final GifDrawable gifFromResource = new GifDrawable(getResources(), R.drawable.success);
            mSuccessIv.setImageDrawable(gifFromResource);
            // A loop count of 1 makes the animation play a single time.
            gifFromResource.setLoopCount(1);

        } catch (IOException e) {
            e.printStackTrace();
        }

        if (getIntent().getBooleanExtra("editmodel",false)){
            LogDetailActivity.refreshLog = true;
            mSuccessContext.setText("修改成功");
        }else {
            mSuccessContext.setText("提交成功");
        }
        // This flag is set on every visit, while LogDetailActivity.refreshLog is set only in edit
        // mode.
        MyLogActivity.refreshList = true;
        String scoreStr = CommonUtils.floatHandler(score);
        // This is an exact zero test. If "params1" is missing, score is 0F and the submission time
        // is shown. A score of 2.5 shows the points message with scoreStr in orange.
        if(score != 0.00){
            String tipText="每天提交第一篇日志会获得积分，恭喜您获得了"+scoreStr+"个积分";
            mSubText.setText(new SpannableHelper(tipText).partTextViewColor(scoreStr, Color.parseColor("#FFFD7E23")));
        }else {
            String timeText="提交时间："+DateUtil.getYyyyMmDdHm(System.currentTimeMillis());
            mSubText.setText(timeText);
        }
        mFinishBtn.setText("查看我的日志");
        mFinishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                returnDate2PreAct();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

    private void initView() {
        mSuccessIv = (ImageView) findViewById(R.id.success_iv);
        mSuccessContext = (TextView) findViewById(R.id.success_context);
        mSubText = (TextView) findViewById(R.id.success_sub_context);
        mFinishBtn = (TextView) findViewById(R.id.success_finish_btn);
    }

    private void getIntentParams() {
            // The default is 0F when the extra is missing, which selects the time-only text.
            score = getIntent().getFloatExtra("params1", 0F);
    }


    @Override
    protected void defaultHanderBack() {
        // The back action takes the same path as the finish button, so both simply call finish.
        returnDate2PreAct();
    }

    private void returnDate2PreAct() {
        finish();
    }
}
