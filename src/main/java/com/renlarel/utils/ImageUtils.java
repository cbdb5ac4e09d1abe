/*
 * Shows pictures through Fresco and saves remote pictures into a folder under the public DCIM
 * directory. downloadAndSaveImg builds a file name from the url, then downloads asynchronously
 * through one shared OkHttp client. Its callback runs off the main thread: it writes the file,
 * adds it to the media store, asks for a media scan and toasts the outcome through the application
 * context.
 */
package com.renlarel.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.renlarel.base.FrecoFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 图片显示与保存到相册
 */
public class ImageUtils {

    /**
     * Shared by every download; created on first use in client(), under the class lock.
     */
    private static OkHttpClient client;

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /**
     * Shows url in view; a local picture is decoded no larger than the screen width.
     */
    public static void displayImage(Context context, SimpleDraweeView view, String url) {
        int width = ScreenUtils.getScreenWidth(context);
        // The screen width bounds both sides of the decode; with an unknown width (0 or less) no
        // resize is requested.
        FrecoFactory.getInstance().disPlay(view, url, width > 0 ? new ResizeOptions(width, width) : null);
    }

    /**
     * Downloads url into DCIM/ONION, adds it to the gallery and toasts the result.
     */
    public static void downloadAndSaveImg(final Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The callback holds only the application context, so a pending download does not keep the
        // activity alive.
        final Context appContext = context.getApplicationContext();
        String name = Uri.parse(url).getLastPathSegment();
        if (name != null) {
            // getName keeps only the last path part, so the file stays inside the target folder.
            name = new File(name).getName();
        }
        // An empty, "." or ".." name is replaced by the current time in milliseconds.
        if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
            name = String.valueOf(System.currentTimeMillis());
        }
        // A name without an extension gets ".jpg", so the gallery treats it as a picture.
        if (!name.contains(".")) {
            name = name + ".jpg";
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), Config.BASE_IMAGE_CACHE);
        final File file = new File(dir, name);
        ToastUtils.show(context, "正在保存...");
        client().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.show(appContext, "保存失败");
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-success status or a missing body goes down the I/O failure path: the
                    // partial file is deleted and "保存失败" is shown.
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // Creates the target folder the first time a picture is saved.
                    file.getParentFile().mkdirs();
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buf = new byte[8192];
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                        }
                    } finally {
                        // The output stream is closed even when the copy fails; the response, and
                        // with it the input stream, is closed in the outer finally.
                        out.close();
                    }
                    try {
                        // A gallery insert failure is only logged, because the file itself has
                        // already been written.
                        MediaStore.Images.Media.insertImage(appContext.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                    } catch (Exception e) {
                        LogUtil.e("ImageUtils", "insertImage: " + e);
                    }
                    // The scan request lets the gallery index the file in the DCIM folder.
                    appContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    ToastUtils.show(appContext, "已保存至相册");
                } catch (IOException e) {
                    file.delete();
                    ToastUtils.show(appContext, "保存失败");
                } finally {
                    // Runs on every path, releasing the connection.
                    response.close();
                }
            }
        });
    }
}
