/*
 * Shows the result screen after a homework is sent, with two layouts chosen by the homework type
 * read from the launching intent. For type 0 it shows a static under-review image and text. For
 * any other type it plays a one-shot GIF and then shows either the points earned or the submission
 * time. The finish button, back key and title back action all go through returnDate2PreAct.
 * Depending on the edit type, that either returns RESULT_OK to the caller or opens WorkActivity
 * with the passed ActivityBean.
 */
package com.lanvono.firststudent.business.work;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlarel.base.BaseActivity;
import com.renlarel.factory.bean.ActivityBean;
import com.renlarel.helper.SpannableHelper;
import com.renlarel.utils.DateUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.firststudent.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

public class WorkEditSuccessActivity extends BaseActivity {
    public TextView mSuccessContext;
    private ImageView mSuccessIv;
    private TextView mSubText;
    /**
     * Points earned, read from params1. A missing extra gives 0, which this screen treats as a
     * resubmission with no points.
     */
    private float score;
    private TextView mFinishBtn;
    private ActivityBean mActivityBean;
    private int mHomeworkType;
    private int mEditHomeworkType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_edit_success);
        getIntentParams();
        initView();
        setViewData();
    }

    private void setViewData() {
        // Type 0, also the default when params2 is absent, resets the image size to wrap its
        // content before setting the static drawable.
        if (mHomeworkType == 0){
            initTitleText("作业提交审核");
            ViewGroup.LayoutParams lp = mSuccessIv.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mSuccessIv.setLayoutParams(lp);
            mSuccessIv.setImageResource(R.mipmap.img_examine_submit);
            mSuccessContext.setText("审核中！");
            mSuccessContext.setTextColor(getResources().getColor(R.color.main_color));
            mSubText.setText("作业提交申请已收到，系统审核中，审核通过后系统会自动提交作业，请耐心等待哦！");
        }else {
            initTitleText("发布成功");
            try {
                GifDrawable gifDrawable = new GifDrawable( getResources(), R.drawable.success );
                mSuccessIv.setImageDrawable(gifDrawable);
                // Limits the GIF to one loop. If the resource cannot be decoded, the IOException
                // is only printed and the image view keeps its earlier drawable.
                gifDrawable.setLoopCount(1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Score decides both texts: 0 gives the resubmitted title and a time line, while a
            // non-zero score gives the success title and a points message.
            if (score == 0){
                mSuccessContext.setText("重新提交成功");
            }else {
                mSuccessContext.setText("提交成功");
            }
            // The formatted score is also the substring that SpannableHelper colours, so the two
            // must match. For example, 3.0f becomes "3" in both places.
            String temp= floatHandler(score);
            if (score != 0){
                mSubText.setText(new SpannableHelper("恭喜您成功提交了学员互评作业，并获得了"+temp+"个班级积分，" +
                        "作业截止后，您需要完成对应的学员作业评阅，才能完成作业任务哦！" ).partTextViewColor(temp,Color.parseColor("#FFFD7E23")));
            }else {
                mSubText.setText("提交时间：" + DateUtil.getYyyyMmDdHm(System.currentTimeMillis()));
            }

        }

        mFinishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Passes the edit type read at launch. Non-zero opens WorkActivity, and zero only
                // returns a result to the caller.
                returnDate2PreAct(mEditHomeworkType);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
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
        Intent   intent = getIntent();
        score = intent.getFloatExtra("params1",0);
        mHomeworkType = intent.getIntExtra("params2",0);
        mEditHomeworkType = intent.getIntExtra("params3",0);
        // The bean is read only for a non-zero edit type, the same case in which returnDate2PreAct
        // puts it into the WorkActivity intent.
        if (mEditHomeworkType != 0){
            mActivityBean = (ActivityBean) intent.getSerializableExtra("params4");
        }
    }

    @Override
    protected void defaultHanderBack() {
        returnDate2PreAct( 0);
    }

    /**
     * Flag 0 finishes with RESULT_OK and an empty intent. Any other value starts WorkActivity with
     * mActivityBean as params1 and then finishes, so no result is set on that path.
     */
    private void returnDate2PreAct(int flag) {
        if (flag==0){
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }else{
            Intent intent = new Intent(this, WorkActivity.class);
            intent.putExtra("params1",mActivityBean);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        returnDate2PreAct( 0);
    }


    /**
     * Drops a fractional part that parses to zero. For 5.0f, "5.0" has its dot at index 1 and "0"
     * parses to 0, so "5" is returned. For 2.5f, "5" is non-zero, so "2.5" stays.
     */
    public String floatHandler(float req){
        String temp = req+"";
        int index = temp.indexOf(".");
        if (index>0){
            String str = temp.substring(index+1);
            if (!TextUtils.isEmpty(str)){
                if (Integer.parseInt(str)==0){
                    temp = temp.substring(0,index);
                }
            }
        }
        return temp;
    }
}
