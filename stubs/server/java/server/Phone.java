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

    /** Starts the launcher activity of the manifest and lets the start settle. */
    public Activity launch() {
        // the phone's storage card is in, with 1 GB free
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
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
            idleMain();
            pause(40);
            idleMain();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                open(next);
            }
            grantAsked();
            ActivityController<? extends Activity> shown = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    stack.remove(i).pause().stop().destroy();
                }
            }
            if (!stack.isEmpty() && stack.get(stack.size() - 1) != shown) {
                stack.get(stack.size() - 1).restart().resume();
            }
            for (int ms = 0; ms < 100; ms += 10) {
                org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(10));
                idleMain();
            }
        }
        return top();
    }

    /**
     * Runs the main thread's due work. Work that keeps posting itself until some time has passed
     * (a scroller's animation) sees a millisecond pass every 20 runs, as frames do on a phone.
     */
    private static void idleMain() {
        ShadowLooper main = shadowOf(android.os.Looper.getMainLooper());
        for (int runs = 1; !main.isIdle(); runs++) {
            main.runOneTask();
            if (runs % 20 == 0) {
                org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            }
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
        view.performClick();
        settle(0.5);
    }

    /** Taps that text where a finger would: the nearest view holding it that takes clicks (a list row, a header). */
    public void tapRow(String text) {
        tapRow(top().getWindow().getDecorView(), text);
    }

    /** The same under root (a popup's view, say). */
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

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
