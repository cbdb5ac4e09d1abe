/*
 * Implements all five TransitionListener callbacks with empty bodies, so a subclass overrides only
 * the events it needs and the rest are ignored. TargetApi marks it for Lollipop, the level that
 * brought android.transition.
 */
package com.lanvono.face2facecommon.player;

import android.annotation.TargetApi;
import android.os.Build;
import android.transition.Transition;

/**
 * A Transition.TransitionListener doing nothing, to override only the events wanted.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class OnTransitionListener implements Transition.TransitionListener {

    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}
