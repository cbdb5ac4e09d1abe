/*
 * Keeps the list of downloaded resources and drives FileDownloader for them. The list is read
 * lazily from SharedPreferences into memory, changed in memory, and then written back as JSON
 * through save. Each download gets one shared listener. It records completion and errors on the
 * matching record and then forwards the event to the row registered under the task's id. onCreate
 * binds the service and registers the screen, and onDestroy drops the screen and rows, so calls
 * are meant to come in that pair. The instance is a process-wide singleton, so its record list and
 * row map are shared by every caller.
 */
package com.lanvono.face2facecommon.factory.downloadmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.exception.FileDownloadHttpException;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.renlarel.base.BaseApplication;
import com.renlarel.factory.bean.ResDownloadEntity;
import com.renlarel.factory.bean.ResourceBean;
import com.renlarel.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The resources downloaded to the phone, over FileDownloader. The task records are kept in
 * SharedPreferences, unfinished ones first. Rows register under their download id to get a task's
 * events; one screen at a time is told to redraw when the download service connects or a task
 * finishes.
 */
public class TasksManager {

    private static final String PREFS_NAME = "download_tasks";
    private static final String KEY_TASKS = "tasks";
    /**
     * Created eagerly with the class. Every caller of getImpl shares this one record list and row
     * map.
     */
    private static final TasksManager INSTANCE = new TasksManager();

    /** The error of a task is not stored. */
    private final Gson mGson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // Matches the declared type exactly. A field declared as an Exception or another
            // subtype of Throwable would still be written.
            return f.getDeclaredClass() == Throwable.class;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();
    /**
     * Keyed by download id, at most one row per task. A later updateViewHolder for the same id
     * replaces the earlier row.
     */
    private final SparseArray<DownloadViewHolderControl> mHolders = new SparseArray<>();
    /**
     * Null until the first tasks() call reads the preferences. After that, this in-memory list is
     * the one that save writes out.
     */
    private List<ResDownloadEntity> mTasks;
    /**
     * Weak, so a closed screen can be collected even if onDestroy was not called.
     */
    private WeakReference<DownloadNotifyListener> mNotifyRef;
    private FileDownloadConnectListener mConnectListener;

