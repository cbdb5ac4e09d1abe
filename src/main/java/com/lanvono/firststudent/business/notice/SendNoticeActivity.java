/*
 * A form for publishing a notice with a title, body text and picked images. ImgPickWithTxtActivity
 * supplies the content-view hook, the text field and the image picker. A TrafficBean posts speed
 * readings to a Handler, which stores them in currentDesc and updates the loading dialog's hint.
 * Publishing checks the lengths, shows the dialog and passes the title, the content and whether
 * any image is selected to the presenter. onDestroy stops the speed measurement.
 */
package com.lanvono.firststudent.business.notice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renlarel.base.ImgPickWithTxtActivity;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.InputNullException;
import com.renlarel.utils.PackageUtils;
import com.renlarel.utils.StrUtils;
import com.renlarel.utils.TrafficBean;
import com.lanvono.firststudent.R;

/**
 * 发送通知的界面
 */
@RequiresPresenter(SendNoticePresenter.class)
public class SendNoticeActivity extends ImgPickWithTxtActivity<SendNoticePresenter> {

    @BindView(R.id.toggle_iv)
    ImageView mTitleLeft;
    @BindView(R.id.title_tv)
    TextView mTitle;
    @BindView(R.id.right_tv)
    TextView mTitleRight;
    @BindView(R.id.sen_notice_title_edt)
    EditText mTitleEdt;

    TrafficBean trafficBean;
    /**
     * Starts empty, so the first hint is just the base text. Later it holds the last reading, for
     * example a msg.obj of 120 gives "120kb/s".
     */
    String currentDesc= "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        mTitleLeft.setImageResource(R.mipmap.icon_back_allclass);
        mTitle.setText("发布公告");
        mTitleRight.setVisibility(View.VISIBLE);
        mTitleRight.setText("发布");
        // The no-argument Handler binds to the looper of the creating thread, here the main thread
        // in onCreate, so the dialog is updated on that thread.
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Only messages with what 1 carry a speed reading. Any other message just falls
                // through to super.
                if (msg.what==1){
                    currentDesc = msg.obj+"kb/s";
                    DialogManager.getInstance().updateProgressHint("上传中..."+currentDesc);
                }
                super.handleMessage(msg);
            }
        };
        // TrafficBean is given this app's uid, looked up from the current process name.
        int uid=PackageUtils.getApplicationUid(getApplication(), PackageUtils.getAppProcessName(mContext));
        trafficBean= new TrafficBean(this,handler,uid);
        trafficBean.startCalculateNetSpeed();

    }

    @Override
    protected int getCotentViewId() {
        return R.layout.activity_send_notice;
    }

    @OnClick(R.id.toggle_iv)
    public void doBack(){
        finish();
    }

    @OnClick(R.id.right_tv)
    public void createNotic(){
        try {
            String title = mTitleEdt.getText().toString().trim();
            // A failed check throws InputNullException carrying the given message, which the catch
            // below shows as a toast. The limits are up to 30 characters for the trimmed title and
            // up to 500 for the trimmed content.
            StrUtils.checkString(title.length()<=30,"标题不能超过30字");
            String content = edit_speak_content.getText().toString().trim();
            StrUtils.checkString(content.length()<=500,"内容不能超过300字");
            // Only a flag for whether any image is picked goes to the presenter, not the images
            // themselves.
            boolean imgListEmpty= imagePicker.getSelectedImages().isEmpty();
            // The dialog opens with the last known speed appended. Later readings replace the hint
            // through the Handler.
            DialogManager.getInstance().showNetLoadingView(mContext,"上传中..."+currentDesc);
            getPresenter().createNotice(title,content,!imgListEmpty);
        } catch (InputNullException e) {
            e.printStackTrace();
            showToast(e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // trafficBean is null only if init never assigned it.
        if(trafficBean!=null){
            trafficBean.stopCalculateNetSpeed();
        }
    }
}
