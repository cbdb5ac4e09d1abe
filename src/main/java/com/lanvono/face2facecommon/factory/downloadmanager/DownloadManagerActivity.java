/*
 * Screen that lists the download tasks held by the TasksManager singleton in a RecyclerView, with
 * swipe-to-delete rows and sticky headers that split downloaded rows from unfinished ones.
 * onCreate sets up FileDownloader, loads the tasks, attaches the adapter and hands itself to
 * TasksManager as a weakly held DownloadNotifyListener; onDestroy tells TasksManager to release
 * it. The adapter keeps no list of its own: its count and every row come from TasksManager by
 * position. Each row is a TaskItemViewHolder that TasksManager registers by download id and then
 * calls with download events to redraw the progress circle, the status text and the used-space
 * label.
 */
package com.lanvono.face2facecommon.factory.downloadmanager;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlarel.base.BaseActivity;
import com.renlarel.base.BaseApplication;
import com.renlarel.common.view.CircleLineProgress;
import com.renlarel.common.view.CustomDialog;
import com.renlarel.common.view.stickyDecoration.GroupListener;
import com.renlarel.common.view.stickyDecoration.StickyDecoration;
import com.renlarel.common.view.swipeview.SwipeMenuLayout;
import com.renlarel.common.view.swipeview.SwipeMenuRecyclerView;
import com.renlarel.factory.bean.ActivityBean;
import com.renlarel.factory.bean.ResDownloadEntity;
import com.renlarel.utils.Config;
import com.renlarel.utils.ToastUtils;
import com.renlarel.utils.Utils;
import com.hyphenate.util.DensityUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.utils.ResourceShareHelper;

import java.io.File;
import java.lang.ref.WeakReference;

