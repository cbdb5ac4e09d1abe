/*
 * Turns touches on the camera preview into camera control calls. A two-finger pinch drives zoom
 * through the living controller. A tap with no pinch asks for focus at that point and plays a
 * short animation on a focus marker child view. dispatchTouchEvent tracks the pinch and shares
 * mode, startDis and currentZoom with onTouchEvent, which reads mode on finger up to tell a tap
 * from a pinch. initZoomLayout must run first. Until it does, and whenever the broadcaster id
 * differs from getSwitchBigUser, touches go straight to FrameLayout.
 */
package com.lanvono.live.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvono.live.base.LivingCenterController;
import com.lanvono.live.base.LivingContract;
import com.lanvono.live.base.model.ZoomInfo;

public class ZoomFrameLayout extends FrameLayout {


    /**
     * MODE_INIT is set on each first finger down. MODE_ZOOM is set once a second finger lands
     * while zoom is allowed, and it lasts until the next first finger down, so the lift that ends
     * a pinch is not taken as a tap.
     */
    private static final int MODE_INIT = 0;
    private static final int MODE_ZOOM = 1;

    private int mode = MODE_INIT;

    /**
     * Finger spacing in pixels at the last processed pinch step; each move measures the zoom
     * change from here and then resets it.
     */
    private float startDis;

    /**
     * Last zoom level sent to the camera. It starts at 0 and is kept between gestures, so each
     * pinch continues from where the previous one stopped.
     */
    private float currentZoom;

    /**
     * Upper zoom limit from ZoomInfo. It is 0 when zoom is unsupported, which blocks entering
     * MODE_ZOOM.
     */
    private int mMaxZoom;

    private LivingContract.LivingController livingController;

    private FoucsView mFoucsView;
    private AnimatorSet focusAnimator;
    private boolean focusSupported;
    private boolean zoomSupported;
    private ZoomInfo zoomInfo;
    private String broadcasterId;

    public ZoomFrameLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    public ZoomFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ZoomFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mFoucsView = new FoucsView(getContext());
        mFoucsView.setVisibility(INVISIBLE);
        addView(mFoucsView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }


    /**
     * Supplies the controller and the broadcaster id that every touch event is compared against.
     */
    public void initZoomLayout(LivingCenterController mainCenterController) {
        livingController = mainCenterController.getLiController();
        broadcasterId = mainCenterController.getLiPresenter().getBroadcasterId();
    }

    /**
     * Reread on each first finger down. If getZoomInfo returns null, the earlier flags and
     * mMaxZoom stay as they were.
     */
    private void initZoomInfo() {
        zoomInfo = livingController.getZoomInfo();
        if (zoomInfo != null) {
            focusSupported = zoomInfo.isFocusSupported();
            zoomSupported = zoomInfo.isZoomSupported();
            if (zoomSupported) {
                mMaxZoom = zoomInfo.getmMaxZoom();
            } else {
                mMaxZoom = 0;
            }
        }
    }


