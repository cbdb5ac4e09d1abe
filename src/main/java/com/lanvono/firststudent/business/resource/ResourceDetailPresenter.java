/*
 * Backs ResourceDetailActivity with a restartable detail request and a PDF download.
 * getResourceDetail signs the resource id into resBody and then starts REQUEST_DETAIL, whose
 * factory reads resBody, so the body must be set before the start. downLoadPDF starts a
 * DownloadTaskManager task and arms a 35-second timeout that finishes the activity unless the
 * download starts or fails first. It forwards progress, success and failure to the activity. The
 * handler, task and manager fields let onDestroy and deleteDownloadPDF clear the timeout and
 * delete an unfinished task.
 */
package com.lanvono.firststudent.business.resource;

import android.os.Bundle;
import android.os.Handler;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.factory.bean.ResourceBean;
import com.renlarel.utils.EmptyUtil;
import com.renlarel.utils.downloadhelper.DownloadListener;
import com.renlarel.utils.downloadhelper.DownloadState;
import com.renlarel.utils.downloadhelper.DownloadTask;
import com.renlarel.utils.downloadhelper.DownloadTaskManager;
import com.lanvono.firststudent.business.baseandcommon.BasePresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;

import java.util.HashMap;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;

public class ResourceDetailPresenter extends BasePresenter<ResourceDetailActivity> {

    /**
     * Id under which the detail observable is registered in onCreate and started in
     * getResourceDetail.
     */
    public final int REQUEST_DETAIL = 1;
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Written by getResourceDetail and read only when the factory runs, so each start sends the
     * latest signed body.
     */
    public FormBody resBody;

    private DownloadTask downloadTask;
    private DownloadTaskManager loadManager;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // Registered in onCreate so that start(REQUEST_DETAIL) can run it later; success is passed
        // to onSuccessSourceDetail on the activity handed to the callback.
        restartableFirst(REQUEST_DETAIL, new Func0<Observable<OpenResponse<ResourceBean>>>() {
                    @Override
                    public Observable<OpenResponse<ResourceBean>> call() {
                        return TApplication.getServerAPI().getResourceDetail(resBody);
                    }
                }, new NetCallBack<ResourceDetailActivity, ResourceBean>() {
                    @Override
                    public void callBack(ResourceDetailActivity activity, ResourceBean resourceBean) {
                        activity.onSuccessSourceDetail(resourceBean);
                    }

                    @Override
                    public void callBackServerError(ResourceDetailActivity activity, OpenResponse response) {
                        super.callBackServerError(activity, response);
                        // Status 205 or 900 closes the detail screen after the base error handling
                        // has run.
                        if (response.getStatus() == 205 || response.getStatus() == 900) {
                            activity.finish();
                        }
                    }

                },
                new BaseToastNetError());
    }

    /**
     * 下载、加载PDF
     */
    public void downLoadPDF(final ResourceDetailActivity context, String resUrl, String path, final String name) {
        // Only the URL, path and name vary; "web" and the empty strings are fixed.
        downloadTask = new DownloadTask(resUrl, path, name, "", "", "", "web", "", "");
        loadManager = DownloadTaskManager.getInstance(context);
        // A matching task that is still running is deleted first, so startDownload begins afresh.
        if (loadManager.existRunningTask(downloadTask)) {
            loadManager.deleteDownloadTask(downloadTask);
        }
        loadManager.startDownload(downloadTask);
        // Shows 5 percent at once, so the bar is visible before the first real progress event.
        context.onDownProgress(5);
        // Also stored in the handler field so onDestroy and deleteDownloadPDF can clear it; the
        // no-argument Handler uses the calling thread's Looper.
        final Handler timeoutHandler = handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doInView(new Action1<ResourceDetailActivity>() {
                            @Override
                            public void call(ResourceDetailActivity timeOutActivity) {
                                // On timeout the bar is hidden by passing 100, the activity
                                // finishes, and a toast is shown if a view is attached.
                                context.onDownProgress(100);
                                context.finish();
                                if (timeOutActivity != null) {
                                    timeOutActivity.showToast("下载失败");
                                }
                            }
                        });
                    }
                });
            }
        };
        // 1000 * 35 ms = 35 s. Cancelled by onDownloadStart, onDownloadFail or onDestroy.
        handler.postDelayed(runnable, 1000 * 35);
        loadManager.registerListener(downloadTask, new DownloadListener() {
            @Override
            public void onDownloadFinish(final String filepath) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doInView(new Action1<ResourceDetailActivity>() {
                            @Override
                            public void call(final ResourceDetailActivity activity) {
                                doInView(new Action1<ResourceDetailActivity>() {
                                    @Override
                                    public void call(ResourceDetailActivity resourceDetailActivity) {
                                        // Success hides the bar and renders the file at the path
                                        // the manager reports.
                                        context.onDownProgress(100);
                                        resourceDetailActivity.showPDF(filepath);
                                    }
                                });
                            }
                        });
                    }
                });
            }

            @Override
            public void onDownloadStart() {
                // Once the download has started the timeout no longer applies, so a slow but
                // running download is not aborted.
                timeoutHandler.removeCallbacks(runnable);
            }

            @Override
            public void onDownloadFail() {
                // Failure also cancels the timeout, so the screen stays open and only shows the
                // failure toast.
                timeoutHandler.removeCallbacks(runnable);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doInView(new Action1<ResourceDetailActivity>() {
                            @Override
                            public void call(ResourceDetailActivity activity) {
                                context.onDownProgress(100);
                                if (!EmptyUtil.isEmpty(activity)) {
                                    activity.showToast("PDF下载失败");
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onDownloadPause() {
            }

            @Override
            public void onDownloadStop() {

            }

            @Override
            public void onDownloadProgress(int finishLength, int totalSize, int percent) {
                // The percentage is computed from the lengths instead of the percent argument,
                // e.g. 300 of 1200 gives 25.0, truncated to 25.
                context.onDownProgress((int) (finishLength * 100.0 / totalSize));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pending callbacks, including the timeout, are removed before base teardown, so a late
        // timeout cannot finish the activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    public void deleteDownloadPDF() {
        // A finished download is kept. An unfinished one is deleted, its timeout is cleared and
        // the fields are reset, so a second call does nothing.
        if (downloadTask != null && downloadTask.getDownloadState() != DownloadState.FINISHED) {
            loadManager.deleteDownloadTask(downloadTask);
            handler.removeCallbacksAndMessages(null);
            downloadTask = null;
            loadManager = null;
        }
    }

    public void getResourceDetail(long id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("resourceId", String.valueOf(id));
        // The id is sent under the key "resourceId"; resBody must be set before start, because the
        // factory reads it.
        resBody = signForm(params);
        start(REQUEST_DETAIL);

    }
}
