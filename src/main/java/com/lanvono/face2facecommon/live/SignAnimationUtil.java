/*
 * A single static factory builds a keyframe animator on translationX. The caller starts it and can
 * start the returned animator again.
 */
package com.lanvono.face2facecommon.live;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import com.renlarel.utils.ScreenUtils;

/**
 * The shake that draws the eye to the sign-in reminder.
 */
public class SignAnimationUtil {

    /** A half-second side-to-side shake of view, not started. */
    public static ObjectAnimator nope(View view) {
        float delta = ScreenUtils.dip2px(view.getContext(), 8);
        // Six swings alternate between -8 dp and +8 dp, 0.16 of the run apart (80 ms of the 500),
        // and the last keyframe returns to 0 so the view ends at rest.
        PropertyValuesHolder shake = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(0f, 0),
                Keyframe.ofFloat(.10f, -delta),
                Keyframe.ofFloat(.26f, delta),
                Keyframe.ofFloat(.42f, -delta),
                Keyframe.ofFloat(.58f, delta),
                Keyframe.ofFloat(.74f, -delta),
                Keyframe.ofFloat(.90f, delta),
                Keyframe.ofFloat(1f, 0));
        return ObjectAnimator.ofPropertyValuesHolder(view, shake).setDuration(500);
    }
}
