/*
 * Binds ResourceBean rows into a recycler list, drawing each row's icon, title, count and duration
 * text, and mirroring the download state of any attached ResDownloadEntity. convert picks a visual
 * state by asking TasksManager for the task status and checking whether the target file or its
 * temp file exists on disk. The inner holder registers itself with TasksManager under a download
 * id, so later FileDownloader callbacks (pending, connected, progress, error, paused, completed)
 * redraw that same row. getResbeanByTask maps a failed or finished task back to its row by local
 * path and download id, so the outcome can be stored on the entity and survive rebinding.
 */
package com.lanvono.firststudent.business.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlarel.adapter.OnionRecycleAdapter;
import com.renlarel.common.view.CircleLineProgress;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.factory.bean.ResDownloadEntity;
import com.renlarel.factory.bean.ResourceBean;
import com.renlarel.utils.DateUtil;
import com.renlarel.utils.TongjiUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.lanvono.face2facecommon.factory.downloadmanager.DownloadViewHolderControl;
import com.lanvono.face2facecommon.factory.downloadmanager.TasksManager;
import com.lanvono.face2facecommon.utils.ResourceShareHelper;
import com.lanvono.firststudent.R;

import java.io.File;
import java.util.List;

public class ResourceAdapter extends OnionRecycleAdapter<ResourceBean> {
    private Context mContext;
    private ResourceShareHelper resourceShareHelper;

