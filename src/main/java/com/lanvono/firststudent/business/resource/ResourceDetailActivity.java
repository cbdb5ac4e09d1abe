/*
 * Shows one resource as a PDF. On create it reads the resource's URL, name, type, id and optional
 * local path from the launching intent. It then loads the PDF from a cached temp file, from the
 * given local path, or from a fresh download into the cached path, in that order. While the screen
 * exists it reports each lifecycle step to LearningTimeManager and answers its validate and
 * other-login callbacks with dialogs. Between resume and pause it runs an IntegralUtils reading
 * task. The title-bar image shares the resource to a chat group list, and on stop the presenter is
 * asked to drop an unfinished download.
 */
package com.lanvono.firststudent.business.resource;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.annotation.Route;
import com.renlarel.common.view.CustomDialog;
import com.renlarel.common.view.imagepicker.Utils;
import com.renlarel.factory.bean.ImShareGlobalEntity;
import com.renlarel.factory.bean.ResourceBean;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.ImShareUtils;
import com.renlarel.utils.ToastUtils;
import com.renlarel.utils.downloadutil.DownloadUtils;
import com.renlarel.utils.downloadutil.JsDownloadListener;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.lanvono.face2facecommon.utils.LearningTimeManager;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;
import com.lanvono.firststudent.business.member.ChatGropuListActivity;
import com.lanvono.firststudent.utils.IntegralUtils;

import java.io.File;

@Route(value = "resourceDetailActivity")
@RequiresPresenter(ResourceDetailPresenter.class)
public class ResourceDetailActivity extends BaseActivity<ResourceDetailPresenter> implements OnPageChangeListener, OnLoadCompleteListener {

    private final String TAG = ResourceDetailActivity.this.getClass().getSimpleName();


