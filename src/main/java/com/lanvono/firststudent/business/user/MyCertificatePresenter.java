/*
 * Loads the certificate list through a restartable network request, and downloads a certificate
 * image to local storage and then asks the media scanner to index it. onCreate registers request
 * REQUEST_RES_LIST once. getMyCertficateList fills resBody before calling start, so the factory
 * reads a signed form at call time. downLoadImage starts a DownloadTask through the shared
 * DownloadTaskManager and arms a 35-second Handler timeout that a start or fail callback cancels.
 * deleteDownloadImage tears this down through the same downloadTask, loadManager and handler
 * fields; view updates reach the activity through doInView on the UI thread.
 */
package com.lanvono.firststudent.business.user;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.downloadhelper.DownloadListener;
import com.renlarel.utils.downloadhelper.DownloadState;
import com.renlarel.utils.downloadhelper.DownloadTask;
import com.renlarel.utils.downloadhelper.DownloadTaskManager;
import com.lanvono.firststudent.business.baseandcommon.BasePresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.factory.bean.CertficateBean;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;

public class MyCertificatePresenter extends BasePresenter<MyCertificateActivity> {

    /**
     * Id under which the list request is registered in onCreate and launched in
     * getMyCertficateList; both places must use the same value.
     */
    public final int REQUEST_RES_LIST = 6;
    private final String TAG = getClass().getSimpleName();

    /**
     * Download state shared between downLoadImage and deleteDownloadImage; each downLoadImage call
     * overwrites it, so only the latest task can be cancelled.
     */
    private DownloadTask downloadTask;
    private Handler handler;

    private DownloadTaskManager loadManager;


    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // The factory runs when the request is started, not at registration, so it sends whatever
        // resBody holds at that moment; getMyCertficateList sets resBody right before start for
        // this reason.
        restartableFirst(REQUEST_RES_LIST,
                new Func0<Observable<OpenResponse<List<CertficateBean>>>>() {
                    @Override
                    public Observable<OpenResponse<List<CertficateBean>>> call() {
                        return TApplication.getServerAPI().getMyCertficateList(resBody);
                    }
                },
                new NetCallBack<MyCertificateActivity, List<CertficateBean>>() {
                    @Override
                    public void callBack(MyCertificateActivity view, List<CertficateBean> data) {
                        // Success and error paths both dismiss the loading overlay, so it closes
                        // however the request ends.
                        DialogManager.getInstance().dismissNetLoadingView();
                        view.updateList(data);

                    }
                },
                new BaseToastNetError<MyCertificateActivity>() {
                    @Override
                    public void call(MyCertificateActivity mJoinActivity, Throwable throwable) {
                        // Hands the error to the base handling first, then closes the overlay.
                        super.call(mJoinActivity, throwable);
                        DialogManager.getInstance().dismissNetLoadingView();
                    }
                }
        );
    }

    /**
     * Signed form read by the list factory; replaced on every getMyCertficateList call.
     */
    public FormBody resBody;

    public void getMyCertficateList() {
        // An empty parameter map is signed, so the request carries only what signForm adds.
        resBody = signForm(new HashMap<String, String>());
        start(REQUEST_RES_LIST);
    }


    public void downLoadImage(final MyCertificateActivity context, String imageUrl, final String filePath, final String fileName) {
        // Only the URL, target folder, file name and the "web" tag are filled; the other
        // constructor arguments are empty strings.
        downloadTask = new DownloadTask(
                imageUrl,
                filePath,
                fileName,
                "",
                "",
                "",
                "web",
                "",
                ""
        );

        loadManager = DownloadTaskManager.getInstance(context);


        // An already running equal task is deleted first, so a repeated request restarts the
        // download rather than running it twice.
        if (loadManager.existRunningTask(downloadTask)) {
            loadManager.deleteDownloadTask(downloadTask);
        }
        loadManager.startDownload(downloadTask);

        //créer la Handler objet, le thread principal de la définition
        final Handler timeoutHandler = handler = new Handler();
        // Timeout action: if neither onDownloadStart nor onDownloadFail has cancelled it within
        // the delay, a failure toast is shown on the UI thread.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyCertificatePresenter.this.doInView(new Action1<MyCertificateActivity>() {
                            @Override
                            public void call(MyCertificateActivity view) {
                                if (view != null) {

                                    view.showToast("下载失败");

                                }
                            }
                        });
                    }
                });
            }
        };