    private final FileDownloadListener mTaskListener = new FileDownloadSampleListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            DownloadViewHolderControl holder = holderOf(task);
            if (holder != null) {
                holder.taskCallBackPending(task, soFarBytes, totalBytes);
            }
        }

        @Override
        protected void started(BaseDownloadTask task) {
            DownloadViewHolderControl holder = holderOf(task);
            if (holder != null) {
                holder.taskCallBackStarted(task);
            }
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            DownloadViewHolderControl holder = holderOf(task);
            if (holder != null) {
                holder.taskCallBackConnected(task, etag, isContinue, soFarBytes, totalBytes);
            }
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            DownloadViewHolderControl holder = holderOf(task);
            if (holder != null) {
                holder.taskCallBackProgress(task, soFarBytes, totalBytes);
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            // The error is set only on the in-memory record and is not saved. Gson skips it
            // anyway, so after a restart the record shows no error.
            setTaskError(getResEntityByTask(task), e);
            DownloadViewHolderControl holder = holderOf(task);
            if (holder != null) {
                holder.taskCallBackError(task, e);
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            DownloadViewHolderControl holder = holderOf(task);
            if (holder != null) {
                holder.taskCallBackPaused(task, soFarBytes, totalBytes);
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            // Recorded here too, so a task finishing with no row on screen is kept as done.
            setTaskDownloaded(getResEntityByTask(task), task.getSmallFileTotalBytes());
            DownloadViewHolderControl holder = holderOf(task);
            if (holder != null) {
                holder.taskCallBackCompleted(task);
            }
            // Runs after the record is sorted and saved, so the redrawn screen sees the finished
            // task moved below the unfinished ones.
            notifyChanged();
        }
    };

    public static TasksManager getImpl() {
        return INSTANCE;
    }

    /** Registers the screen to redraw and connects the download service. */
    public void onCreate(WeakReference<DownloadNotifyListener> notifyRef) {
        mNotifyRef = notifyRef;
        // Adds the connect listener only once until onDestroy clears it, so calling onCreate again
        // does not stack listeners.
        if (mConnectListener == null) {
            mConnectListener = new FileDownloadConnectListener() {
                @Override
                public void connected() {
                    notifyChanged();
                }

                @Override
                public void disconnected() {
                    notifyChanged();
                }
            };
            FileDownloader.getImpl().addServiceConnectListener(mConnectListener);
        }
        // Binds only when not yet connected. If the service is already up, no connected event
        // comes, so the first redraw depends on the caller.
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
        }
    }

    /** Lets the screen and its rows go; running downloads go on. */
    public void onDestroy() {
        if (mConnectListener != null) {
            FileDownloader.getImpl().removeServiceConnectListener(mConnectListener);
            mConnectListener = null;
        }
        mNotifyRef = null;
        // Rows of the closed screen are dropped, so later events for running tasks reach no row.
        // Completion is still recorded by the listener.
        mHolders.clear();
    }

    public boolean isReady() {
        return FileDownloader.getImpl().isServiceConnected();
    }

    /** Reads the records (once) and puts unfinished tasks first. */
    public void loadDownloadTask() {
        // The sort reads the list through tasks(), which loads the records on the first call.
        sort();
    }

    public ResDownloadEntity get(int position) {
        // A position outside 0 to getTaskCounts() − 1 throws IndexOutOfBoundsException.
        return tasks().get(position);
    }

    public int getTaskCounts() {
        return tasks().size();
    }

    /** The records by resource id. */
    public Map<Long, ResDownloadEntity> getDownloadList() {
        // Builds a new map on each call. If two records share a resource id, the later one in the
        // list wins.
        Map<Long, ResDownloadEntity> map = new HashMap<>();
        for (ResDownloadEntity entity : tasks()) {
            map.put(entity.resourceId, entity);
        }
        return map;
    }

    /**
     * Records a resource (once per resource id), ties it to bean and starts its download, the
     * events going to holder.
     *
     * @param isNetCourse true for a course resource, false for a school one
     */
    public void addNewTaskToManager(ResourceBean bean, DownloadViewHolderControl holder, String url, String name,
                                    String type, long identification, boolean isNetCourse) {
        // An existing record is reused as it is, so a new url, name or type for the same
        // identification is ignored.
        ResDownloadEntity entity = getDownloadList().get(identification);
        if (entity == null) {
            entity = new ResDownloadEntity();
            entity.resourceId = identification;
            entity.resourceName = name;
            entity.resourceType = type;
            entity.resourceUrl = url;
            entity.isReport = isNetCourse;
            // For example, url ".../files/a.pdf" with identification 42 gives "<download
            // dir>/42_a.pdf". A url with no last segment uses name instead.
            String fileName = Uri.parse(url).getLastPathSegment();
            if (TextUtils.isEmpty(fileName)) {
                fileName = name;
            }
            entity.localPath = Utils.getDownloadPath(context()) + File.separator + identification + "_" + fileName;
            // Derived from the url and the local path together, so the same resource and file
            // always map to the same id.
            entity.downloadId = FileDownloadUtils.generateId(url, entity.localPath);
            // Put at index 0, so the newest record leads the unfinished group.
            tasks().add(0, entity);
            save();
        }
        bean.setResDownloadEntity(entity);
        // Called for existing records too, so tapping a known resource resumes or restarts its
        // download.
        startTask(holder, entity);
    }

    /** Starts or resumes the download of model; holder, when given, gets its events. */
    public void startTask(DownloadViewHolderControl holder, ResDownloadEntity model) {
        BaseDownloadTask task = FileDownloader.getImpl().create(model.resourceUrl)
                .setPath(model.localPath)
                .setCallbackProgressTimes(100)
                .setListener(mTaskListener);
        // Clears the old error first, so a row bound during the restart does not show the previous
        // failure.
        model.setThrowable(null);
        if (holder != null) {
            // Registered under the task's own id, which is what holderOf looks up when the
            // callbacks arrive.
            updateViewHolder(task.getId(), holder);
            holder.setDownLoadInfo(task.getId());
        }
        task.start();
    }

    /** Stops and forgets the task at position, and deletes its file. */
    public void removeTasks(int position) {
        // Removed from the list first. The service entry, the final file and the temp file are
        // then cleared, and save writes the shorter list.
        ResDownloadEntity entity = tasks().remove(position);
        FileDownloader.getImpl().clear(entity.downloadId, entity.localPath);
        new File(entity.localPath).delete();
        new File(FileDownloadUtils.getTempPath(entity.localPath)).delete();
        mHolders.remove(entity.downloadId);
        save();
    }

    /** The row showing the task of id now. */
    public void updateViewHolder(int id, DownloadViewHolderControl holder) {
        mHolders.put(id, holder);
    }

    public void removeTaskForViewHolder(int id) {
        mHolders.remove(id);
    }

    /** The task's status; a finished file the service does not know counts as completed. */
    public int getStatus(int id, String path) {
        // If the service has no entry for the task but a file exists at the path, it reports
        // completed. This covers a download finished in an earlier run that the service has since
        // forgotten.
        byte status = FileDownloader.getImpl().getStatus(id, path);
        if (status == FileDownloadStatus.INVALID_STATUS && path != null && new File(path).exists()) {
            return FileDownloadStatus.completed;
        }
        return status;
    }

    public long getSoFar(int id) {
        return FileDownloader.getImpl().getSoFar(id);
    }

    public long getTotal(int id) {
        return FileDownloader.getImpl().getTotal(id);
    }

    /** Bytes taken by the downloaded files. */
    public long getSoFarTotal() {
        long total = 0;
        for (ResDownloadEntity entity : tasks()) {
            // File.length is 0 for a missing file, so unfinished downloads, which are still under
            // their temp name, add nothing.
            total += new File(entity.localPath).length();
        }
        return total;
    }

    /** The file is there only once the download finished (it is written under a temp name). */
    public boolean fileDownloaded(ResDownloadEntity entity) {
        return entity.localPath != null && new File(entity.localPath).exists();
    }

    public ResDownloadEntity getResEntityByTask(BaseDownloadTask task) {
        for (ResDownloadEntity entity : tasks()) {
            // Linear search by download id. It returns null for a task with no record, which
            // setTaskError and setTaskDownloaded both accept.
            if (entity.downloadId == task.getId()) {
                return entity;
            }
        }
        return null;
    }

    public void setTaskError(ResDownloadEntity entity, Throwable e) {
        if (entity != null) {
            entity.setThrowable(e);
        }
    }

    public void setTaskDownloaded(ResDownloadEntity entity, long totalSize) {
        if (entity == null) {
            return;
        }
        // Stores the size and clears the error. It then re-sorts so the finished record moves
        // after the unfinished ones, and saves.
        entity.setTotalSize(totalSize);
        entity.setThrowable(null);
        sort();
        save();
    }

    /** Text of a download error for the row. */
    public String errorFromException(Throwable e) {
        // The specific download errors are tested before plain IOException, so the general text
        // never catches them first.
        if (e instanceof FileDownloadOutOfSpaceException) {
            return "存储空间不足";
        } else if (e instanceof FileDownloadHttpException) {
            return "下载地址无效(" + ((FileDownloadHttpException) e).getCode() + ")";
        } else if (e instanceof IOException) {
            return "网络异常，请重试";
        }
        return "下载失败";
    }

    private DownloadViewHolderControl holderOf(BaseDownloadTask task) {
        DownloadViewHolderControl holder = mHolders.get(task.getId());
        // Also checks that the row is still bound to this id. A recycled row now showing another
        // task gets no stale events.
        return holder != null && holder.getDownloadId() == task.getId() ? holder : null;
    }

    private void notifyChanged() {
        // Does nothing when no screen is registered or it has been collected.
        DownloadNotifyListener listener = mNotifyRef == null ? null : mNotifyRef.get();
        if (listener != null) {
            listener.postNotifyDataChanged();
        }
    }

    private void sort() {
        Collections.sort(tasks(), new Comparator<ResDownloadEntity>() {
            @Override
            public int compare(ResDownloadEntity o1, ResDownloadEntity o2) {
                // Boolean.compare puts false before true, so records whose file is not yet there
                // come first. Collections.sort is stable, so the order inside each group stays.
                return Boolean.compare(fileDownloaded(o1), fileDownloaded(o2));
            }
        });
    }

    private List<ResDownloadEntity> tasks() {
        if (mTasks == null) {
            List<ResDownloadEntity> list = null;
            try {
                // With no stored value, getString returns null and Gson returns null for it. An
                // empty list is then used.
                list = mGson.fromJson(prefs().getString(KEY_TASKS, null),
                        new TypeToken<List<ResDownloadEntity>>() {
                        }.getType());
            } catch (RuntimeException e) {
                // unreadable records are dropped
            }
            mTasks = list != null ? list : new ArrayList<ResDownloadEntity>();
        }
        return mTasks;
    }

    private void save() {
        // Writes the whole list each time. apply stores it in memory at once and writes to disk in
        // the background.
        prefs().edit().putString(KEY_TASKS, mGson.toJson(tasks())).apply();
    }

    private SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private Context context() {
        // Uses the application context, so this singleton holds no screen.
        return BaseApplication.getInstance();
    }
}
