package com.lanvono.face2facecommon.live;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.renlarel.utils.ScreenUtils;
import com.lanvono.face2facecommon.R;

/**
 * Reward ("送花") animation of a student: a flower grows in the middle of the room, flies into the
 * student's avatar, and a "+1" then floats up over it and fades. Built for the views of the current
 * orientation.
 */
public class SongHuaAnimationUtil {
    private final Context context;
    private final ViewGroup rootLayout;
    private final View plusOneView;
    private final View avatarView;

    /**
     * @param rootLayout  layout the flower flies over
     * @param plusOneView the "+1" view, hidden until the flower arrives
     * @param avatarView  the student's avatar the flower flies to
     */
    public SongHuaAnimationUtil(Context context, ViewGroup rootLayout, View plusOneView, View avatarView) {
        this.context = context;
        this.rootLayout = rootLayout;
        this.plusOneView = plusOneView;
        this.avatarView = avatarView;
    }

    public void startAnimation() {
        if (rootLayout == null || avatarView == null) {
            return;
        }
        final ImageView flower = new ImageView(context);
        flower.setImageResource(R.mipmap.img_live_flower);
        int size = ScreenUtils.dip2px(context, 80);
        rootLayout.addView(flower, new ViewGroup.LayoutParams(size, size));

        // Positions are taken relative to the root layout, which the flower is placed in.
        int[] rootPos = new int[2];
        int[] avatarPos = new int[2];
        rootLayout.getLocationInWindow(rootPos);
        avatarView.getLocationInWindow(avatarPos);
        float startX = (rootLayout.getWidth() - size) / 2f;
        float startY = (rootLayout.getHeight() - size) / 2f;
        float endX = avatarPos[0] - rootPos[0] + (avatarView.getWidth() - size) / 2f;
        float endY = avatarPos[1] - rootPos[1] + (avatarView.getHeight() - size) / 2f;
        flower.setX(startX);
        flower.setY(startY);

        AnimatorSet grow = new AnimatorSet();
        grow.playTogether(ObjectAnimator.ofFloat(flower, "scaleX", 0f, 1f),
                ObjectAnimator.ofFloat(flower, "scaleY", 0f, 1f));
        grow.setInterpolator(new OvershootInterpolator());
        grow.setDuration(400);

        AnimatorSet fly = new AnimatorSet();
        fly.playTogether(ObjectAnimator.ofFloat(flower, "x", startX, endX),
                ObjectAnimator.ofFloat(flower, "y", startY, endY),
                ObjectAnimator.ofFloat(flower, "scaleX", 1f, 0.3f),
                ObjectAnimator.ofFloat(flower, "scaleY", 1f, 0.3f),
                ObjectAnimator.ofFloat(flower, "alpha", 1f, 0.4f));
        fly.setDuration(600);

        AnimatorSet all = new AnimatorSet();
        all.playSequentially(grow, fly);
        all.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rootLayout.removeView(flower);
                showPlusOne();
            }
        });
        all.start();
    }

    private void showPlusOne() {
        if (plusOneView == null) {
            return;
        }
        plusOneView.setVisibility(View.VISIBLE);
        AnimatorSet rise = new AnimatorSet();
        rise.playTogether(ObjectAnimator.ofFloat(plusOneView, "translationY", 0f, -ScreenUtils.dip2px(context, 30)),
                ObjectAnimator.ofFloat(plusOneView, "alpha", 1f, 0f));
        rise.setDuration(800);
        rise.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                plusOneView.setVisibility(View.GONE);
                plusOneView.setTranslationY(0f);
                plusOneView.setAlpha(1f);
            }
        });
        rise.start();
    }
}