    /**
     * Every path ends in super.dispatchTouchEvent, so children and onTouchEvent still see each
     * event; this method only watches the gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (livingController == null) {
            return super.dispatchTouchEvent(ev);
        }
        if (!broadcasterId.equals(livingController.getSwitchBigUser())) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                initZoomInfo();
                mode = MODE_INIT;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // mMaxZoom was refreshed by initZoomInfo at the preceding ACTION_DOWN.
                boolean support = mMaxZoom > 0;
                if (!support) {
                    return super.dispatchTouchEvent(ev);
                }
                mode = MODE_ZOOM;
                /** 计算两个手指间的距离 */
                startDis = distance(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_ZOOM) {
                    if (ev.getPointerCount() < 2) {
                        return super.dispatchTouchEvent(ev);
                    }
                    //只有同时触屏两个点的时候才执行
                    float endDis = distance(ev);// 结束距离
                    // Each 40 pixels of spacing change moves zoom by one step. Example: spacing
                    // grows from 200 to 280 with currentZoom 1, so scale is 80 / 40 = 2, then 3,
                    // which is kept if mMaxZoom is at least 3.
                    float scale = (endDis - startDis) / 40f;
                    if (scale >= 0) {
                        // 放大，倍数限制在 1 到摄像头最大缩放值之间
                        scale += currentZoom;
                        if (scale > mMaxZoom) {
                            scale = mMaxZoom;
                        }
                        // On a first pinch currentZoom is 0, so a 20 pixel spread gives 0.5, which
                        // is raised to 1 here.
                        if (scale < 1) {
                            scale = 1;
                        }
                        setCurrentZoom(scale);
                    } else {
                        // 缩小，倍数限制在 1 到摄像头最大缩放值之间
                        scale += currentZoom;
                        if (scale > mMaxZoom) {
                            scale = mMaxZoom;
                        }
                        if (scale < 1) {
                            scale = 1;
                        }
                        setCurrentZoom(scale);
                    }
                    // Resetting the baseline makes each move apply only the spacing change since
                    // the previous move.
                    startDis = endDis;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * 调整当前缩放比例
     *
     * @param scale 缩放倍数
     */
    private void setCurrentZoom(float scale) {
        currentZoom = scale;
        livingController.setCameraZoom(scale);
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //手指触碰控件时候，根据坐标来手动对焦
        if (livingController == null) {
            return super.onTouchEvent(event);
        }
        if (!broadcasterId.equals(livingController.getSwitchBigUser())) {
            return super.onTouchEvent(event);
        }
        // Action 1 is ACTION_UP; together with the mode check, focus fires only for a lift that
        // ends a gesture with no pinch in it.
        if (event.getAction() == 1 && mode != MODE_ZOOM) {
            livingController.setCameraFocus(event.getX(), event.getY());
            handlerFoucs(event.getX(), event.getY());
        }

        // Returning true claims the ACTION_DOWN, which lets this view receive the later ACTION_UP
        // that triggers focus.
        return true;
    }

    /**
     * 计算两个手指间的距离
     */
    private float distance(MotionEvent event) {
        // Reads pointer indices 0 and 1, so at least two pointers are needed; ACTION_POINTER_DOWN
        // ensures this and the move branch checks it.
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        /** 使用勾股定理返回两点之间的距离 */
        return (float) Math.sqrt(x * x + y * y);
    }

    private void handlerFoucs(final float x, final float y) {
        // Cancel fires the old animation's onAnimationEnd, which hides the marker, so it must run
        // before the marker is made visible again.
        if (focusAnimator != null) {
            focusAnimator.cancel();
        }
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        mFoucsView.setVisibility(View.VISIBLE);
        float left = x;
        float top = y;
        // The point is clamped by half the marker width on both axes to keep the marker inside
        // this layout. Example: with a 200 pixel marker and a tap at x 50, left becomes 100 and
        // setX gets 0.
        if (left < mFoucsView.getWidth() / 2) {
            left = mFoucsView.getWidth() / 2;
        }
        if (left > width - mFoucsView.getWidth() / 2) {
            left = width - mFoucsView.getWidth() / 2;
        }
        if (top < mFoucsView.getWidth() / 2) {
            top = mFoucsView.getWidth() / 2;
        }
        if (top > height - mFoucsView.getWidth() / 2) {
            top = height - mFoucsView.getWidth() / 2;
        }
        mFoucsView.setX(left - (mFoucsView.getWidth() / 2));
        mFoucsView.setY(top - (mFoucsView.getHeight() / 2));
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mFoucsView, "scaleX", 1, 0.6f);
        //设置动画的初始大小为1，结束大小为0.6
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mFoucsView, "scaleY", 1, 0.6f);
        //设置动画的初始大小为1，结束大小为0.6
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mFoucsView, "alpha", 1, 0.4f, 1f, 0.4f, 1f, 0.4f, 1f);
        //一闪一闪的效果
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY).before(alpha);//设置动画的执行顺序
        // This value applies to each child animation, so the scale step and then the blink make
        // about 600 ms in total.
        animatorSet.setDuration(300);
        //设置每个动画时长
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mFoucsView.setVisibility(View.INVISIBLE);
                //重置为不显示哦
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });//动画结束时隐藏对焦框
        focusAnimator = animatorSet;
        animatorSet.start();//执行动画
    }


}
