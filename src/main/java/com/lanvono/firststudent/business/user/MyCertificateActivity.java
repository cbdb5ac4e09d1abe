/*
 * Lists the user's certificates, one image and one download button per row, and saves a chosen
 * certificate image to the gallery. initView sizes the images from the screen width, sets up the
 * adapter with an empty list, shows a loading dialog and asks the presenter for the list. Results
 * arrive through updateList, which either fills the adapter or shows the empty-state view. A
 * download first asks for storage permission. On grant, loadImage fetches the image into a DCIM
 * subfolder and registers it with the media store.
 */
package com.lanvono.firststudent.business.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renlarel.adapter.OnionRecycleAdapter;
import com.renlarel.common.view.imagepicker.Utils;
import com.renlarel.common.view.ninegrid.ImageInfo;
import com.renlarel.common.view.ninegrid.NineGridView;
import com.renlarel.common.view.ninegrid.preview.NineGridViewClickAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.permission.GrantedListener;
import com.renlarel.permission.Permission;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.EmptyUtil;
import com.renlarel.utils.LogUtil;
import com.renlarel.utils.ScreenUtils;
import com.renlarel.utils.ToastUtils;
import com.renlarel.utils.downloadutil.DownloadUtils;
import com.renlarel.utils.downloadutil.JsDownloadListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;
import com.lanvono.firststudent.factory.bean.CertficateBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * @describe: 我的证书界面
 **/
@RequiresPresenter(value = {MyCertificatePresenter.class})