public class DownloadManagerActivity extends BaseActivity implements DownloadNotifyListener {
    private TextView sofarTotal;
    private TextView totalSize;
    /**
     * Set in onCreate and nulled in onDestroy. postNotifyDataChanged checks it both before posting
     * and inside the posted Runnable, because that Runnable can run after onDestroy.
     */
    private TaskItemAdapter adapter;
    private View noDataView;
    private TextView tvEmpty;
    /**
     * Created lazily on the first bind and then reused to map a resourceType to an icon resource.
     */
    private ResourceShareHelper resourceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tasks_manager);
        initTitleText("我的下载");

        // Sets up the download library with the application context before any TasksManager call
        // below uses it.
        FileDownloader.setup(getApplicationContext());
        Config.REFRESH_DOWNLOAD_LIST = true;
        SwipeMenuRecyclerView recyclerView = findViewById(R.id.recycler_view); //使用SwipeMenuRecyclerView
        sofarTotal = (TextView) findViewById(R.id.sofarTotal);
        totalSize = (TextView) findViewById(R.id.totalSize);
        noDataView = findViewById(R.id.no_data_view);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);

        // Must run before the adapter is attached, because getItemCount and onBindViewHolder read
        // straight from TasksManager.
        TasksManager.getImpl().loadDownloadTask();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TaskItemAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(getStickyDecoration(getApplicationContext()));
        // Registers this activity as the DownloadNotifyListener. Wrapping it in a WeakReference
        // keeps TasksManager from holding the activity strongly, and TasksManager.onDestroy in
        // onDestroy is the matching release step.
        TasksManager.getImpl().onCreate(new WeakReference<DownloadNotifyListener>(this));

        // This label shows free space, not card capacity, because getSDCardTotal multiplies block
        // size by available blocks. For example, 4096-byte blocks times 1,000,000 free blocks
        // gives 4,096,000,000 bytes, which Utils.formetFileSize then formats.
        totalSize.setText("/可用空间" + Utils.formetFileSize(getSDCardTotal()));
        sofarTotal.setText("已占用" + Utils.formetFileSize(TasksManager.getImpl().getSoFarTotal()));

        // Runs last because it reads the adapter's item count.
        setNoDataViewStatus();
    }

    /**
     * Shows the empty-state view when TasksManager reports zero tasks. Otherwise it hides the view
     * with INVISIBLE, which keeps its layout space.
     */
    private void setNoDataViewStatus() {
        if (adapter.getItemCount() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            tvEmpty.setText("暂无下载任务哦");
        } else {
            noDataView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns 0 when external storage is not mounted. The int block counts are widened to long
     * before they are multiplied, so large storage does not overflow an int.
     */
    private long getSDCardTotal() {
        long totalSpace = 0;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(sdcardDir.getPath());
            long count = statFs.getBlockSize();
            long number = statFs.getAvailableBlocks();
            totalSpace = count * number;
        }
        return totalSpace;
    }

    @Override
    public void postNotifyDataChanged() {
        if (adapter != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again because onDestroy may null the adapter between posting and
                    // running.
                    if (adapter != null) {
                        sofarTotal.setText("已占用" + Utils.formetFileSize(TasksManager.getImpl().getSoFarTotal()));
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    private class TaskItemAdapter extends RecyclerView.Adapter<TaskItemViewHolder> {
        @Override
        public TaskItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TaskItemViewHolder taskItemViewHolder = new TaskItemViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download_manager, parent, false));
            // The progress circle, shown while a task runs, gets the pause listener. The pause
            // icon, shown when a task is stopped, gets the start listener.
            taskItemViewHolder.taskProgressBtn.setOnClickListener(taskPauseOnClickListener);
            taskItemViewHolder.taskPauseBtn.setOnClickListener(taskStartOnClickListener);
            return taskItemViewHolder;
        }

        @Override
        public void onBindViewHolder(final TaskItemViewHolder holder, int position) {
            final ResDownloadEntity model = TasksManager.getImpl().get(position);
            // The swipe menu's right view deletes the row. It closes the menu first and asks for
            // confirmation; the cancel button does nothing.
            holder.rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.swipeLayout.smoothCloseMenu();

                    final CustomDialog customDialog = new CustomDialog(mContext);
                    customDialog.setModel(2);
                    customDialog.setTitle("提示");
                    customDialog.setMessage("是否删除此下载任务？");
                    customDialog.setLeftBtnListener("取消", new CustomDialog.DialogListener() {
                        @Override
                        public void doClickButton(Button button, CustomDialog dialog) {
                            //取消
                        }
                    });
                    customDialog.setRightBtnListener("删除", new CustomDialog.DialogListener() {
                        @Override
                        public void doClickButton(Button button, CustomDialog dialog) {
                            //删除
                            holder.updateNotDownloaded(0, 0, 0, null);
                            TasksManager.getImpl().removeTasks(position);
                            TaskItemAdapter.this.notifyDataSetChanged();
                            setNoDataViewStatus();
                            sofarTotal.setText("已占用" + Utils.formetFileSize(TasksManager.getImpl().getSoFarTotal()));
                            ToastUtils.show(mContext, "删除成功");
                        }
                    });
                    customDialog.show();
                }
            });
            // Stores the download id and position on the holder. Setting the holder as the tag of
            // both buttons lets the shared click listeners find it again.
            holder.update(model.downloadId, position);
            holder.taskProgressBtn.setTag(holder);
            holder.taskPauseBtn.setTag(holder);
            holder.taskNameTv.setText(model.resourceName);
            if (resourceHelper == null) {
                resourceHelper = new ResourceShareHelper();

            }
            holder.resourceIcon.setImageResource(resourceHelper.getResourceType(model.resourceType));

            // Registers this holder with TasksManager under its download id. The taskCallBack
            // methods remove that registration with removeTaskForViewHolder once a task pauses,
            // fails or completes.
            TasksManager.getImpl().updateViewHolder(holder.downloadId, holder);

            // The order of checks matters. Pending, started and connected count as downloading
            // even though no file exists yet. Only after that is a missing file with no temp file
            // treated as not downloaded, so a task whose status is completed but whose file was
            // deleted shows as not downloaded.
            if (TasksManager.getImpl().isReady()) {
                final int status = TasksManager.getImpl().getStatus(model.downloadId, model.localPath);
                if (status == FileDownloadStatus.pending || status == FileDownloadStatus.started || status == FileDownloadStatus.connected) {
                    // start task, but file not created yet
                    holder.updateDownloading(status, TasksManager.getImpl().getSoFar(model.downloadId),
                            TasksManager.getImpl().getTotal(model.downloadId), 0);
                } else if (!new File(model.localPath).exists() && !new File(FileDownloadUtils.getTempPath(model.localPath)).exists()) {
                    // not exist file
                    holder.updateNotDownloaded(status, 0, 0, model.getThrowable());
                } else if (status == FileDownloadStatus.completed) {
                    // already downloaded, and exist
                    holder.updateDownloaded(model.getTotalSize());
                } else if (status == FileDownloadStatus.progress) {
                    // downloading
                    holder.updateDownloading(status, TasksManager.getImpl().getSoFar(model.downloadId),
                            TasksManager.getImpl().getTotal(model.downloadId), 0);
                } else {
                    // not start
                    holder.updateNotDownloaded(status, TasksManager.getImpl().getSoFar(model.downloadId),
                            TasksManager.getImpl().getTotal(model.downloadId), model.getThrowable());
                }
            } else {
                // Until TasksManager is ready, the row shows a loading label and hides its
                // progress and pause controls.
                holder.taskStatusTv.setText("加载中...");
                holder.setDownloadedStatus();
            }

            holder.swipeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a fully downloaded entry opens. It builds an ActivityBean of bean type
                    // 120 that carries the local path and passes it to the application's
                    // AppSettingOption; otherwise a toast reports that the resource is still
                    // downloading.
                    if (TasksManager.getImpl().fileDownloaded(model)) {
                        ActivityBean activityBean = new ActivityBean();
                        activityBean.setBeanType(120);
                        activityBean.setResourceId(model.resourceId);
                        activityBean.setResourceType(model.resourceType);
                        activityBean.setName(model.resourceName);
                        activityBean.setLinkUrl(model.resourceUrl);
                        if (model.isReport) {
                            // A report entry gets a clazz id of 1; other entries leave it unset.
                            activityBean.setClazzId(1L);
                        }
                        activityBean.setLocalPath(model.localPath);
                        final BaseApplication.AppSettingOption appSettingOption = BaseApplication.getInstance().getAppSettingOption();
                        // When no AppSettingOption is available, the click does nothing.
                        if (appSettingOption != null) {
                            appSettingOption.onViewClick(DownloadManagerActivity.this, v, activityBean);
                        }
                    } else {
                        ToastUtils.show(mContext, "资源下载中");
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return TasksManager.getImpl().getTaskCounts();
        }

        /**
         * 开始下载
         */
        private View.OnClickListener taskStartOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A button with no holder tag has not been bound yet, so the click is ignored.
                if (v.getTag() == null) {
                    return;
                }

                TaskItemViewHolder holder = (TaskItemViewHolder) v.getTag();
                // Looks up the entity by the position stored at bind time, then lets TasksManager
                // start it with this holder.
                ResDownloadEntity model = TasksManager.getImpl().get(holder.position);
                TasksManager.getImpl().startTask(holder, model);
            }
        };

        /**
         * 暂停下载
         */
        private View.OnClickListener taskPauseOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() == null) {
                    return;
                }
                TaskItemViewHolder holder = (TaskItemViewHolder) v.getTag();
                // Pauses by download id straight through FileDownloader. The row itself changes
                // when taskCallBackPaused arrives.
                FileDownloader.getImpl().pause(holder.downloadId);
            }
        };
    }

    public class TaskItemViewHolder extends RecyclerView.ViewHolder implements DownloadViewHolderControl {
        private TextView taskNameTv;
        private TextView taskStatusTv;
        private TextView taskTotalTv;
        private TextView taskProgressTv;
        private CircleLineProgress taskProgressBtn;
        private ImageView taskPauseBtn;
        private ImageView resourceIcon;
        /**
         * Each bind overwrites these through update, and setDownLoadInfo can also change
         * downloadId. The click listeners and getDownloadId read the current values.
         */
        private int downloadId;
        private int position;
        private SwipeMenuLayout swipeLayout;
        private View rightView;


        public TaskItemViewHolder(View view) {
            super(view);
            assignViews();
        }

        private View findViewById(int id) {
            return this.itemView.findViewById(id);
        }

        public void update(int id, int position) {
            this.downloadId = id;
            this.position = position;
        }

        public void updateDownloaded(long totalSize) {
            // A max of 1 with progress 1 draws a full circle without any percentage arithmetic.
            taskProgressBtn.setMax(1);
            taskProgressBtn.setProgress(1);
            taskTotalTv.setText(Utils.formetFileSize(totalSize));
            taskStatusTv.setText("");
            setDownloadedStatus();
        }

        public void updateNotDownloaded(int status, long sofar, long total, Throwable e) {
            // A percentage is drawn only when both counts are positive, which keeps total from
            // being a zero divisor. For example, 512000 of 2048000 bytes gives 0.25 × 100 = 25,
            // shown as 25%. Otherwise a max of 1 with progress 0 draws an empty circle.
            if (sofar > 0 && total > 0) {
                taskProgressBtn.setMax(100);
                int current = (int) ((float) sofar / total * 100);
                taskProgressBtn.setProgress(current);
                taskProgressTv.setText(current + "%");
            } else {
                taskProgressBtn.setMax(1);
                taskProgressBtn.setProgress(0);
            }
            // An error shows the text from TasksManager.errorFromException and hides the
            // percentage. A paused task keeps its percentage visible, and every other status reads
            // as not downloaded.
            switch (status) {
                case FileDownloadStatus.error:
                    taskStatusTv.setText(TasksManager.getImpl().errorFromException(e));
                    taskProgressTv.setVisibility(View.GONE);
                    break;
                case FileDownloadStatus.paused:
                    taskStatusTv.setText("已暂停");
                    taskProgressTv.setVisibility(View.VISIBLE);
                    break;
                case FileDownloadStatus.INVALID_STATUS:
                default:
                    taskStatusTv.setText("未下载");
                    taskProgressTv.setVisibility(View.GONE);
                    break;
            }
            taskTotalTv.setText(Utils.formetFileSize(total));
            // Every stopped row hides the circle and shows the pause icon, which carries the start
            // listener.
            taskProgressBtn.setVisibility(View.INVISIBLE);
            taskPauseBtn.setVisibility(View.VISIBLE);
        }

        /**
         * Hides all three controls. It is used for finished rows and for rows that are still
         * loading.
         */
        public void setDownloadedStatus() {
            taskProgressBtn.setVisibility(View.INVISIBLE);
            taskProgressTv.setVisibility(View.GONE);
            taskPauseBtn.setVisibility(View.INVISIBLE);
        }

        public void updateDownloading(int status, long sofar, long total, long speed) {
            taskProgressBtn.setMax(100);
            // Divides as float and then truncates; for example, 300 of 1200 bytes gives 25.
            int current = (int) ((float) sofar / total * 100);
            taskProgressBtn.setProgress(current);
            taskProgressBtn.setVisibility(View.VISIBLE);
            taskProgressTv.setVisibility(View.VISIBLE);
            taskPauseBtn.setVisibility(View.INVISIBLE);
            switch (status) {
                case FileDownloadStatus.pending:
                    taskStatusTv.setText("排队中...");
                    break;
                case FileDownloadStatus.started:
                    taskStatusTv.setText("开始下载");
                    break;
                case FileDownloadStatus.connected:
                    taskStatusTv.setText("已连接");
                    break;
                case FileDownloadStatus.progress:
                    // The speed arrives in bytes per second, so a /S suffix follows the formatted
                    // size.
                    taskStatusTv.setText(Utils.formetFileSize(speed) + "/S");
                    break;
                default:
                    taskStatusTv.setText("下载中...");
                    break;
            }
            taskTotalTv.setText(Utils.formetFileSize(total));
            taskProgressTv.setText(current + "%");
        }

        private void assignViews() {
            taskNameTv = (TextView) findViewById(R.id.task_name_tv);
            taskStatusTv = (TextView) findViewById(R.id.task_status_tv);
            taskTotalTv = (TextView) findViewById(R.id.task_total_tv);
            taskProgressBtn = (CircleLineProgress) findViewById(R.id.task_pb);
            taskPauseBtn = (ImageView) findViewById(R.id.task_pause);
            taskProgressTv = (TextView) findViewById(R.id.task_progress_text);
            resourceIcon = (ImageView) findViewById(R.id.resource_icon);
            swipeLayout = (com.renlarel.common.view.swipeview.SwipeMenuLayout) findViewById(R.id.swipe_layout);
            rightView = findViewById(R.id.right_view);
        }

        @Override
        public int getDownloadId() {
            return downloadId;
        }

        @Override
        public void setDownLoadInfo(int downloadId) {
            this.downloadId = downloadId;
        }

        @Override
        public void taskCallBackPending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            updateDownloading(FileDownloadStatus.pending, soFarBytes, totalBytes, 0);
            taskStatusTv.setText("排队中...");
        }

        @Override
        public void taskCallBackStarted(BaseDownloadTask task) {
            // The started event changes only the status text; progress and visibility stay as they
            // were.
            taskStatusTv.setText("开始下载");
        }

        @Override
        public void taskCallBackConnected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            updateDownloading(FileDownloadStatus.connected, soFarBytes, totalBytes, 0);
            taskStatusTv.setText("已连接");
        }

        @Override
        public void taskCallBackProgress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // getSpeed is multiplied by 1024 so that formetFileSize receives bytes per second; for
            // example, 150 becomes 153600.
            updateDownloading(FileDownloadStatus.progress, soFarBytes, totalBytes, task.getSpeed() * 1024);
        }

        @Override
        public void taskCallBackError(BaseDownloadTask task, Throwable e) {
            // First stores the error against the task's entity through TasksManager. It then draws
            // the error row from the large-file byte counts and finally drops this holder's
            // registration.
            TasksManager.getImpl().setTaskError(TasksManager.getImpl().getResEntityByTask(task), e);
            updateNotDownloaded(FileDownloadStatus.error, task.getLargeFileSoFarBytes(), task.getLargeFileTotalBytes(), e);
            TasksManager.getImpl().removeTaskForViewHolder(task.getId());
        }

        @Override
        public void taskCallBackPaused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            updateNotDownloaded(FileDownloadStatus.paused, soFarBytes, totalBytes, null);
            taskStatusTv.setText("已暂停");
            // A paused task also drops its holder registration. A new start registers the holder
            // again through startTask.
            TasksManager.getImpl().removeTaskForViewHolder(task.getId());
        }

        @Override
        public void taskCallBackCompleted(BaseDownloadTask task) {
            // Uses the int small-file total as the size and records it on the stored entity. It
            // then refreshes the used-space label and redraws every row, so the sticky header can
            // move this row into the downloaded group.
            updateDownloaded(task.getSmallFileTotalBytes());
            TasksManager.getImpl().setTaskDownloaded(TasksManager.getImpl().getResEntityByTask(task), task.getSmallFileTotalBytes());
            sofarTotal.setText("已占用" + Utils.formetFileSize(TasksManager.getImpl().getSoFarTotal()));
            adapter.notifyDataSetChanged();
            TasksManager.getImpl().removeTaskForViewHolder(task.getId());
        }
    }

    @Override
    protected void onDestroy() {
        // TasksManager is released before the adapter is nulled. The null adapter then stops any
        // queued postNotifyDataChanged Runnable from touching views.
        TasksManager.getImpl().onDestroy();
        adapter = null;
        super.onDestroy();
    }


    /**
     * Each row's group name comes from its live download status. A completed row falls under 已下载
     * and every other status under 正在下载. The decoration compares the names of neighbouring rows,
     * so a header appears wherever the group changes.
     */
    public StickyDecoration getStickyDecoration(Context context) {
        StickyDecoration decoration = StickyDecoration.Builder.init(new GroupListener() {
            @Override
            public String getGroupName(int position) {
                //获取组名，用于判断是否是同一组
                ResDownloadEntity entity = TasksManager.getImpl().get(position);
                int status = TasksManager.getImpl().getStatus(entity.downloadId, entity.localPath);
                if (status == FileDownloadStatus.completed) {
                    return "已下载";
                } else {
                    return "正在下载";
                }
            }
        })
                //浅色背景
                .setGroupBackground(Color.parseColor("#f9f9fb"))
                //高度为54dp
                .setGroupHeight(DensityUtil.dip2px(context, 54))
                //字体颜色为黑色
                .setGroupTextColor(Color.BLACK)
                //字体大小为20sp
                .setGroupTextSize(DensityUtil.sp2px(context, 20))
                .setGroupTextBold(true)
                //边距为14dp
                .setTextSideMargin(DensityUtil.dip2px(context, 14))
                //左对齐
                .isAlignLeft(true)
                .build();
        return decoration;
    }
}
