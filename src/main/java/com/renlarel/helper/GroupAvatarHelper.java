/*
 * Builds a group chat avatar as a 200-pixel square PNG, tiled from up to four member avatars.
 * loadGroupAvatarForce starts a background thread that runs build. build reads the members JSON
 * from the group, or else from the database row for its id and class, then downloads each member's
 * small avatar until four decode. It draws them on a grey canvas and writes the file under the
 * app's files folder, named by the group id. One OkHttpClient is made lazily and shared by all
 * downloads. A failed download only leaves that member out, and any other error is logged.
 */
package com.renlarel.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlarel.base.BaseApplication;
import com.renlarel.factory.bean.UserBean;
import com.renlarel.factory.cache.ChatGroup;
import com.renlarel.factory.cache.DBManager;
import com.renlarel.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 讨论组头像：由前四个成员的头像拼成 2x2 的图，存为 files/group_avatar/&lt;IM id&gt;.png
 */
public class GroupAvatarHelper {

    private static final int SIZE = 200;
    private static final int GAP = 4;
    private static OkHttpClient client;

    /**
     * Rebuilds the group's avatar from its stored members in the background, replacing any
     * earlier one.
     */
    public static void loadGroupAvatarForce(final ChatGroup group) {
        // Without a group id there is no file name, so no thread is started.
        if (group == null || TextUtils.isEmpty(group.emobid)) {
            return;
        }
        new Thread("GroupAvatar") {
            @Override
            public void run() {
                try {
                    build(group);
                } catch (IOException | RuntimeException e) {
                    LogUtil.e("GroupAvatarHelper", "group " + group.emobid + ": " + e);
                }
            }
        }.start();
    }

    private static void build(ChatGroup group) throws IOException {
        Context context = BaseApplication.getInstance();
        String members = group.members;
        if (TextUtils.isEmpty(members)) {
            long clazzId = group.clazzId;
            // A zero class id falls back to the class id in app settings; parseLong throws on a
            // non-numeric value.
            if (clazzId == 0) {
                clazzId = Long.parseLong(BaseApplication.getInstance().getAppSettingOption().getClassId());
            }
            ChatGroup stored = DBManager.selectChatGroup(group.emobid, clazzId);
            members = stored == null ? null : stored.members;
        }
        // Empty or missing members give no avatars, so the output is a plain grey square.
        List<UserBean> users = TextUtils.isEmpty(members) ? null
                : new Gson().<List<UserBean>>fromJson(members, new TypeToken<List<UserBean>>() {
        }.getType());
        List<Bitmap> avatars = new ArrayList<>();
        if (users != null) {
            for (UserBean user : users) {
                // Stops after four decoded bitmaps; members whose download fails do not count
                // toward the four.
                if (avatars.size() == 4) {
                    break;
                }
                Bitmap bitmap = download(user.getMiniAvatar());
                if (bitmap != null) {
                    avatars.add(bitmap);
                }
            }
        }
        Bitmap result = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.parseColor("#DDDDDD"));
        // With SIZE 200 and GAP 4, cell is (200-12)/2 = 94, so left is 4 or 102. With three or
        // four avatars, top is 4 or 102. With one or two, top is (200-94)/2 = 53, a single row
        // centred vertically.
        int cell = (SIZE - GAP * 3) / 2;
        for (int i = 0; i < avatars.size(); i++) {
            int left = GAP + (i % 2) * (cell + GAP);
            int top = avatars.size() <= 2 ? (SIZE - cell) / 2 : GAP + (i / 2) * (cell + GAP);
            canvas.drawBitmap(avatars.get(i), null, new Rect(left, top, left + cell, top + cell), null);
            // Each source bitmap is recycled right after it is drawn, since it is not used again.
            avatars.get(i).recycle();
        }
        File dir = new File(context.getFilesDir(), "group_avatar");
        // If the folder cannot be made, the FileOutputStream constructor throws an IOException,
        // which the thread logs.
        dir.mkdirs();
        // Overwrites any earlier avatar for the same group.
        FileOutputStream out = new FileOutputStream(new File(dir, group.emobid + ".png"));
        try {
            result.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // The stream is closed and the bitmap recycled even when compress throws.
            out.close();
            result.recycle();
        }
    }

    private static Bitmap download(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The lock guards lazy creation, so concurrent rebuilds share one client.
        synchronized (GroupAvatarHelper.class) {
            if (client == null) {
                client = new OkHttpClient();
            }
        }
        // try-with-resources closes the response on every path, after the body has been decoded.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return BitmapFactory.decodeStream(response.body().byteStream());
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