public class MyCertificateActivity extends BaseActivity<MyCertificatePresenter> {

    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.res_recyclerview)
    RecyclerView mRecyclerView;
  @BindView(R.id.no_data_view)
    LinearLayout  noDataView;
    protected OnionRecycleAdapter<CertficateBean> mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycertificate);
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        initTitle("我的证书");

        // Image width is the screen width minus 10dp on each side, and height is three quarters of
        // that width. Integer division truncates: a 1020 px width gives 1020 / 4 = 255, then 255 *
        // 3 = 765. Both values are computed once here and read by every row bind.
        screenWith = ScreenUtils.getScreenWidth(mContext);
        screenWith = screenWith - 2 * ScreenUtils.dip2px(mContext, 10);
        screenHeigthItem = screenWith / 4 * 3;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        List<CertficateBean> data = new ArrayList<>();
        mAdapter = new OnionRecycleAdapter<CertficateBean>(R.layout.item_mycertificate, data) {

            @Override
            protected void convert(BaseViewHolder helper, CertficateBean item) {
                // Rows are recycled, so a row with no URL must both hide the grid and clear the
                // download listener. Otherwise it would keep the previous item's view and action.
                if(!TextUtils.isEmpty(item.certificateUrl)) {
                    NineGridView ngv = (NineGridView) helper.getView(R.id.certificate_ngv);
                    ImageInfo info = new ImageInfo();
                    info.setTransUrl(item.certificateUrl);
                    info.setUrl(item.certificateUrl);
                    // Each row shows exactly one image at a 1:1 ratio with no spacing. The display
                    // size and the preview ("trans") size are both set to the computed width and
                    // height.
                    ngv.setMaxSize(1);
                    ngv.setSingleImageRatio(1f);
                    ngv.setGridSpacing(0);
                    LogUtil.e("screenWith==" + screenWith);
                    info.setTransWidth(screenWith);
                    info.setTransHeight(screenHeigthItem);
                    info.setWidth(screenWith);
                    info.setHeight(screenHeigthItem);
                    ArrayList<ImageInfo> infos = new ArrayList<>();
                    infos.add(info);
                    NineGridViewClickAdapter adapter = new NineGridViewClickAdapter(mContext, infos);
                    ngv.setAdapter(adapter);
                    ngv.setVisibility(View.VISIBLE);
                    helper.getView(R.id.down_load_tv).setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // The download starts only from the permission-granted callback; when
                            // storage permission is refused, nothing is saved.
                            requestPermission(null, new GrantedListener<List<String>>() {
                                @Override
                                public void permissionSuccess(List<String> data) {
                                    loadImage(item.certificateUrl);
                                }
                            }, Permission.Group.STORAGE);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                } else {
                    helper.getView(R.id.certificate_ngv).setVisibility(View.GONE);
                    helper.getView(R.id.down_load_tv).setOnClickListener(null);
                }
            }
        };
        mAdapter.openLoadAnimation();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.openLoadAnimation();

        DialogManager.getInstance().showNetLoadingView(this);
        getPresenter().getMyCertficateList();
    }
    private int screenWith, screenHeigthItem;
    // A non-empty list replaces all adapter data. An empty result leaves the current rows in place
    // and shows the no-data view with a message telling the user to contact the class teacher.
    public void updateList(List<CertficateBean> lists) {
        if (!EmptyUtil.isEmpty(lists)) {
            mAdapter.setAllNewData(lists);
        }else {
            noDataView.setVisibility(View.VISIBLE);
            tvEmpty.setText("班主任还没发放证书，请联系班主任");
        }
    }
    /**
     * 保存图片
     */
    private void loadImage(String urlPath) {
        if (!TextUtils.isEmpty(urlPath)) {
            if (Utils.existSDCard()) {
                final String strFolderPath = getFolderPath();

                String fileName;

                //从url中获取文件名
                //url?_t=1570005515，文件名为1570005515，没有后缀
                Uri uri = Uri.parse(urlPath);
                // The file name comes from the "_t" query parameter plus ".jpg". If there is none,
                // the name is the text after the last '/'; for example ".../files/cert.png" gives
                // "cert.png".
                String geturl = uri.getQueryParameter("_t");
                if(!TextUtils.isEmpty(geturl))
                    //拼接成一个合法的文件名
                    fileName = geturl + ".jpg";
                else
                    fileName = urlPath.substring(urlPath.lastIndexOf("/") + 1, urlPath.length());

                // The same File is used as the download target and in both callbacks: the success
                // callback registers it with the gallery, and the failure callback deletes it.
                final File areadyFile = new File(strFolderPath, fileName);
                final String finalFileName = fileName;

                DialogManager.getInstance().showNetLoadingView(mContext, "下载中，请稍后...");

                new DownloadUtils("https://api.example/", new JsDownloadListener() {
                    @Override
                    public void onStartDownload() {
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onFinishDownload(String tmpFilePath) {
                        try {
                            // The saved file is copied into the media store with its file name as
                            // the title. A FileNotFoundException is only logged, so the scan
                            // broadcast and the "已保存至相册" toast still follow.
                            MediaStore.Images.Media.insertImage(mContext.getContentResolver(), areadyFile.getAbsolutePath(), finalFileName, null);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(areadyFile)));

                        ToastUtils.showLong(mContext, "已保存至相册");
                        // The loading dialog shown before the download is dismissed in both the
                        // success and failure callbacks.
                        DialogManager.getInstance().dismissNetLoadingView();
                    }

                    @Override
                    public void onFail(String errorInfo) {
                        ToastUtils.show(mContext, "下载失败，请重新尝试");
                        // On failure, any partly written file is removed so a broken image is not
                        // left in the folder.
                        if (areadyFile != null && areadyFile.exists()) {
                            areadyFile.delete();
                        }
                        DialogManager.getInstance().dismissNetLoadingView();
                    }
                }).download(urlPath, areadyFile.getAbsolutePath());

            } else {
                showToast("请检查SD卡是否存在！");
            }
        }else{
            showToast("证书信息拉取失败，请重试");
        }
    }

    /**
     * 图片保存文件夹的路径：外部存储/DCIM/open，不存在时创建，出错时返回null
     */
    private String getFolderPath() {
        String strFolderPath = null;
        try {
            // Builds the external storage path DCIM/open; mkdirs also creates any missing parent
            // folders.
            strFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "open";
            File saveFile = new File(strFolderPath);
            if (!saveFile.exists()) {
                saveFile.mkdirs();

            }
        } catch (Exception e) {
            return null;
        }
        return strFolderPath;
    }
}
