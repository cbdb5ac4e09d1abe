/*
 * Screen that shows two QR code images, one for students and one for managers, and lets the user
 * save each one. onCreate sets up the layout, makes each panel half the screen width, hides both
 * download buttons, shows a loading view and asks the presenter for the codes. When the request
 * succeeds, erCodeCallback stores both URLs, loads them into the image views and reveals the
 * buttons. A download click saves the image at the stored URL, or shows a loading toast if the URL
 * is not set yet.
 */
package com.lanvono.face2facecommon.factory.helper;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlarel.base.BaseActivity;
import com.renlarel.base.FrecoFactory;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.ImageUtils;
import com.renlarel.utils.ScreenUtils;
import com.renlarel.utils.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.face2facecommon.R;

/**
 * Binds ErCodePresenter, which getPresenter returns and which fetches the codes.
 */
@RequiresPresenter(ErCodePresenter.class)
public class ErCodeActivity extends BaseActivity<ErCodePresenter> {

    private SimpleDraweeView studentErCode,managerErCode;
    private TextView studentErDownload,managerErDownload;
    private LinearLayout studentErLayout,managerErLayout;
    /**
     * Used by the download buttons; null until erCodeCallback sets them, and the click handlers
     * check for that.
     */
    private String studentCodeUrl,managerCodeUrl;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_ercode);
        initTitleText("二维码");
        // Views must be looked up first, because initData, initListener and the later request
        // callback all use these fields.
        initView();
        initData();
        initListener();
        DialogManager.getInstance().showNetLoadingView(this);
        getPresenter().getErCode();
    }
    /**
     * Called by the presenter only with a non-null result. It reveals the buttons, stores both
     * URLs for the click handlers, then loads each image into its view.
     */
    public void erCodeCallback(ErCodeResult erCodeResult){
        studentErDownload.setVisibility(View.VISIBLE);
        managerErDownload.setVisibility(View.VISIBLE);

        studentCodeUrl = erCodeResult.getTtStudentQrcodeUrl();
        managerCodeUrl =erCodeResult.getTtManagerQrcodeUrl();
        FrecoFactory.getInstance().disPlay(studentErCode,studentCodeUrl);
        FrecoFactory.getInstance().disPlay(managerErCode,managerCodeUrl);


    }
    private void initView() {
        studentErLayout = (LinearLayout) findViewById(R.id.studentErLayout);
        studentErCode = (SimpleDraweeView) findViewById(R.id.studentErCode);
        studentErDownload = (TextView) findViewById(R.id.studentErDownload);
        managerErLayout = (LinearLayout) findViewById(R.id.managerErLayout);
        managerErCode = (SimpleDraweeView) findViewById(R.id.managerErCode);
        managerErDownload = (TextView) findViewById(R.id.managerErDownload);
    }

    private void initData() {
        // Each panel gets half the screen width, for example 1080 px gives 540. If that half is 0,
        // a fixed width of 700 is used instead.
        int width = ScreenUtils.getScreenWidth(this);
        int height = width/2;
        if (height!=0){
            studentErLayout.getLayoutParams().width = height;
            managerErLayout.getLayoutParams().width = height;
        }else{
            studentErLayout.getLayoutParams().width = 700;
            managerErLayout.getLayoutParams().width = 700;
        }
        // The buttons stay hidden until the URLs arrive; INVISIBLE keeps their layout space, so
        // nothing shifts when they show.
        studentErDownload.setVisibility(View.INVISIBLE);
        managerErDownload.setVisibility(View.INVISIBLE);
    }

    private void initListener() {
        studentErDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
               // An empty or null URL means the result has not arrived, so a "loading, please
               // wait" toast is shown instead of a download.
               if (!TextUtils.isEmpty(studentCodeUrl)) {
                   ImageUtils.downloadAndSaveImg(mContext, studentCodeUrl);
                } else {
                    ToastUtils.showShort(mContext, "数据加载中请稍后");
                }
                // Analytics click tracking runs after the handler in both branches.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        managerErDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (!TextUtils.isEmpty(managerCodeUrl)) {
                    ImageUtils.downloadAndSaveImg(mContext, managerCodeUrl);
                } else {
                    ToastUtils.showShort(mContext, "数据加载中请稍后");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

}
