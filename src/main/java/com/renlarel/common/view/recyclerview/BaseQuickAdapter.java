package com.renlarel.common.view.recyclerview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.renlarel.common.view.recyclerview.loadmore.LoadMoreContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items, one layout per row. Rows in order: one header row
 * (a vertical LinearLayout holding every view given to addHeaderView), the data rows (or the empty
 * view while the data is empty), one footer row, and the load-more footer of the load-more
 * container, whose showing asks the container for the next page.
 * <p>
 * Positions given to the item click listener, getItem and remove are data positions (header not
 * counted).
 */
public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    // View types of the extra rows; data rows use their layout id or their item type.
    private static final int HEADER_VIEW = 0x10000111;
    private static final int EMPTY_VIEW = 0x10000222;
    private static final int FOOTER_VIEW = 0x10000333;
    private static final int LOADING_VIEW = 0x10000444;

    protected Context mContext;
    private final int mLayoutResId;
    protected List<T> mData;
    protected OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private View mEmptyView;
    private boolean mHeadAndEmpty;
    private LoadMoreContainer mLoadMoreContainer;
    private boolean mOpenAnimation;
    private int mLastAnimatedPosition = -1;

    /**
     * The list is kept, not copied, so whoever else holds it (a load-more container) sees the same
     * items. A null list starts an empty one.
     */
    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    /**
     * Binds one data row. The base binds nothing; subclasses fill the row's views.
     */
    protected void convert(BaseViewHolder helper, T item) {
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    /**
     * Shows this list from now on (the adapter keeps the given list).
     */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Replaces the items of the current list by the given ones, keeping the list itself, which a
     * load-more container may share.
     */
    public void setAllNewData(List<T> data) {
        if (data != mData) {
            mData.clear();
            if (data != null) {
                mData.addAll(data);
            }
        }
        mLastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public void remove(int position) {
        mData.remove(position);
        notifyItemRemoved(position + getHeaderLayoutCount());
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        onRecyclerViewItemClickListener = listener;
    }

    /**
     * Data rows fade in the first time they are shown.
     */
    public void openLoadAnimation() {
        mOpenAnimation = true;
    }

    /**
     * Adds the container's footer after the data; the container is asked for the next page each
     * time that footer comes into view.
     */
    public void setLoadMoreContainer(LoadMoreContainer loadMoreContainer) {
        mLoadMoreContainer = loadMoreContainer;
        notifyDataSetChanged();
    }

    /**
     * Shows emptyView in place of the rows while the data is empty; isHeadAndEmpty keeps the header
     * above it.
     */
    public void setEmptyView(boolean isHeadAndEmpty, View emptyView) {
        mHeadAndEmpty = isHeadAndEmpty;
        mEmptyView = emptyView;
        notifyDataSetChanged();
    }

    public void addHeaderView(View header) {
        if (mHeaderLayout == null) {
            mHeaderLayout = newRowLayout(header.getContext());
        }
        mHeaderLayout.addView(header);
        notifyDataSetChanged();
    }

    /**
     * Removes the header row and all its views.
     */
    public void remoteHeadView() {
        if (mHeaderLayout != null) {
            mHeaderLayout.removeAllViews();
            mHeaderLayout = null;
            notifyDataSetChanged();
        }
    }

    /**
     * The layout holding the header views, or null before the first addHeaderView.
     */
    public LinearLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    /**
     * Rows ahead of the data: 1 while a header is shown, else 0.
     */
    public int getHeaderLayoutCount() {
        return mHeaderLayout == null || (isEmptyShown() && !mHeadAndEmpty) ? 0 : 1;
    }

    public int getHeaderViewsCount() {
        return getHeaderLayoutCount();
    }

    public void addFooterView(View footer) {
        if (mFooterLayout == null) {
            mFooterLayout = newRowLayout(footer.getContext());
        }
        mFooterLayout.addView(footer);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + bodyCount() + (mFooterLayout == null ? 0 : 1)
                + (mLoadMoreContainer == null || isEmptyShown() ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        position -= getHeaderLayoutCount();
        if (position < 0) {
            return HEADER_VIEW;
        }
        if (position < bodyCount()) {
            return isEmptyShown() ? EMPTY_VIEW : getDefItemViewType(position);
        }
        position -= bodyCount();
        return position == 0 && mFooterLayout != null ? FOOTER_VIEW : LOADING_VIEW;
    }

    /**
     * View type of the data row at this data position: the layout id.
     */
    protected int getDefItemViewType(int position) {
        return mLayoutResId;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (isExtraRow(viewType)) {
            // The row's view is put into this frame on bind, so a pooled holder shows the view
            // set last.
            FrameLayout frame = new FrameLayout(mContext);
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new BaseViewHolder(frame);
        }
        return createBaseViewHolder(parent, viewType);
    }

    /**
     * Holder of a data row; viewType is the layout id (see getDefItemViewType).
     */
    protected BaseViewHolder createBaseViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(getItemView(viewType, parent));
    }

    protected View getItemView(int layoutResId, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (isExtraRow(viewType)) {
            bindExtraRow((FrameLayout) holder.itemView, viewType);
            return;
        }
        if (onRecyclerViewItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRecyclerViewItemClickListener != null) {
                        onRecyclerViewItemClickListener.onItemClick(v,
                                holder.getLayoutPosition() - getHeaderLayoutCount());
                    }
                }
            });
        }
        convert(holder, mData.get(position - getHeaderLayoutCount()));
        if (mOpenAnimation && position > mLastAnimatedPosition) {
            ObjectAnimator.ofFloat(holder.itemView, "alpha", 0f, 1f).setDuration(300).start();
            mLastAnimatedPosition = position;
        }
    }

    private static boolean isExtraRow(int viewType) {
        return viewType == HEADER_VIEW || viewType == EMPTY_VIEW || viewType == FOOTER_VIEW
                || viewType == LOADING_VIEW;
    }

    private void bindExtraRow(FrameLayout frame, int viewType) {
        View view = viewType == HEADER_VIEW ? mHeaderLayout : viewType == EMPTY_VIEW ? mEmptyView
                : viewType == FOOTER_VIEW ? mFooterLayout : mLoadMoreContainer.getFooterView();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);
        }
        // The frame takes the view's height, so an empty view of MATCH_PARENT fills the list.
        frame.getLayoutParams().height = lp.height;
        if (view.getParent() != frame) {
            frame.removeAllViews();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            frame.addView(view);
        }
        if (viewType == LOADING_VIEW) {
            // Posted: the container's handler may change the data, which a bind must not do.
            final LoadMoreContainer container = mLoadMoreContainer;
            frame.post(new Runnable() {
                @Override
                public void run() {
                    container.onReachEnd();
                }
            });
        }
    }

    private boolean isEmptyShown() {
        return mEmptyView != null && mData.isEmpty();
    }

    private int bodyCount() {
        return isEmptyShown() ? 1 : mData.size();
    }

    private static LinearLayout newRowLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }

    public interface OnRecyclerViewItemClickListener {
        /**
         * @param position data position of the clicked row
         */
        void onItemClick(View view, int position);
    }
}
