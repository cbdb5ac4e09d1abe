// Stand-in for SmartRefreshLayout 1.x (not served here): pull-to-refresh / pull-to-load container.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Holds a content view and, when the layout declares them, a {@link MaterialHeader} and a
 * {@link ClassicsFooter}. Pulling down while the content is at its top past the trigger distance
 * calls the refresh listener; pulling up at its bottom calls the load-more listener. The header or
 * footer stays shown until finishRefresh() / finishLoadMore().
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final float DRAG_RATE = 0.5f;

    private View mHeader;
    private View mFooter;
    private View mContent;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableHeaderTranslationContent = true;
    private boolean mEnableAutoLoadMore = true;
    private boolean mNoMoreData;
    private boolean mRefreshing;
    private boolean mLoading;

    private final int mTouchSlop;
    private final float mTriggerDistance;
    private float mDownY;
    /** 1 while dragging down, -1 while dragging up, 0 otherwise. */
    private int mDragDirection;
    private float mOffset;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = 60 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // In this stub, only MaterialHeader and ClassicsFooter children are taken as header
            // and footer. SmartRefreshLayout also accepts other views that implement its header
            // and footer interfaces.
            if (child instanceof MaterialHeader) {
                mHeader = child;
                placeEdge(child, Gravity.TOP);
            } else if (child instanceof ClassicsFooter) {
                mFooter = child;
                placeEdge(child, Gravity.BOTTOM);
            } else if (mContent == null) {
                mContent = child;
            }
        }
        if (mHeader != null) {
            mHeader.bringToFront();
        }
        if (mFooter != null) {
            mFooter.bringToFront();
        }
    }

    private static void placeEdge(View child, int gravity) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        lp.gravity = gravity | Gravity.CENTER_HORIZONTAL;
        child.setLayoutParams(lp);
        child.setVisibility(INVISIBLE);
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    /** Whether the content moves down with the header while pulling. */
    public SmartRefreshLayout setEnableHeaderTranslationContent(boolean enabled) {
        mEnableHeaderTranslationContent = enabled;
        return this;
    }

    /** Whether reaching the bottom while pulling up loads more at once, without the full pull. */
    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    /** No over-scroll bounce is drawn here, so this only accepts the setting. */
    public SmartRefreshLayout setEnableOverScrollBounce(boolean enabled) {
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            // The stub resets every offset at once, without animation. SmartRefreshLayout animates
            // the header closed.
            moveTo(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (mLoading) {
            mLoading = false;
            moveTo(0);
        }
        return this;
    }

    @Override
    public RefreshLayout resetNoMoreData() {
        mNoMoreData = false;
        return this;
    }

    private boolean canPullDown() {
        return mRefreshListener != null && isEnabled()
                && (mContent == null || !mContent.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        return mLoadMoreListener != null && !mNoMoreData && isEnabled()
                && mContent != null && !mContent.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing || mLoading) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && canPullDown()) {
                    mDragDirection = 1;
                } else if (dy < -mTouchSlop && canPullUp()) {
                    mDragDirection = -1;
                }
                if (mDragDirection != 0) {
                    mDownY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == 0 && !mRefreshing && !mLoading) {
                    onInterceptTouchEvent(ev);
                }
                if (mDragDirection != 0) {
                    float offset = (ev.getY() - mDownY) * DRAG_RATE;
                    moveTo(mDragDirection > 0 ? Math.max(0, offset) : Math.min(0, offset));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return true;
        }
    }

    private void release() {
        int direction = mDragDirection;
        mDragDirection = 0;
        if (direction == 0) {
            return;
        }
        if (direction > 0 && mOffset >= mTriggerDistance) {
            mRefreshing = true;
            moveTo(mHeader != null ? mHeader.getHeight() : 0);
            mRefreshListener.onRefresh(this);
        } else if (direction < 0 && (mEnableAutoLoadMore || -mOffset >= mTriggerDistance)) {
            mLoading = true;
            moveTo(mFooter != null ? -mFooter.getHeight() : 0);
            mLoadMoreListener.onLoadMore(this);
        } else {
            moveTo(0);
        }
    }

    /** Places header, content and footer for a pull of offset pixels (down > 0, up < 0). */
    private void moveTo(float offset) {
        mOffset = offset;
        if (mHeader != null) {
            mHeader.setVisibility(offset > 0 || mRefreshing ? VISIBLE : INVISIBLE);
            mHeader.setTranslationY(Math.min(0, offset - mHeader.getHeight()));
        }
        if (mFooter != null) {
            mFooter.setVisibility(offset < 0 || mLoading ? VISIBLE : INVISIBLE);
            mFooter.setTranslationY(Math.max(0, offset + mFooter.getHeight()));
        }
        if (mContent != null) {
            mContent.setTranslationY(offset > 0 && !mEnableHeaderTranslationContent ? 0 : offset);
        }
    }
}