// Définit l'heure du début du thread est de 35 s
        handler.postDelayed(runnable, 1000 * 35);

        // Listener callbacks that touch the view switch to the UI thread through runOnUiThread
        // before calling doInView.
        loadManager.registerListener(downloadTask, new DownloadListener() {
            @Override
            public void onDownloadStart() {
                //Quand opening a down arrêter le  handler.
                timeoutHandler.removeCallbacks(runnable);
            }

            @Override
            public void onDownloadProgress(int totalDownloadBytes, int currentDownloadBytes, int downloadProgress) {

            }

            @Override
            public void onDownloadFinish(String downloadedPath) {
                // The scanned path is rebuilt from filePath and fileName rather than taken from
                // downloadedPath; for example, folder "/sdcard/Pictures" and name "cert.jpg" give
                // "/sdcard/Pictures/cert.jpg".
                context.runOnUiThread(new Runnable() {   // 尝试在主线程更新UI
                    @Override
                    public void run() {
                        //成功后返回结果
                        MyCertificatePresenter.this.doInView(new Action1<MyCertificateActivity>() {
                            @Override
                            public void call(MyCertificateActivity view) {
                                MyCertificatePresenter.this.doInView(new Action1<MyCertificateActivity>() {

                                    @Override
                                    public void call(MyCertificateActivity activity) {
                                        activity.showToast("已经下载到手机相册");
                                        notifyFileSystemChanged(activity, filePath + File.separator + fileName);
                                    }
                                });
                            }
                        });
                    }
                });


            }

            @Override
            public void onDownloadStop() {

            }

            @Override
            public void onDownloadPause() {

            }

            @Override
            public void onDownloadFail() {
                // Cancelling the timeout first prevents a second failure toast from the timer.
                timeoutHandler.removeCallbacks(runnable);
                context.runOnUiThread(new Runnable() {   // 尝试在主线程更新UI
                    @Override
                    public void run() {
                        MyCertificatePresenter.this.doInView(new Action1<MyCertificateActivity>() {
                            @Override
                            public void call(MyCertificateActivity view) {
                                view.showToast("证书下载失败");
                            }
                        });
                    }
                });

            }
        });


    }

    //Annuler le téléchargement d'image
    public void deleteDownloadImage() {
        // Acts only on an unfinished task; a finished download is left alone and the fields keep
        // their values. removeCallbacksAndMessages(null) drops every pending message on the
        // handler, including the timeout.
        if (downloadTask != null) {
            if (downloadTask.getDownloadState() != DownloadState.FINISHED) {
                loadManager.deleteDownloadTask(downloadTask);
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                downloadTask = null;
                loadManager = null;
            }
        }
    }


    /**
     * notification image complète depuis l'album
     *
     * @param activity : contexte
     * @param path     : enregistrer le chemin de l'image
     */
    private void notifyFileSystemChanged(MyCertificateActivity activity, String path) {
        // On API 19 and above, the single path is handed to MediaScannerConnection; older releases
        // get a broadcast instead.
        if (path == null) {
            return;
        }
        File f = new File(path);
        if (Build.VERSION.SDK_INT >= 19) { //android 4.4以上
            MediaScannerConnection.scanFile(activity, new String[]{path}, null, null);
        } else {
            Intent intent;
            // A directory path sends a mount broadcast for the whole external storage root, while
            // a file path asks for a scan of just that file.
            if (f.isDirectory()) {
                intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);//通知系统图库，将该文件夹缩略图更新
                intent.setClassName("com.android.providers.media", "com.android.providers.media.MediaScannerReceiver");
                intent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));//data 是file格式 是个文件夹
            } else {
                //通知系统图库，将该文件缩略图更新
                intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(path)));//data 是文件全名 如：abc.jpg
            }
            activity.sendBroadcast(intent);
        }
    }
}
