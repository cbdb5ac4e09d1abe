/*
 * Screen for posting a question with a title, a body and optional pictures, built on an
 * image-picking base activity that supplies the body edit field and the menu hook. The menu action
 * validates the input, shows an upload dialog and hands the data to QuestionPresenter. Meanwhile a
 * traffic meter started in onCreate reports network speed through a Handler, which keeps the
 * dialog text current. onDestroy stops the meter.
 */
package com.lanvono.firststudent.business.question;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;

import com.renlarel.base.ImgPickWithTxtActivity;
import com.renlarel.common.view.imagepicker.ImagePicker;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.InputNullException;
import com.renlarel.utils.PackageUtils;
import com.renlarel.utils.StrUtils;
import com.renlarel.utils.TrafficBean;
import com.lanvono.firststudent.R;

import rx.functions.Action1;

@RequiresPresenter(QuestionPresenter.class)
public class QuestionCreateActivity extends ImgPickWithTxtActivity<QuestionPresenter> {


    EditText send_work_title_edt;
    long courseId;
    long activityId;
    TrafficBean trafficBean;
    String currentDesc = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle("提问");
        // The course id comes from "params1" and the activity id from "params2"; each is 0 when
        // the extra is absent.
        courseId = getIntent().getLongExtra("params1", 0l);
        activityId = getIntent().getLongExtra("params2", 0l);
        send_work_title_edt = (EditText) findViewById(R.id.send_work_title_edt);
        menuClick = new Action1<MenuItem>() {
            @Override
            public void call(MenuItem menuItem) {
                // Each check throws InputNullException with its message, so the first failing rule
                // shows as a toast and nothing is sent. For example, a 21-character title stops at
                // the length check before the content is even read.
                try {
                    String title = StrUtils.checkEditString(send_work_title_edt, "请输入问题标题");
                    StrUtils.checkString(title.length() <= 20, "标题不能超过20字");
                    String content = StrUtils.checkEditString(edit_speak_content, "请输入问题内容");
                    StrUtils.checkString(content.length() <= 500, "问题说明不能超过500字");
                    DialogManager.getInstance().showNetLoadingView(mContext, "上传中..." + currentDesc);
                    // withFile is true when the shared picker instance holds at least one selected
                    // image.
                    boolean withFile = !ImagePicker.getInstance().getSelectedImages().isEmpty();
                    getPresenter().qaCreate(content, title, activityId, courseId, withFile);
                } catch (InputNullException e) {
                    e.printStackTrace();
                    showToast(e.getMessage());
                }
            }
        };
        trafficBean = new TrafficBean(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only messages with what == 1 carry a speed. Their obj gets "kb/s" appended and
                // is kept in currentDesc, so a dialog opened later starts with the last reading.
                if (msg.what == 1) {
                    currentDesc = msg.obj + "kb/s";
                    DialogManager.getInstance().updateProgressHint("上传中..." + currentDesc);
                }
                super.handleMessage(msg);
            }
        }, PackageUtils.getApplicationUid(getApplication(), PackageUtils.getAppProcessName(mContext)));
        trafficBean.startCalculateNetSpeed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (trafficBean != null) {
            trafficBean.stopCalculateNetSpeed();
        }
    }

    /**
     * Returns the last speed text, or an empty string if no reading has arrived yet.
     */
    public String getInternetStr() {
        if (!TextUtils.isEmpty(currentDesc)) return currentDesc;
        return "";
    }


    @Override
    protected int getCotentViewId() {
        return R.layout.activity_questioncreate;
    }
}
