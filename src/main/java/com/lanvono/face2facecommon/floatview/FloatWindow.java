/*
 * Keeps one floating window for the whole app in static state and moves it between screens as they
 * come and go. A Builder gathers the view, size, position, drag mode, filter and snap-back
 * animation; build() discards any earlier window and makes a FloatLayout, and show() must follow
 * to put it on a screen. FloatLayout wraps the view, adds itself to the top screen's window
 * manager, and through application lifecycle callbacks leaves a screen when it pauses and joins
 * the next one when it resumes. Dragging updates the layout params and the shared sCurrentX and
 * sCurrentY, and on release the window is animated back inside the display. dismiss() hides the
 * window but keeps it, while destory() releases it and forgets it.
 */
package com.lanvono.face2facecommon.floatview;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.renlarel.base.BaseApplication;
import com.lanvono.face2facecommon.live.LivingFloatView;

/**
 * The one floating window of the app (the live room's small window). It is an application window
 * added to the window of the screen on top, and moves to the next screen when that one pauses.
 * Usage: {@code FloatWindow.with(ctx).setView(v).setWidth(w)...build(); FloatWindow.get().show();}
 */
public class FloatWindow {
    /** Move type of a window the user cannot drag. */
    private static final int MOVE_FIXED = 0;

    /**
     * Every static method acts on the window built last; build() replaces it and destory() sets it
     * back to null.
     */
    private static FloatLayout sWindow;
    /** Last position of a window, kept for the next one; (0, 0) when none was shown yet. */
    private static int sCurrentX;
    private static int sCurrentY;

    /**
     * Each call gives a fresh Builder; nothing changes until build() is called on it.
     */
    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * The window built last, or null after destory.
     */
    public static IFloatWindow get() {
        return sWindow;
    }

    /**
     * Set by build() and by every drag or snap-back step, and not reset by destory(), so it gives
     * the last left edge in pixels even after the window is gone.
     */
    public static int getCurrentX() {
        return sCurrentX;
    }

    public static int getCurrentY() {
        return sCurrentY;
    }

    /**
     * Takes the window off the screen; get() still returns it with its view.
     */
    public static void dismiss() {
        // Hiding clears the wanted flag, so resumed screens do not bring the window back until
        // show() is called again.
        if (sWindow != null) {
            sWindow.hide();
        }
    }

    /**
     * Takes the window off the screen and forgets it; its view is left as it is.
     */
    public static void destory() {
        if (sWindow != null) {
            // release() also unregisters the lifecycle callbacks, so the forgotten layout stops
            // reacting to screens.
            sWindow.release();
            sWindow = null;
        }
    }

    /**
     * Closes the window and ends what its view plays (the live room's stream and learning time).
     */
    public static void destoryAllResource() {
        // The check is by type, so only a live-room view has its playback ended; any other view is
        // just taken off the screen.
        if (sWindow != null && sWindow.getView() instanceof LivingFloatView) {
            ((LivingFloatView) sWindow.getView()).destoryAllRescource();
        }
        destory();
    }

    public static class Builder {
        private final Context context;
        private View view;
        /**
         * Defaults: wrap-content size, position (0, 0), fixed, follows every screen, and a 300 ms
         * snap-back with the animator's default interpolator.
         */
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int x;
        private int y;
        private int moveType = MOVE_FIXED;
        private boolean filter;
        private long duration = 300;
        private TimeInterpolator interpolator;

        Builder(Context context) {
            // The application context is kept because FloatLayout casts it to Application to
            // register lifecycle callbacks.
            this.context = context.getApplicationContext();
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * x and y are pixel offsets from the top-left corner, since FloatLayout uses TOP|START
         * gravity.
         */
        public Builder setX(int x) {
            this.x = x;
            return this;
        }

        public Builder setY(int y) {
            this.y = y;
            return this;
        }

        /**
         * MOVE_FIXED, or any other value for a window the user can drag.
         */
        public Builder setMoveType(int moveType) {
            this.moveType = moveType;
            return this;
        }

        /**
         * true: the window stays on the screen it was first shown on; false: it follows every screen.
         */
        public Builder setFilter(boolean filter) {
            this.filter = filter;
            return this;
        }

        /**
         * Animation that brings a window dragged off the edge back on the screen.
         */
        public Builder setMoveStyle(long duration, TimeInterpolator interpolator) {
            this.duration = duration;
            this.interpolator = interpolator;
            return this;
        }

        /**
         * Replaces any earlier window; show() puts the new one on the screen.
         */
        public void build() {
            // The old window is destroyed first, which unregisters its callbacks and takes it off
            // its screen; only then does the new position become the current one.
            destory();
            sWindow = new FloatLayout(this);
            sCurrentX = x;
            sCurrentY = y;
        }
    }

    /**
     * A frame around the caller's view that is both the window content and the lifecycle listener;
     * host is the screen it is on now, firstHost the first screen it was ever added to, and wanted
     * records whether show() is in force.
     */
    private static class FloatLayout extends FrameLayout implements IFloatWindow, Application.ActivityLifecycleCallbacks {
        private final Builder builder;
        private final View view;
        private final WindowManager.LayoutParams params;
        private final int touchSlop;
        private Activity host;
        private Activity firstHost;
        private boolean wanted;
        private float downX;
        private float downY;
        private int startX;
        private int startY;
        private boolean dragging;