    public ResourceAdapter(Context context,ResourceShareHelper resourceShareHelper) {
        // The base adapter starts with a null data list; every row inflates resource_item.
        super(R.layout.resource_item, null);
        mContext= context;
        this.resourceShareHelper = resourceShareHelper;
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(ViewGroup viewGroup, int viewtype) {
        // Every row gets a ResourceViewHolder, which is what lets convert cast the holder without
        // a check.
        return new ResourceViewHolder(getItemView(viewtype, viewGroup));
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ResourceBean item) {
        final ResourceViewHolder resourceViewHolder = ((ResourceViewHolder) baseViewHolder);
        ResDownloadEntity resDownloadEntity = item.getResDownloadEntity();
        final View pb = baseViewHolder.getView(R.id.task_pb);
        final TextView tvProgressText = baseViewHolder.getView(R.id.task_progress_text);
        final View pets = baseViewHolder.getView(R.id.task_pause);
        final ImageView resource_finish_icon = baseViewHolder.getView(R.id.resource_finish_icon);
        // The entity is read again at click time rather than captured at bind time, so the click
        // acts on whatever entity the item holds when tapped; with no entity nothing happens.
        pb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResDownloadEntity resDownloadEntity = item.getResDownloadEntity();
                if (resDownloadEntity != null) {
                    FileDownloader.getImpl().pause(resDownloadEntity.downloadId);
                }

            }
        });

        // Starting through TasksManager with this holder lets the download's callbacks reach this
        // row.
        pets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResDownloadEntity resDownloadEntity = item.getResDownloadEntity();
                if (resDownloadEntity == null) {
                    return;
                }
                TasksManager.getImpl().startTask(resourceViewHolder,resDownloadEntity);
            }
        });

        if (resDownloadEntity != null) {

            // The holder id must be the download id before updateViewHolder runs, because
            // registration is keyed by resourceViewHolder.id.
            resourceViewHolder.update(resDownloadEntity.downloadId, baseViewHolder.getAdapterPosition());

        /*
         * 重新绑定这个Holder与他的新的下载id，以及当前的position；
         * <p>
         * 并且把当前holder与对应的downloadId，进行一次绑定。
         * 以便于进行区分是否是同一个task。
         */
            TasksManager.getImpl().updateViewHolder(resourceViewHolder.id, resourceViewHolder);
            // Until TasksManager reports ready, the row is drawn in the finished state without
            // querying the status, and the download button keeps whatever visibility it had.
            if (!TasksManager.getImpl().isReady()) {
                resourceViewHolder.setDownloadedStatus();
            } else {
                final int status = TasksManager.getImpl()
                        .getStatus(resDownloadEntity.downloadId, resDownloadEntity.localPath);

                // The order of checks matters: pending, started and connected come first because
                // the file may not exist yet; otherwise a row whose final file and temp file are
                // both missing shows as not downloaded whatever the status is. For example, a
                // paused task with its temp file present skips those branches and ends in the last
                // one, with byte counts taken from TasksManager.
                if (status == FileDownloadStatus.pending
                        || status == FileDownloadStatus.started
                        || status == FileDownloadStatus.connected) {
                    // start task, but file not created yet
                    resourceViewHolder
                            .updateDownloading(status, TasksManager.getImpl().getSoFar(resDownloadEntity.downloadId)
                                    , TasksManager.getImpl().getTotal(resDownloadEntity.downloadId), 0);
                } else if (!new File(resDownloadEntity.localPath).exists() &&
                        !new File(FileDownloadUtils.getTempPath(resDownloadEntity.localPath))
                                .exists()) {
                    // not exist file
                    resourceViewHolder.updateNotDownloaded(status, 0, 0, resDownloadEntity.getThrowable());
                } else if (status == FileDownloadStatus.completed) {
                    // already downloaded and exist
                    resourceViewHolder.updateDownloaded(resDownloadEntity.getTotalSize(),item);

                } else if (status == FileDownloadStatus.progress) {
                    // downloading
                    resourceViewHolder.updateDownloading(status
                            , TasksManager.getImpl().getSoFar(resDownloadEntity.downloadId)
                            , TasksManager.getImpl().getTotal(resDownloadEntity.downloadId), 0);
                } else {
                    // not start
                    resourceViewHolder.updateNotDownloaded(status
                            , TasksManager.getImpl().getSoFar(resDownloadEntity.downloadId)
                            , TasksManager.getImpl().getTotal(resDownloadEntity.downloadId)
                            , resDownloadEntity.getThrowable());
                }
            }
        } else {
            // 每次回收一个新的holder时候，给他设置一个position；
            resourceViewHolder.update(baseViewHolder.getAdapterPosition(), baseViewHolder.getAdapterPosition());
            // Without an entity the holder id falls back to the adapter position. Every download
            // widget is hidden here, and only the download button depends on the item.
            pb.setVisibility(View.INVISIBLE);
            tvProgressText.setVisibility(View.GONE);
            pets.setVisibility(View.INVISIBLE);
            resource_finish_icon.setVisibility(View.INVISIBLE);
            View download = baseViewHolder.getView(R.id.btn_download);
            // The button is shown only when downloadFlag is exactly 1; any other value hides it.
            if (item.getDownloadFlag() == 1) {
                download.setVisibility(View.VISIBLE);
            } else {
                download.setVisibility(View.INVISIBLE);
            }
        }

        // The type string drives the icon, the click branch and which detail layout is drawn
        // below.
        final String type = item.getType();

        // Each click records the event and hands the item id and type to the share helper. ZIP
        // items open the second dialog, and every other type passes the item and this holder
        // along.
        baseViewHolder.getView(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TongjiUtil.tongJiOnEvent(mContext,"id_download_click");
                resourceShareHelper.setOnClickSetData(String.valueOf(item.getIdentification()),item.getType());
                if (type.equals("ZIP")){
                    resourceShareHelper.showShareDialog2();
                }else {
                    resourceShareHelper.showShareDialog(item,resourceViewHolder);
                }

            }
        });


        ImageView ivIcon = (ImageView) baseViewHolder.getView(R.id.resource_icon);
        TextView tvTitle = (TextView) baseViewHolder.getView(R.id.resource_item_title_tv);
        TextView tvBrows = (TextView) baseViewHolder.getView(R.id.resource_item_brows_tv);
        TextView tvTime = (TextView) baseViewHolder.getView(R.id.resource_item_time_tv);
        // The icon resource comes from the helper's mapping of the type string.
        ivIcon.setImageResource(resourceShareHelper.getResourceType(type));
        tvTitle.setText(item.getName());
        String viewCount;
        Drawable drawable;

        String time;
        Drawable dw;

        // There are three layouts. FOLDER shows the file count with a folder image and hides the
        // time, ZIP hides the count and shows a fixed string in the time slot, and all other types
        // show the view count plus either a duration or that fixed string.
        if ("FOLDER".equals(type)) {
            viewCount = mContext.getString(R.string.res_folder_count, String.valueOf(item.getFileCount()));
            drawable = mContext.getResources().getDrawable(R.mipmap.res_file_img);
            tvTime.setVisibility(View.GONE);
            tvBrows.setVisibility(View.VISIBLE);
            // setCompoundDrawables draws a drawable at the size of its bounds, so the bounds must
            // be set from the drawable's minimum size or the image would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvBrows.setCompoundDrawables(drawable, null, null, null);
            tvBrows.setText(viewCount);
        } else if ("ZIP".equals(type)) {
            tvTime.setVisibility(View.VISIBLE);
            tvBrows.setVisibility(View.GONE);
            // Views are recycled, so an icon left from a previous row has to be cleared here.
            tvTime.setCompoundDrawables(null,null,null,null);
            tvTime.setText(mContext.getResources().getString(R.string.feikaohengxingziyuan));
        } else {
            viewCount = mContext.getString(R.string.res_brows_count, String.valueOf(item.getViewCount()));
            drawable = mContext.getResources().getDrawable(R.mipmap.res_brows_img);
            tvTime.setVisibility(View.VISIBLE);
            tvBrows.setVisibility(View.VISIBLE);

            // A non-zero clazzId switches the time slot to a clock icon and the learnTime value
            // formatted by DateUtil.msToHMS.
            if (item.getClazzId()!=0){
                dw = mContext.getResources().getDrawable(R.mipmap.img_resource_time);
                dw.setBounds(0, 0, dw.getMinimumWidth(), dw.getMinimumHeight());
                tvTime.setCompoundDrawables(dw, null, null, null);
                time = "时长:"+DateUtil.msToHMS(Long.valueOf(item.getLearnTime()));
                tvTime.setText(time);

            }else {
                // This clears a clock icon left by a recycled row before showing the fixed string.
                tvTime.setCompoundDrawables(null,null,null,null);
                tvTime.setText(mContext.getResources().getString(R.string.feikaohengxingziyuan));
            }

            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvBrows.setCompoundDrawables(drawable, null, null, null);
            tvBrows.setText(viewCount);
        }
    }

    /**
     * This is a linear scan that returns the first row whose entity matches both the task's path
     * and its id. Rows without an entity are skipped, and null means no row matched.
     */
    private ResourceBean getResbeanByTask(BaseDownloadTask task) {
        List<ResourceBean> data = getData();
        for (ResourceBean datum : data) {
            ResDownloadEntity resDownloadEntity = datum.getResDownloadEntity();
            if (resDownloadEntity != null) {
                String path = resDownloadEntity.localPath;
                if (path.equals(task.getPath()) && resDownloadEntity.downloadId == task.getId()) {
                    return datum;
                }
            }
        }
        return null;
    }

    /**
     * Implements DownloadViewHolderControl so TasksManager can push task events into a bound row.
     */
    public class ResourceViewHolder extends BaseViewHolder implements DownloadViewHolderControl {
        private int position;
        /**
         * Holds the download id for rows with an entity, or the adapter position for rows without
         * one.
         */
        private int id;

        public ResourceViewHolder(View itemView) {
            super(itemView);
        }

        public void update(int id, int position) {
            this.id = id;
            this.position = position;
        }

        /**
         * The ring is set to 1 of 1. Button visibility follows downloadFlag, and a null item (no
         * matching row) hides it. setDownloadedStatus then hides the ring and shows the finish
         * icon.
         */
        public void updateDownloaded(long total, ResourceBean item) {
            final CircleLineProgress pb = getView(R.id.task_pb);
            pb.setMax(1);
            pb.setProgress(1.0F);
            final View btn_download = getView(R.id.btn_download);
            if (item != null) {
                if (item.getDownloadFlag() == 1) {
                    btn_download.setVisibility(View.VISIBLE);
                } else {
                    btn_download.setVisibility(View.INVISIBLE);
                }
            } else {
                btn_download.setVisibility(View.INVISIBLE);
            }


            setDownloadedStatus();
        }

        /**
         * A percentage is drawn only when both counts are positive. For example, sofar 250 and
         * total 1000 give 0.25, which becomes 25 and the text "25%". Otherwise the ring is reset
         * to 0 of 1 and the text keeps its previous value.
         */
        public void updateNotDownloaded(final int status, final long sofar, final long total,Throwable e) {

            final View pb = getView(R.id.task_pb);
            final TextView tvProgressText = getView(R.id.task_progress_text);
            final View pets = getView(R.id.task_pause);
            final View btn_download = getView(R.id.btn_download);
            final View resource_finish_icon = getView(R.id.resource_finish_icon);
            if (sofar > 0 && total > 0) {
                final float percent = sofar / (float) total;

                ((CircleLineProgress) pb).setMax(100);
                int progress = (int) (percent * 100);
                ((CircleLineProgress) pb).setProgress(progress);
                tvProgressText.setText(String.format("%s%%", progress));
            } else {
                ((CircleLineProgress) pb).setMax(1);
                ((CircleLineProgress) pb).setProgress(0.0F);
            }

            // An error replaces the text with the error label, a pause keeps the last percentage
            // visible, and every other status hides the text.
            switch (status) {
                case FileDownloadStatus.error:
                    tvProgressText.setText("错误");
                    tvProgressText.setVisibility(View.VISIBLE);
                    break;
                case FileDownloadStatus.paused:
                    tvProgressText.setVisibility(View.VISIBLE);
                    break;
                default:
                    tvProgressText.setVisibility(View.GONE);
            }
            (pb).setVisibility(View.INVISIBLE);
            // In every not-downloaded state the pause view is the one visible control, and tapping
            // it restarts the task through the listener set in convert.
            pets.setVisibility(View.VISIBLE);
            btn_download.setVisibility(View.INVISIBLE);
            resource_finish_icon.setVisibility(View.INVISIBLE);
        }

        /**
         * Shows only the finish icon and hides the progress widgets. The download button is left
         * untouched, so callers decide its visibility.
         */
        public void setDownloadedStatus() {
            final View pb = getView(R.id.task_pb);
            final TextView tvProgressText = getView(R.id.task_progress_text);
            final View pets = getView(R.id.task_pause);
            final View resource_finish_icon = getView(R.id.resource_finish_icon);

            (pb).setVisibility(View.INVISIBLE);
            tvProgressText.setVisibility(View.GONE);
            pets.setVisibility(View.INVISIBLE);
            resource_finish_icon.setVisibility(View.VISIBLE);
        }

        /**
         * The percentage is truncated. For example, sofar 333 and total 1000 give 33.3, which is
         * drawn as "33%".
         */
        public void updateDownloading(final int status, final long sofar, final long total, final long speed) {
            final View pb = getView(R.id.task_pb);
            final TextView tvProgressText = getView(R.id.task_progress_text);
            final View pets = getView(R.id.task_pause);
            final View btn_download = getView(R.id.btn_download);
            final View resource_finish_icon = getView(R.id.resource_finish_icon);
            ((CircleLineProgress) pb).setMax(100);
            // The cast to int happens after multiplying by 100, so any fraction of a percent is
            // dropped.
            int progress = (int) (sofar / (float) total * 100);
            ((CircleLineProgress) pb).setProgress(progress);
            (pb).setVisibility(View.VISIBLE);
            tvProgressText.setVisibility(View.VISIBLE);
            pets.setVisibility(View.INVISIBLE);
            btn_download.setVisibility(View.INVISIBLE);
            resource_finish_icon.setVisibility(View.INVISIBLE);
            tvProgressText.setText(String.format("%s%%", String.valueOf(progress)));
        }

        /**
         * Returns the id last set by update or setDownLoadInfo.
         */
        @Override
        public int getDownloadId() {
            return id;
        }

        @Override
        public void setDownLoadInfo(int downloadId) {
            this.id = downloadId;

        }

        /**
         * Pending and connected callbacks draw the downloading state straight away from the
         * reported byte counts.
         */
        @Override
        public void taskCallBackPending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            updateDownloading(FileDownloadStatus.pending, soFarBytes, totalBytes, 0);
        }

        @Override
        public void taskCallBackConnected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            updateDownloading(FileDownloadStatus.connected, soFarBytes, totalBytes, 0);
        }

        /**
         * Each progress tick redraws the ring and the percentage from the int byte counts the
         * callback reports.
         */
        @Override
        public void taskCallBackProgress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            updateDownloading(FileDownloadStatus.progress, soFarBytes, totalBytes, task.getSpeed() * 1024);
        }

        /**
         * Storing the error on the entity lets a later rebind in convert show the error through
         * getThrowable. The long byte counts from the task are used here instead of int
         * parameters.
         */
        @Override
        public void taskCallBackError(BaseDownloadTask task, Throwable e) {
            ResourceBean resbeanByTask = getResbeanByTask(task);
            if (resbeanByTask != null) {
                TasksManager.getImpl().setTaskError(resbeanByTask.getResDownloadEntity(),e);
            }
            updateNotDownloaded(FileDownloadStatus.error, task.getLargeFileSoFarBytes(), task.getLargeFileTotalBytes(),e);
            // 当任务被删除之后，应该将已经打开的viewholder移除绑定关系.
            TasksManager.getImpl().removeTaskForViewHolder(task.getId());
        }

        /**
         * The pause is drawn from the reported bytes, and then the holder is unbound from the task
         * id.
         */
        @Override
        public void taskCallBackPaused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            updateNotDownloaded(FileDownloadStatus.paused, soFarBytes, totalBytes,null);
            // 当任务被删除之后，应该将已经打开的viewholder移除绑定关系.
            TasksManager.getImpl().removeTaskForViewHolder(task.getId());
        }

        /**
         * The row is drawn as finished first. Then the size is recorded on the matching entity so
         * later rebinds report completed, and finally the holder is unbound from the task id.
         */
        @Override
        public void taskCallBackCompleted(BaseDownloadTask task) {
            ResourceBean resbeanByTask = getResbeanByTask(task);
            updateDownloaded(task.getSmallFileTotalBytes(),resbeanByTask);
            if (resbeanByTask != null) {
                TasksManager.getImpl().setTaskDownloaded(resbeanByTask.getResDownloadEntity(),task.getSmallFileTotalBytes());
            }
            // 当任务被删除之后，应该将已经打开的viewholder移除绑定关系.
            TasksManager.getImpl().removeTaskForViewHolder(task.getId());
        }

        /**
         * Nothing is drawn here; the pending and connected callbacks already put the row into the
         * downloading state.
         */
        @Override
        public void taskCallBackStarted(BaseDownloadTask task) {

        }
    }
}
