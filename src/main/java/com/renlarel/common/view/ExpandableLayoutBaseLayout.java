/*
 * Animates its height between 0 and its content height each time toggle() runs, starting gone
 * after inflation. Each toggle flips mExpanded at once, cancels any running animation, and drives
 * the height through layout params frame by frame. When an animation finishes uncancelled, the
 * height goes back to WRAP_CONTENT and the listener hears onAnimationEnd plus onOpened or
 * onClosed. Before every move it hears onAnimationStart plus onPreOpen or onPreClose.
 */
package com.renlarel.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter;

/**
 * A LinearLayout that starts closed (gone) and opens or closes with a height animation on
 * {@link #toggle()}, telling the listener before and after each move.
 */
public class ExpandableLayoutBaseLayout extends LinearLayout {

    /**
     * Optional. With none set, only the animation runs.
     */
    private ExpandableLayoutListenerAdapter mListener;
    /**
     * The target state, flipped as soon as toggle starts rather than when its animation ends.
     */
    private boolean mExpanded;
    /**
     * The running animation, or null when none is running.
     */
    private ValueAnimator mAnimator;

    public ExpandableLayoutBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setVisibility(GONE);
    }

    public void setListener(ExpandableLayoutListenerAdapter listener) {
        mListener = listener;
    }

    /** Opens a closed layout, closes an open one. */
    public void toggle() {
        // The cancelled animator's own listener marks itself cancelled, so its end step is skipped
        // and this toggle decides the final state.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        final boolean open = !mExpanded;
        mExpanded = open;
        int from;
        int to;
        if (open) {
            setVisibility(VISIBLE);
            // while gone it has no width yet: take the room the parent gives it
            ViewGroup parent = (ViewGroup) getParent();
            // For example, a 1080px parent with 30px padding on each side and a 20px margin on
            // each side gives 980px.
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            if (getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
                width -= lp.leftMargin + lp.rightMargin;
            }
            // An unspecified height measures the full content height to open to.
            measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Opening always starts from 0, even when it interrupts a half-closed animation.
            from = 0;
            to = getMeasuredHeight();
        } else {
            // Closing starts from the current height, so interrupting an opening continues from
            // where it was.
            from = getHeight();
            to = 0;
        }
        if (mListener != null) {
            mListener.onAnimationStart();
            if (open) {
                mListener.onPreOpen();
            } else {
                mListener.onPreClose();
            }
        }
        // The start height is set before the first frame, so a layout just made visible does not
        // show at full height first.
        setHeight(from);
        mAnimator = ValueAnimator.ofInt(from, to);
        mAnimator.setDuration(300);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeight((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared so the next toggle does not cancel an animator that has already
                // finished.
                mAnimator = null;
                if (mCanceled) {
                    return;
                }
                // WRAP_CONTENT lets an open layout follow later changes in its content.
                setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                if (!open) {
                    // Gone once closed, matching the state after inflation.
                    setVisibility(GONE);
                }
                if (mListener != null) {
                    mListener.onAnimationEnd();
                    if (open) {
                        mListener.onOpened();
                    } else {
                        mListener.onClosed();
                    }
                }
            }
        });
        mAnimator.start();
    }

    private void setHeight(int height) {
        // Needs layout params, so the view must already be inside a parent.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = height;
        setLayoutParams(params);
    }
}
