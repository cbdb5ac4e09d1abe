package com.lanvono.live.util;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Animations of the live room's bars. A bar's tag tells its state: true open, false closed.
 */
public class LivingAnimationUtil {
    private static final long DURATION = 300;

    /** Slides the bar down into place from above; the caller makes it visible. */
    public static void toTopOpen(View view) {
        view.setTag(true);
        view.startAnimation(slide(-1f, 0f));
    }

    /** Slides the bar up out of sight, then hides it (unless opened meanwhile). */
    public static void toTopClose(final View view) {
        view.setTag(false);
        Animation animation = slide(0f, -1f);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (Boolean.FALSE.equals(view.getTag())) {
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    /** Blinks the wait-list reminder while someone waits (start); otherwise hides it. */
    public static void startCellmindAnim(Context context, View view, boolean start) {
        if (start) {
            view.setVisibility(View.VISIBLE);
            if (view.getAnimation() == null) {
                AlphaAnimation blink = new AlphaAnimation(1f, 0.2f);
                blink.setDuration(500);
                blink.setRepeatMode(Animation.REVERSE);
                blink.setRepeatCount(Animation.INFINITE);
                view.startAnimation(blink);
            }
        } else {
            view.clearAnimation();
            view.setVisibility(View.GONE);
        }
    }

    private static Animation slide(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        return animation;
    }
}