        FloatLayout(Builder builder) {
            super(builder.context);
            this.builder = builder;
            this.view = builder.view;
            // A view can have only one parent, so it is taken out of any layout it sits in before
            // being wrapped; otherwise addView would throw.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Not focusable and not touch-modal, so keys and touches outside the window reach the
            // screen below it.
            params = new WindowManager.LayoutParams(builder.width, builder.height,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.START;
            params.x = builder.x;
            params.y = builder.y;
            // The system distance a finger must travel before a gesture counts as a drag.
            touchSlop = ViewConfiguration.get(builder.context).getScaledTouchSlop();
            ((Application) builder.context).registerActivityLifecycleCallbacks(this);
        }

        @Override
        public void show() {
            wanted = true;
            // With no top screen, or one that is finishing, nothing is added now; because wanted
            // is already set, the next resumed screen adds it.
            Activity top = BaseApplication.getInstance().getTopActivity();
            if (top != null && !top.isFinishing()) {
                attach(top);
            }
        }

        @Override
        public View getView() {
            return view;
        }

        void hide() {
            wanted = false;
            detach();
        }

        void release() {
            hide();
            ((Application) builder.context).unregisterActivityLifecycleCallbacks(this);
            // The caller's view is taken out so it can be given a new parent later.
            removeView(view);
        }

        private void attach(Activity activity) {
            // Skips when already on this screen and, with filter on, any screen other than the
            // first host; firstHost stays null until an add succeeds.
            if (host == activity || (builder.filter && firstHost != null && firstHost != activity)) {
                return;
            }
            // The window sits on one screen at a time, so it leaves the previous host before
            // joining the new one.
            detach();
            try {
                activity.getWindowManager().addView(this, params);
                host = activity;
                if (firstHost == null) {
                    firstHost = activity;
                }
            } catch (RuntimeException e) {
                // If adding throws, host stays null and firstHost unchanged, so a later resume
                // tries again.
                e.printStackTrace();
            }
        }

        private void detach() {
            if (host != null) {
                try {
                    // removeViewImmediate removes the view at once, so it is free to be added to
                    // another screen's window manager in the same attach call.
                    host.getWindowManager().removeViewImmediate(this);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                // host is cleared even when removal fails, so later attach calls are not blocked
                // by it.
                host = null;
            }
        }

        private void moveTo(int x, int y) {
            params.x = x;
            params.y = y;
            // The static position follows every move, so callers can read it back through
            // getCurrentX and getCurrentY.
            sCurrentX = x;
            sCurrentY = y;
            // While detached only the params change; the new position takes effect on the next
            // addView.
            if (host != null) {
                host.getWindowManager().updateViewLayout(this, params);
            }
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Taps still reach the view's buttons; a drag beyond the touch slop moves the window.
            if (builder.moveType == MOVE_FIXED) {
                return false;
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getRawX();
                    downY = ev.getRawY();
                    startX = params.x;
                    startY = params.y;
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // With a slop of 16 px, a 10 px move leaves the tap to the child; a 20 px move
                    // sets dragging, and from then on the events go to onTouchEvent.
                    if (Math.abs(ev.getRawX() - downX) > touchSlop || Math.abs(ev.getRawY() - downY) > touchSlop) {
                        dragging = true;
                    }
                    break;
                default:
                    break;
            }
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (builder.moveType == MOVE_FIXED) {
                // A fixed window keeps the frame's ordinary touch handling.
                return super.onTouchEvent(ev);
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getRawX();
                    downY = ev.getRawY();
                    startX = params.x;
                    startY = params.y;
                    // Returning true on DOWN claims a gesture that no child took, so its later
                    // moves arrive here.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Start position plus the finger's raw travel: start (100, 200) with the
                    // finger going from (50, 50) to (80, 40) gives (130, 190).
                    moveTo(startX + (int) (ev.getRawX() - downX), startY + (int) (ev.getRawY() - downY));
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    // A drag can leave the window partly off the display; the release pulls it
                    // back.
                    keepOnScreen();
                    return true;
                default:
                    return true;
            }
        }

        /** Animates the window back inside the screen when it was dragged past an edge. */
        private void keepOnScreen() {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            final int fromX = params.x;
            final int fromY = params.y;
            // Clamps the left edge into 0 to display width minus window width: on a 1080 px
            // display with a 300 px window, x 900 becomes 780 and x -40 becomes 0.
            final int toX = Math.max(0, Math.min(fromX, metrics.widthPixels - getWidth()));
            final int toY = Math.max(0, Math.min(fromY, metrics.heightPixels - getHeight()));
            if (toX == fromX && toY == fromY) {
                return;
            }
            // Animates a fraction from 0 to 1 and moves by that share of the distance between the
            // two points; each step goes through moveTo, so the stored position follows.
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(builder.duration);
            if (builder.interpolator != null) {
                animator.setInterpolator(builder.interpolator);
            }
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float f = (float) animation.getAnimatedValue();
                    moveTo(fromX + (int) ((toX - fromX) * f), fromY + (int) ((toY - fromY) * f));
                }
            });
            animator.start();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // A resumed screen takes the window only while show() is in force; with filter on,
            // attach turns away every screen but the first host.
            if (wanted) {
                attach(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Only the current host's pause matters; the window leaves it and waits for the next
            // resume.
            if (activity == host) {
                detach();
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity == host) {
                detach();
            }
            // With filter on, the window stops being wanted once its first host is destroyed.
            if (activity == firstHost && builder.filter) {
                hide();
            }
        }

        /**
         * Adding and removing follow resume, pause and destroy alone, so these callbacks have
         * nothing to do.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
