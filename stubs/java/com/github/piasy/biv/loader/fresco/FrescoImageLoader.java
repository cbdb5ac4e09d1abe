// Stand-in for BigImageViewer's Fresco loader module (only the viewer's core is served here): a
// small working loader that fetches the picture's bytes through the app's Fresco pipeline, writes
// them to a file in the cache folder and hands that file to the view.
package com.github.piasy.biv.loader.fresco;

import android.content.Context;
import android.net.Uri;
import android.util.SparseArray;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.github.piasy.biv.loader.ImageLoader;
import com.github.piasy.biv.metadata.ImageInfoExtractor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FrescoImageLoader implements ImageLoader {
    private final Context appContext;
    private final SparseArray<DataSource<CloseableReference<PooledByteBuffer>>> sources = new SparseArray<>();

    private FrescoImageLoader(Context appContext) {
        this.appContext = appContext;
    }

    public static FrescoImageLoader with(Context appContext) {
        return new FrescoImageLoader(appContext);
    }

    @Override
    public void loadImage(final int requestId, final Uri uri, final Callback callback) {
        // The library's loader first looks for the picture in Fresco's disk cache and, when it is
        // there, reports onCacheHit with that file and skips the fetch. This stub never checks
        // that cache: every call starts, fetches, copies the bytes into its own cache file and
        // reports onCacheMiss.
        callback.onStart();
        DataSource<CloseableReference<PooledByteBuffer>> source =
                Fresco.getImagePipeline().fetchEncodedImage(ImageRequest.fromUri(uri), null);
        cancel(requestId);
        synchronized (sources) {
            sources.put(requestId, source);
        }
        source.subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                if (!dataSource.isFinished() || dataSource.getResult() == null) {
                    return;
                }
                File file = new File(appContext.getCacheDir(), "biv-" + Integer.toHexString(uri.toString().hashCode()));
                CloseableReference<PooledByteBuffer> bytes = dataSource.getResult();
                try (InputStream in = new PooledByteBufferInputStream(bytes.get()); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    callback.onFail(e);
                    return;
                } finally {
                    CloseableReference.closeSafely(bytes);
                }
                callback.onCacheMiss(ImageInfoExtractor.getImageType(file), file);
                callback.onFinish();
                callback.onSuccess(file);
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                Throwable cause = dataSource.getFailureCause();
                callback.onFail(cause instanceof Exception ? (Exception) cause : new Exception(cause));
            }

            @Override
            public void onProgressUpdate(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                callback.onProgress((int) (dataSource.getProgress() * 100));
            }
        }, CallerThreadExecutor.getInstance());
    }

    @Override
    public void prefetch(Uri uri) {
        Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(uri), null);
    }

    @Override
    public void cancel(int requestId) {
        synchronized (sources) {
            if (sources.get(requestId) != null) {
                sources.get(requestId).close();
                sources.remove(requestId);
            }
        }
    }

    @Override
    public void cancelAll() {
        synchronized (sources) {
            for (int i = 0; i < sources.size(); i++) {
                sources.valueAt(i).close();
            }
            sources.clear();
        }
    }
}
