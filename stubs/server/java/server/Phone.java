// The host's part of a phone under Robolectric: starts the activities the app asks for, lets time
// pass on the main looper while the network threads work, finishes what the app finishes, and
// reports the screen that shows.
package server;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class Phone {

    static {
        // binding a service creates the app's real service and hands over its binder, as on a phone
        System.setProperty("robolectric.bindRealServices", "true");
    }

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private ShadowActivity.PermissionsRequest answered;
    /** The intent each open activity was started with, as the app sent it. */
    private final java.util.Map<Activity, Intent> startedWith = new java.util.HashMap<>();
    private final java.util.Map<Class<?>, ServiceController<? extends Service>> services = new java.util.HashMap<>();
    /** The intents the app sent outside itself (dialer, installer, browser...), in order. */
    public final List<Intent> outside = new ArrayList<>();

    public Phone() {
        // a phone with its shared storage mounted
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    /** Starts the launcher activity of the manifest and lets the start settle. */
    public Activity launch() {
        // a launch is a fresh app process: the tap debounce the app keeps in a static starts over
        // (the phone clock restarts with each test)
        try {
            java.lang.reflect.Field last = com.renlarel.utils.StrUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // the phone's storage card is in (see the constructor), with 1 GB free
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 262144, 262144, 262144);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        RuntimeEnvironment.getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return settle(1);
    }

    /**
     * Lets that many seconds of phone time pass in short steps, waiting for the network threads
     * in each, starting every activity the app starts and closing every one it finishes.
     */
    public Activity settle(double seconds) {
        for (int step = 0; step < seconds * 10; step++) {
            runMain(0);
            pause(40);
            runMain(0);
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                open(next);
            }
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                startService(next);
            }
            grantAsked();
            turnAsAsked();
            ActivityController<? extends Activity> shown = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    Activity done = stack.remove(i).pause().stop().destroy().get();
                    deliverResult(done, i > 0 ? stack.get(i - 1).get() : null);
                }
            }
            if (!stack.isEmpty() && stack.get(stack.size() - 1) != shown) {
                stack.get(stack.size() - 1).restart().resume();
            }
            runMain(100);
        }
        return top();
    }

    /**
     * Runs the main looper's due messages, letting that much phone time pass in 16 ms frames. A
     * message that posts itself again at once (a scroller's animation step) runs a bounded number
     * of times a frame, so the animation moves on with the clock instead of spinning at one instant.
     */
    private static void runMain(long millis) {
        ShadowLooper main = shadowOf(android.os.Looper.getMainLooper());
        for (long left = millis; ; left -= 16) {
            for (int i = 0; i < 1000 && !main.isIdle(); i++) {
                main.runOneTask();
            }
            if (left <= 0) {
                return;
            }
            org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(Math.min(16, left)));
        }
    }

    /** Waits until the condition holds, letting phone time pass, for at most 20 seconds. */
    public Activity until(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            settle(0.2);
        }
        return top();
    }

    /** Creates the app's service the intent names (once) and hands it the start command. */
    private void startService(Intent intent) {
        try {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            ServiceController<? extends Service> running = services.get(type);
            if (running == null) {
                running = Robolectric.buildService(type, intent).create();
                services.put(type, running);
            }
            running.withIntent(intent).startCommand(0, services.size());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The phone turns its screen the way the top activity asks (setRequestedOrientation). */
    private void turnAsAsked() {
        Activity top = top();
        int asked = top == null ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : top.getRequestedOrientation();
        boolean land = asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        if ((land || asked == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                && land != (top.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
            stack.get(stack.size() - 1).configurationChange();
        }
    }

    /**
     * Another user's IM client acts (a teacher's app sending live commands): it logs in to the
     * in-process IM in place of the phone's user, then the phone's user logs in again and gets
     * what was sent (what the other user got stays on its own phone).
     */
    public void imAs(String userId, java.util.function.Consumer<V2TIMManager> act) {
        V2TIMManager im = V2TIMManager.getInstance();
        String own = im.getLoginUser();
        im.login(userId, "sig", null);
        act.accept(im);
        im.login(own, "sig", null);
        settle(1);
    }

    /** The user allows the permissions the top activity asks for. */
    private void grantAsked() {
        Activity top = top();
        ShadowActivity.PermissionsRequest asked = top == null ? null : shadowOf(top).getLastRequestedPermission();
        if (asked == null || asked == answered) {
            return;
        }
        answered = asked;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] results = new int[asked.requestedPermissions.length];
        // as the system's permission screen answers: the activity's result, which also ends its pending request
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(top).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, Activity.RESULT_OK, answer);
    }

    /** Hands a finished activity's result to the one below it, when that one started it for a result. */
    private void deliverResult(Activity done, Activity caller) {
        Intent requested = startedWith.remove(done);
        if (caller == null || requested == null) {
            return;
        }
        if (requestCode(requested) >= 0) {
            shadowOf(caller).receiveResult(requested, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        }
    }

    /** The request code the app started that intent with (-1 without one). */
    private static int requestCode(Intent requested) {
        Object started = ReflectionHelpers.callInstanceMethod(Shadow.extract(ShadowInstrumentation.getInstrumentation()),
                "getTargetAndRequestCodeForIntent", ReflectionHelpers.ClassParameter.from(Intent.class, requested));
        return (int) ReflectionHelpers.getField(started, "requestCode");
    }

    /** The phone's gallery holds these pictures: its media store answers the picker's query with them. */
    public static void gallery(File... pictures) {
        Gallery.pictures = pictures;
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    /** The media store of the phone's gallery: its pictures' path, name, size and type. */
    public static class Gallery extends android.content.ContentProvider {
        static File[] pictures = new File[0];

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            for (File picture : uri.getPath().contains("images") ? pictures : new File[0]) {
                android.graphics.BitmapFactory.Options size = new android.graphics.BitmapFactory.Options();
                size.inJustDecodeBounds = true;
                android.graphics.BitmapFactory.decodeFile(picture.getAbsolutePath(), size);
                java.util.Map<String, Object> row = new java.util.HashMap<>();
                row.put(MediaStore.Images.Media.DATA, picture.getAbsolutePath());
                row.put(MediaStore.Images.Media.DISPLAY_NAME, picture.getName());
                row.put(MediaStore.Images.Media.WIDTH, size.outWidth);
                row.put(MediaStore.Images.Media.HEIGHT, size.outHeight);
                row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private void open(Intent intent) {
        Intent requested = new Intent(intent);
        if (intent.getComponent() == null) {
            android.content.pm.ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (found != null && CAMERA.equals(found.activityInfo.packageName)) {
                // the camera app takes its picture into the file the app named, and answers OK
                try {
                    java.nio.file.Files.copy(cameraPicture.toPath(), new File(((android.net.Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(),
                            java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                shadowOf(top()).receiveResult(requested, Activity.RESULT_OK, null);
                return;
            }
            if (found == null) {
                // outside the app; the system's permission screen is answered by grantAsked
                if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                    System.out.println("phone: no activity here for " + intent);
                    outside.add(intent);
                    // nothing here handles it (a camera): an asker for a result gets a cancelled one
                    if (top() != null && requestCode(requested) >= 0) {
                        shadowOf(top()).receiveResult(requested, Activity.RESULT_CANCELED, null);
                    }
                }
                return;
            }
            intent.setClassName(found.activityInfo.packageName, found.activityInfo.name);
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // a singleTask activity, or one started with CLEAR_TOP, that is already open comes back
            // to the top with the new intent
            boolean reuse = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                    || RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
            for (int i = stack.size() - 1; reuse && i >= 0; i--) {
                if (stack.get(i).get().getClass() == type && !stack.get(i).get().isFinishing()) {
                    for (int above = i + 1; above < stack.size(); above++) {
                        stack.get(above).get().finish();
                    }
                    stack.get(i).newIntent(intent);
                    return;
                }
            }
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).pause();
            }
            stack.add(Robolectric.buildActivity(type, intent).setup());
            startedWith.put(top(), requested);
            if (stack.size() > 1 && !stack.get(stack.size() - 2).get().isFinishing()) {
                stack.get(stack.size() - 2).stop();
            }
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user picks the first picture of the app's picture grid showing, then "完成" when it picks several. */
    public void pickPicture() {
        Activity grid = top();
        until(() -> find(grid.getWindow().getDecorView(), com.renlarel.R.id.grid_item_image) != null);
        if (find(grid.getWindow().getDecorView(), com.renlarel.R.id.grid_item_image) == null) {
            throw new AssertionError("no picture to pick on " + screen());
        }
        ((View) find(grid.getWindow().getDecorView(), com.renlarel.R.id.grid_item_image).getParent()).performClick();
        settle(0.5);
        if (top() == grid && grid.findViewById(com.renlarel.R.id.grid_ok).isShown()) {
            grid.findViewById(com.renlarel.R.id.grid_ok).performClick();
        }
        settle(1);
    }

    private static View find(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A PNG of the QR code holding that text, as a code on a screen or paper would show it. */
    public static File qrPicture(String text) throws Exception {
        com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 300, 300);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(300, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File file = File.createTempFile("qrcode", ".png");
        javax.imageio.ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * Another member (IM id) writes that text in a group (made with that name if the IM store has
     * none) from their own phone; the app's IM user is in the group too and stays logged in, and
     * gets the message through the app's listeners.
     */
    public void imGroupSays(String from, String groupId, String groupName, String text) {
        V2TIMManager im = V2TIMManager.getInstance();
        im.createGroup(V2TIMManager.GROUP_TYPE_PUBLIC, groupId, groupName, null);
        im.joinGroup(groupId, null, null);
        imAs(from, as -> {
            as.joinGroup(groupId, null, null);
            as.sendGroupTextMessage(text, groupId, V2TIMMessage.V2TIM_PRIORITY_NORMAL, null);
        });
    }

    /** The push service delivers a broadcast of that action, with these extras (name, value pairs). */
    public void push(String action, String... extras) {
        Intent intent = new Intent(action).addCategory(RuntimeEnvironment.getApplication().getPackageName());
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        settle(0.5);
    }

    /** The notifications showing, newest last. */
    public List<android.app.Notification> notifications() {
        return shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The user taps that notification. */
    public void tap(android.app.Notification notification) {
        try {
            notification.contentIntent.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
        settle(1);
    }

    /** The activity on top, or null once the app has closed them all. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The dialog showing on top, or null. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Taps the first shown view of the top window (a popup, a dialog or the activity) whose text is
     * that text; the touch goes to it or to its nearest clickable parent, as on a screen.
     */
    public void tap(String text) {
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View view = popup != null && popup.isShowing() ? find(popup.getContentView(), text) : null;
        if (view == null && dialog() != null) {
            view = find(dialog().getWindow().getDecorView(), text);
        }
        if (view == null) {
            view = find(top().getWindow().getDecorView(), text);
        }
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + screen());
        }
        // the touch goes to the innermost clickable view around the text
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View && !(target.getParent() instanceof android.widget.AdapterView)) {
            target = (View) target.getParent();
        }
        view = target.isClickable() ? target : view;
        if (view.getParent() instanceof android.widget.AdapterView) {
            // an item of a list (a dialog's choices): the list takes the click
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        settle(0.5);
    }

    /** Taps the view with that id (0: the row itself) in the list row of the top window that shows that text. */
    public void tapIn(String rowText, int id) {
        View row = row(rowText);
        (id == 0 ? row : row.findViewById(id)).performClick();
        settle(1);
    }

    /** The list row of the top window that shows that text. */
    public View row(String text) {
        View row = find(top().getWindow().getDecorView(), text);
        if (row == null) {
            throw new AssertionError("no \"" + text + "\" on " + screen());
        }
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView || row.getParent() instanceof android.widget.AdapterView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Taps the list row (the nearest clicked-on view) that shows that text inside root. */
    public void tapRow(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + screen());
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle(0.5);
    }

    /** Taps that text where a finger would: the nearest view holding it that takes clicks (a list row, a header). */
    public void tapRow(String text) {
        tapRow(top().getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown row of a list (a view group) that holds that text. */
    public static View row(View list, String text) {
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            if (texts(((ViewGroup) list).getChildAt(i)).contains(text)) {
                return ((ViewGroup) list).getChildAt(i);
            }
        }
        throw new AssertionError("no row \"" + text + "\" in " + texts(list));
    }

    /** The texts shown in a window, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The texts the top activity shows. */
    public List<String> shown() {
        return texts(top().getWindow().getDecorView());
    }

    /** The activity showing, its texts, the dialog over it and the dialog's texts. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity top = top();
        out.append("activity: ").append(top == null ? "(none, the app has closed)" : top.getClass().getName()).append('\n');
        if (top != null) {
            out.append("texts: ").append(texts(top.getWindow().getDecorView())).append('\n');
        }
        if (dialog() != null) {
            out.append("dialog: ").append(texts(dialog().getWindow().getDecorView())).append('\n');
        }
        return out.toString();
    }

    /** Draws the activity's window, and the dialog over it, into a PNG. */
    public void png(File file) throws IOException {
        View root = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog() != null) {
            View over = dialog().getWindow().getDecorView();
            canvas.translate((root.getWidth() - over.getWidth()) / 2f, (root.getHeight() - over.getHeight()) / 2f);
            over.draw(canvas);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static final String CAMERA = "phone.camera";
    private static File cameraPicture;

    /** The phone has a camera app, and a picture taken with it is that file. */
    public static void camera(File picture) {
        cameraPicture = picture;
        android.content.pm.ResolveInfo app = new android.content.pm.ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = CAMERA;
        app.activityInfo.name = CAMERA + ".Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), app);
    }

    /** Puts a picture (a small PNG of one colour) into the phone's gallery, newest first. */
    public static File addPicture(String name, int color) {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        List<File> pictures = new ArrayList<>(java.util.Arrays.asList(Gallery.pictures));
        pictures.add(0, file);
        gallery(pictures.toArray(new File[0]));
        return file;
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
