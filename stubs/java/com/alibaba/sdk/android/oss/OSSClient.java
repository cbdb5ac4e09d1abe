// Stand-in for the Aliyun OSS SDK (not served here): keeps uploaded objects in a local folder.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Object store in a folder: an object is the file {@code <store>/<bucket>/<objectKey>}, where the
 * store is the system property "oss.store.dir" or else the app's cache dir + "/oss". So a bucket
 * domain of {@code file://<store>/<bucket>/} followed by the key reads the upload back. Requests
 * run one at a time on a background thread, which also delivers the callbacks, as the SDK does.
 */
public class OSSClient implements OSS {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "oss-stand-in");
        thread.setDaemon(true);
        return thread;
    });

    private final File storeDir;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider,
                     ClientConfiguration conf) {
        String dir = System.getProperty("oss.store.dir");
        storeDir = dir != null ? new File(dir) : new File(context.getCacheDir(), "oss");
    }

    private File objectFile(String bucketName, String objectKey) {
        return new File(new File(storeDir, bucketName == null ? "" : bucketName), objectKey);
    }

    @Override
    public void asyncPutObject(final PutObjectRequest request,
                               final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        EXECUTOR.execute(() -> {
            try {
                File target = objectFile(request.getBucketName(), request.getObjectKey());
                File parent = target.getParentFile();
                if (!parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("Cannot create " + parent);
                }
                Files.copy(new File(request.getUploadFilePath()).toPath(), target.toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException | RuntimeException e) {
                if (callback != null) {
                    callback.onFailure(request, new ClientException("Upload failed: " + e.getMessage(), e), null);
                }
                return;
            }
            if (callback != null) {
                callback.onSuccess(request, new PutObjectResult());
            }
        });
    }

    @Override
    public void asyncDeleteObject(final DeleteObjectRequest request,
                                  final OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult> callback) {
        EXECUTOR.execute(() -> {
            try {
                objectFile(request.getBucketName(), request.getObjectKey()).delete();
            } catch (RuntimeException e) {
                if (callback != null) {
                    callback.onFailure(request, new ClientException("Delete failed: " + e.getMessage(), e), null);
                }
                return;
            }
            if (callback != null) {
                callback.onSuccess(request, new DeleteObjectResult());
            }
        });
    }
}
