// The host's part of a phone under Robolectric: starts the activities the app asks for, lets time
// pass on the main looper while the network threads work, finishes what the app finishes, and
// reports the screen that shows.
package server;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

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
    /** Each open activity started for a result: the activity that asked and the intent. */
    private final java.util.Map<Activity, Object[]> forResult = new java.util.HashMap<>();

    /** Starts the launcher activity of the manifest and lets the start settle. */
    public Activity launch() {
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
                Activity caller = top();
                ShadowActivity.IntentForResult asked = caller == null ? null : shadowOf(caller).getNextStartedActivityForResult();
                open(next);
                if (asked != null && asked.intent.filterEquals(next) && top() != caller) {
                    forResult.put(top(), new Object[]{caller, next});
                } else if (asked != null && asked.intent.filterEquals(next) && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                    // nothing here handles it (a camera): the asker gets a cancelled result
                    shadowOf(caller).receiveResult(next, Activity.RESULT_CANCELED, null);
                }
            }
            grantAsked();
            ActivityController<? extends Activity> shown = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    Activity gone = stack.remove(i).pause().stop().destroy().get();
                    // the result goes back to the activity that asked for it
                    Object[] asker = forResult.remove(gone);
                    if (asker != null && !((Activity) asker[0]).isFinishing()) {
                        shadowOf((Activity) asker[0]).receiveResult((Intent) asker[1], shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
                    }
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
        top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    private void open(Intent intent) {
        if (intent.getComponent() == null) {
            android.content.pm.ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (found == null) {
                // outside the app; the system's permission screen is answered by grantAsked
                if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                    System.out.println("phone: no activity here for " + intent);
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
            if (stack.size() > 1 && !stack.get(stack.size() - 2).get().isFinishing()) {
                stack.get(stack.size() - 2).stop();
            }
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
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

    /** Taps the first shown view of the top window whose text is that text. */
    public void tap(String text) {
        View root = dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
        View view = find(root, text);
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

    /** The pictures in the phone's gallery, newest first. */
    private static final List<File> gallery = new ArrayList<>();

    /**
     * Puts a picture (a small PNG of one colour) into the phone's gallery, the media store where
     * the app's pickers look.
     */
    public static File addPicture(String name, int color) {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        gallery.add(0, file);
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(android.provider.MediaStore.AUTHORITY, new android.content.ContentProvider() {
            @Override
            public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
                android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
                for (File picture : uri.getPath().contains("images") ? gallery : new ArrayList<File>()) {
                    Object[] row = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        String column = projection[i];
                        row[i] = "_data".equals(column) ? picture.getAbsolutePath() : "_display_name".equals(column) ? picture.getName()
                                : "width".equals(column) ? 320 : "height".equals(column) ? 240 : "mime_type".equals(column) ? "image/png" : null;
                    }
                    cursor.addRow(row);
                }
                return cursor;
            }

            @Override
            public boolean onCreate() {
                return true;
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
        });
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
