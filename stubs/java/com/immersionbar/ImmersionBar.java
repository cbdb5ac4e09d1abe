// Stand-in for the ImmersionBar library (not served here): a small working replacement on plain window APIs.
package com.immersionbar;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Status bar builder. The settings of one activity (or fragment) are kept between with() calls,
 * so a later builder changes only what it sets; init() applies them all to the host window:
 * content drawn under a coloured status bar, dark or light icons, and the keyboard mode.
 */
public class ImmersionBar {
    /** Bars by owner, both held weakly: the owner keeps its bar through its own field. */
    private static final Map<Object, WeakReference<ImmersionBar>> BARS = new WeakHashMap<>();
    /** Views already moved below the status bar by titleBar. */
    private static final Set<View> TITLE_BARS = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    private final Object owner;
    private final Activity activity;
    private int statusBarColor = Color.TRANSPARENT;
    private float statusBarAlpha;
    private boolean darkFont;
    private boolean keyboardEnable;
    private int keyboardMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
    private OnKeyboardListener keyboardListener;
    private KeyboardWatcher keyboardWatcher;

    private ImmersionBar(Object owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return of(activity, activity);
    }

    /**
     * Bars of a fragment keep their own settings and apply to the host activity's window. Before
     * the fragment is attached the bar does nothing.
     */
    public static ImmersionBar with(Fragment fragment) {
        return of(fragment, fragment.getActivity());
    }

    private static synchronized ImmersionBar of(Object owner, Activity activity) {
        WeakReference<ImmersionBar> ref = BARS.get(owner);
        ImmersionBar bar = ref == null ? null : ref.get();
        if (bar == null || bar.activity == null) {
            bar = new ImmersionBar(owner, activity);
            BARS.put(owner, new WeakReference<>(bar));
        }
        return bar;
    }

    /** Height in pixels of the system status bar. */
    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Only matters on API 19 (translucent navigation bar); later versions have nothing to do. */
    public ImmersionBar navigationBarWithKitkatEnable(boolean enable) {
        return this;
    }

    public ImmersionBar statusBarColor(String color) {
        statusBarColor = Color.parseColor(color);
        return this;
    }

    /** How much black is blended into the status bar colour (0 to 1). */
    public ImmersionBar statusBarAlpha(float alpha) {
        statusBarAlpha = alpha;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        return statusBarDarkFont(isDarkFont, 0f);
    }

    /**
     * Dark status bar icons. Where the system can't draw them (before API 23) the bar is darkened
     * by statusAlpha instead, so light icons stay readable.
     */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        darkFont = isDarkFont;
        statusBarAlpha = Build.VERSION.SDK_INT >= 23 ? 0f : statusAlpha;
        return this;
    }

    /**
     * Moves a title bar below the status bar: its top padding grows by the status bar height,
     * and a fixed height grows with it. A view is moved only once.
     */
    public ImmersionBar titleBar(View view) {
        if (view == null || activity == null || !TITLE_BARS.add(view)) {
            return this;
        }
        int height = getStatusBarHeight(activity);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.height > 0) {
            params.height += height;
            view.setLayoutParams(params);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height,
                view.getPaddingRight(), view.getPaddingBottom());
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    /** A WindowManager.LayoutParams.SOFT_INPUT_* mode, set on the window when the keyboard is enabled. */
    public ImmersionBar keyboardMode(int mode) {
        keyboardMode = mode;
        return this;
    }

    public ImmersionBar setOnKeyboardListener(OnKeyboardListener listener) {
        keyboardListener = listener;
        return this;
    }

    /** Applies the settings to the host window. */
    public void init() {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (darkFont && Build.VERSION.SDK_INT >= 23) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        window.setStatusBarColor(ColorUtils.blendARGB(statusBarColor, Color.BLACK, statusBarAlpha));
        if (keyboardEnable) {
            window.setSoftInputMode(keyboardMode);
            if (keyboardWatcher == null) {
                keyboardWatcher = new KeyboardWatcher();
                decor.getViewTreeObserver().addOnGlobalLayoutListener(keyboardWatcher);
            }
        }
    }

    /** Forgets this owner's settings and stops watching the keyboard. */
    public void destroy() {
        if (keyboardWatcher != null) {
            activity.getWindow().getDecorView().getViewTreeObserver()
                    .removeOnGlobalLayoutListener(keyboardWatcher);
        }
        keyboardWatcher = null;
        synchronized (ImmersionBar.class) {
            BARS.remove(owner);
        }
    }

    /**
     * Tells the listener when the visible part of the window shrinks by more than 15% (keyboard
     * shown) or grows back; the keyboard starts hidden.
     */
    private class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
        private int lastHeight;

        @Override
        public void onGlobalLayout() {
            View decor = activity.getWindow().getDecorView();
            Rect visible = new Rect();
            decor.getWindowVisibleDisplayFrame(visible);
            int diff = decor.getHeight() - visible.bottom;
            boolean popup = diff > decor.getHeight() * 0.15f;
            int height = popup ? diff : 0;
            if (height != lastHeight) {
                lastHeight = height;
                if (keyboardListener != null) {
                    keyboardListener.onKeyboardChange(popup, height);
                }
            }
        }
    }
}