    /**
     * Looked up by id in initView rather than bound, so it is null until then; onDownProgress
     * checks for that.
     */
    ProgressBar mPrgLoad;
    private String mResUrl;
    private String mResName;
    private long mResId;
    private String mResType;
    private String mLocalPath;
    IntegralUtils integralUtils;
    private CustomDialog validateDialog;
    /**
     * Set on the first PDF render error so that loadPDF is retried once; a later error only shows
     * a toast. It is never reset, so the single retry covers the whole life of the activity.
     */
    private boolean mPdfReloaded;
    @BindView(R.id.title_rigth_iv)
    ImageView mRightTv;
    @BindView(R.id.pdfView)
    PDFView pdfView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent data must be read before initView, because loadPDF there uses mResUrl, mResId and
        // mLocalPath; getIntentData also prepares LearningTimeManager for this resource id.
        getIntentData();
        setContentView(R.layout.activity_resource_detail);
        // Binding must come before initView and the share-button checks, which use mRightTv and
        // pdfView.
        ButterKnife.bind(this);
        initView();
        integralUtils = new IntegralUtils();
        // showShareButton may make the icon visible, and checkShowShareBtn can hide it again
        // afterwards, so either the "schedule" or the "notShowShareBtn" extra set to true hides
        // it.
        showShareButton();
        checkShowShareBtn(mRightTv);
        LearningTimeManager.getInstance().onViewCreate();
        LearningTimeManager.getInstance().setOnValidateListener(new LearningTimeManager.ValidateListener() {
            @Override
            public void notifyValidate() {
                // The dialog is created on the UI thread whichever thread calls notifyValidate.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is kept in validateDialog so notifyOtherLogin can close it;
                        // only its confirm button reports the pass to LearningTimeManager.
                        validateDialog = DialogManager.builderCommonDialog(ResourceDetailActivity.this, "观看验证",
                                "我出现的时候你在看我吗？")
                                .setModel(1).setRightBtnListener("确认我在", new CustomDialog.DialogListener() {
                                    @Override
                                    public void doClickButton(Button btn, CustomDialog dialog) {
                                        LearningTimeManager.getInstance().setValidatePass();
                                    }
                                });
                        validateDialog.show();
                    }
                });
            }

            @Override
            public void notifyOtherLogin(final boolean isClient) {
                // An open validation dialog is first marked as passed and closed, so it does not
                // stay under the new notice; the isFinishing check skips this on a closing
                // activity.
                if (null != validateDialog && validateDialog.isShowing() && !isFinishing()) {
                    LearningTimeManager.getInstance().setValidatePass();
                    validateDialog.dismiss();
                }
                String msgStr;
                String btnTitle;
                // When isClient is true, confirming closes this screen; otherwise viewing goes on
                // and LearningTimeManager is only told the notice was acknowledged.
                if (isClient) {
                    msgStr = "已在其他端查看资源，无法继续观看";
                    btnTitle = "确认";
                } else {
                    msgStr = "抱歉，您已进入客户端进行课程学习，电脑端观看的将不计时";
                    btnTitle = "我知道了";
                }
                DialogManager.builderCommonDialog(ResourceDetailActivity.this, "提示", msgStr)
                        .setModel(1).setRightBtnListener(btnTitle, new CustomDialog.DialogListener() {
                    @Override
                    public void doClickButton(Button btn, CustomDialog dialog) {
                        if (isClient) {
                            finish();
                        } else {
                            LearningTimeManager.getInstance().setNotifyFinish();
                        }
                    }
                }).show();
            }
        });
    }

    private void showShareButton() {
        // The extra defaults to false, so without it the share icon is shown.
        if (getIntent().getBooleanExtra("schedule", false)) {
            mRightTv.setVisibility(View.GONE);
        } else {
            mRightTv.setVisibility(View.VISIBLE);
            mRightTv.setImageResource(R.mipmap.icon_share_black);
        }
    }

    private void checkShowShareBtn(View rightView) {
        if (getIntent().getBooleanExtra("notShowShareBtn", false)) {
            rightView.setVisibility(View.GONE);
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        mResUrl = intent.getStringExtra("params1");
        mResName = intent.getStringExtra("params2");
        mResType = intent.getStringExtra("params4");
        // A missing params5 gives id 0, which later skips both the integral task and the detail
        // request.
        mResId = intent.getLongExtra("params5", 0);
        mLocalPath = intent.getStringExtra("intent_local_path");
        // The id is passed as text, so a missing id becomes "0"; params7 defaults to false.
        LearningTimeManager.getInstance().initResoutceManager(mResId + "", getIntent().getBooleanExtra("params7", false));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Id 0 means no id was passed, so no reading task is started; onPause stops the task
        // either way.
        if (mResId != 0) {
            integralUtils.readResourceTask(String.valueOf(mResId));
        }
        LearningTimeManager.getInstance().onViewResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        integralUtils.stopResourceTask();
        LearningTimeManager.getInstance().onViewPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The presenter only acts if it holds a download task that has not finished; it then
        // deletes the task and clears its timeout.
        getPresenter().deleteDownloadPDF();
        LearningTimeManager.getInstance().onViewStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LearningTimeManager.getInstance().onViewDestroy();
    }

    private void initView() {
        mPrgLoad = (ProgressBar) findViewById(R.id.prg_load);
        loadPDF();
        // The detail request runs only when params6 is true and an id exists; its result arrives
        // in onSuccessSourceDetail.
        if (getIntent().getBooleanExtra("params6", false) && mResId != 0) {
            getPresenter().getResourceDetail(mResId);
        }
    }

    /**
     * 返回资源的下载文件夹路径，文件夹不存在时创建
     */
    private String getFolderPath(String path) {
        // Builds face2facedownload/<path> under the external storage root and creates it if
        // needed, e.g. path "42" gives ".../face2facedownload/42"; any exception yields null.
        try {
            String Folderpath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "face2facedownload" + File.separator + path;
            File savePath = new File(Folderpath);
            if (!savePath.exists()) {
                savePath.mkdirs();
            }
            return Folderpath;
        } catch (Exception e) {
            return null;
        }
    }

    @OnClick({R.id.title_rigth_iv})
    public void doShare() {
        // Shares as type "RESOURCE" with the id, type, name and URL; the two empty strings are
        // left blank.
        ImShareGlobalEntity mImShareGlobalEntity = ImShareUtils.builderShareBean("RESOURCE", mResId + "", mResType,
                mResName, "", "", mResUrl);
        Intent toIntent = new Intent(this, ChatGropuListActivity.class);
        toIntent.putExtra("shareBean", mImShareGlobalEntity);
        startActivity(toIntent);
    }

    /**
     * 设置下载进度
     */
    public void onDownProgress(int percentage) {
        // The bar is shown for every value and hidden only at exactly 100, so callers pass 100 to
        // hide it.
        if (mPrgLoad != null) {
            mPrgLoad.setVisibility(View.VISIBLE);
            mPrgLoad.setProgress(percentage);
            if (percentage == 100) {
                mPrgLoad.setVisibility(View.GONE);
            }
        }
    }

    public void onSuccessSourceDetail(ResourceBean resourceBean) {
    }

    /**
     * 下载、加载PDF
     */
    private void loadPDF() {
        // With no URL, neither the title nor the PDF is set; only a failure toast is shown.
        if (!TextUtils.isEmpty(mResUrl)) {
            initTitleText(mResName); //设置title
            // The title is set before the storage check, so it shows even without an SD card.
            if (Utils.existSDCard()) {
                final String folderPath = getFolderPath(mResId + "");
                // Cache file name example: id 42 gives folder ".../42" and file "temp42".
                final String tmpName = "temp" + mResId;
                final File pdfFile = new File(folderPath, tmpName);
                // Lookup order is cached temp file, then the intent's local path, then a download,
                // so an existing cache file is used before mLocalPath.
                if (pdfFile.exists()) {
                    showPDF(pdfFile.getAbsolutePath());

                } else if (!TextUtils.isEmpty(mLocalPath) && new File(mLocalPath).exists()) {
                    showPDF(mLocalPath);
                } else {
                    DownloadUtils downloadUtils = new DownloadUtils("https://files.example/", new JsDownloadListener() {
                        @Override
                        public void onProgress(final int percentage) {
                            // Progress is posted to the UI thread because onDownProgress changes
                            // the progress bar.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onDownProgress(percentage);
                                }
                            });
                        }

                        @Override
                        public void onFinishDownload(final String filePath) {
                            showPDF(filePath);
                        }

                        @Override
                        public void onFail(String errorInfo) {
                            ToastUtils.show(mContext, "查看失败，请重新尝试");
                            // A partial temp file is removed so that the next load does not take
                            // the cache branch with a broken file.
                            if (pdfFile != null && pdfFile.exists()) {
                                pdfFile.delete();
                            }
                        }

                        @Override
                        public void onStartDownload() {

                        }
                    });
                    // Downloading to the cache path lets the next open find the file in the first
                    // branch.
                    downloadUtils.download(mResUrl, pdfFile.getAbsolutePath());
                }
            } else {
                showToast("请检查是否有SD卡！");
            }
        } else {
            showToast("获取资源失败！");
        }
    }

    public void showPDF(final String localPath) {
        if (TextUtils.isEmpty(localPath)) {
            ToastUtils.showShort("PDF路径为空");
            return;
        }
        final File pdfFile = new File(localPath);
        // Opens at page 0; page-change and load-complete events go to this activity, whose
        // handlers are empty.
        pdfView.fromFile(pdfFile)
                .defaultPage(0)
                .onPageChange(this)
                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        // The failing file is deleted unless it is the intent's local path, so a
                        // bad cached or downloaded copy is removed and the retry downloads again,
                        // while the passed-in file is kept.
                        if (!localPath.equals(mLocalPath) && pdfFile.exists()) {
                            pdfFile.delete();
                        }
                        // Only the first error retries; later errors just show the failure toast.
                        if (!mPdfReloaded) {
                            mPdfReloaded = true;
                            loadPDF();
                        } else {
                            ToastUtils.show(mContext, "查看失败，请重新尝试");
                        }
                    }
                })
                .onLoad(this)
                .load();
    }

    @Override
    public void loadComplete(int nbPages) {

    }

    @Override
    public void onPageChanged(int page, int pageCount) {

    }
}
