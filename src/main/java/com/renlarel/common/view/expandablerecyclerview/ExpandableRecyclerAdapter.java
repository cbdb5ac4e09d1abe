/*
 * Flattens a list of parents into adapter rows: each parent takes one row, plus one row per child
 * while it is expanded. mExpanded keeps one flag per parent, at the same index as mParentList.
 * Every position lookup walks the parents from the start and sums their rows, so its cost grows
 * with the parent count. Holders receive the adapter when they are created, so child holders can
 * turn their flat position back into parent and child indices. Expanding or collapsing changes the
 * flag and reports only the affected child rows.
 */
package com.renlarel.common.view.expandablerecyclerview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over parents, each followed by its children while it is expanded.
 * Subclasses create and bind the two kinds of holders; view types tell them apart through
 * {@link #isParentViewType(int)}.
 *
 * @param <P>   parent type
 * @param <C>   child type
 * @param <PVH> parent holder
 * @param <CVH> child holder
 */
public abstract class ExpandableRecyclerAdapter<P extends Parent<C>, C, PVH extends ParentViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;

    private List<P> mParentList;
    /**
     * Must stay the same length as mParentList; the constructor and setParentList build the two
     * together.
     */
    private final List<Boolean> mExpanded = new ArrayList<>();

    public ExpandableRecyclerAdapter(@NonNull List<P> parentList) {
        mParentList = parentList;
        for (P parent : parentList) {
            mExpanded.add(parent.isInitiallyExpanded());
        }
    }

    @NonNull
    public abstract PVH onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType);

    @NonNull
    public abstract CVH onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType);

    public abstract void onBindParentViewHolder(@NonNull PVH parentViewHolder, int parentPosition, @NonNull P parent);

    public abstract void onBindChildViewHolder(@NonNull CVH childViewHolder, int parentPosition, int childPosition, @NonNull C child);

    public int getParentViewType(int parentPosition) {
        return TYPE_PARENT;
    }

    public int getChildViewType(int parentPosition, int childPosition) {
        return TYPE_CHILD;
    }

    public boolean isParentViewType(int viewType) {
        return viewType == TYPE_PARENT;
    }

    @NonNull
    public List<P> getParentList() {
        return mParentList;
    }

    /**
     * Replaces the parents. With preserveExpansionState a parent already in the list keeps its
     * state; new ones start as isInitiallyExpanded says.
     */
    public void setParentList(@NonNull List<P> parentList, boolean preserveExpansionState) {
        List<Boolean> expanded = new ArrayList<>();
        for (P parent : parentList) {
            // Matching uses equals, so an equal parent carries over its state; when there are
            // duplicates, the first match's state is used.
            int old = preserveExpansionState ? mParentList.indexOf(parent) : -1;
            expanded.add(old >= 0 ? mExpanded.get(old) : parent.isInitiallyExpanded());
        }
        mParentList = parentList;
        mExpanded.clear();
        mExpanded.addAll(expanded);
        // The whole list is refreshed because rows may shift anywhere.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < mParentList.size(); i++) {
            count += 1 + visibleChildCount(i);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int parent = getParentIndex(position);
        int child = getChildIndex(position);
        // A child index of -1 marks the parent's own row.
        return child < 0 ? getParentViewType(parent) : getChildViewType(parent, child);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (isParentViewType(viewType)) {
            PVH holder = onCreateParentViewHolder(viewGroup, viewType);
            holder.mAdapter = this;
            return holder;
        }
        CVH holder = onCreateChildViewHolder(viewGroup, viewType);
        holder.mAdapter = this;
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int parent = getParentIndex(position);
        int child = getChildIndex(position);
        if (child < 0) {
            PVH parentHolder = (PVH) holder;
            // The holder is given its expansion state before the subclass binds it.
            parentHolder.setExpanded(mExpanded.get(parent));
            onBindParentViewHolder(parentHolder, parent, mParentList.get(parent));
        } else {
            onBindChildViewHolder((CVH) holder, parent, child, mParentList.get(parent).getChildList().get(child));
        }
    }

    /** Shows or hides the children of a parent. */
    void setParentExpanded(int parentPosition, boolean expanded) {
        // An unchanged state returns early, so rows are never inserted or removed twice.
        if (mExpanded.get(parentPosition) == expanded) {
            return;
        }
        // Example: parent 0 is expanded with 2 children and parent 1 is collapsed with 3; parent 1
        // sits at flat row 3, so expanding it inserts rows 4 to 6.
        int flat = flatPosition(parentPosition);
        int count = childCount(parentPosition);
        mExpanded.set(parentPosition, expanded);
        // With no children, only the flag changes; nothing is notified, not even the parent row.
        if (count > 0) {
            if (expanded) {
                notifyItemRangeInserted(flat + 1, count);
            } else {
                notifyItemRangeRemoved(flat + 1, count);
            }
        }
    }

    /** Parent index of the row at this list position. */
    int getParentIndex(int position) {
        // Example with that same list: position 2 falls within parent 0's 3 rows, so the result is
        // parent 0; position 3 becomes 0 after subtracting those 3 rows, so the result is parent
        // 1.
        for (int i = 0; i < mParentList.size(); i++) {
            int rows = 1 + visibleChildCount(i);
            if (position < rows) {
                return i;
            }
            position -= rows;
        }
        // Positions past the last row give NO_POSITION.
        return RecyclerView.NO_POSITION;
    }

    /** Child index of the row at this list position, -1 for a parent row. */
    int getChildIndex(int position) {
        for (int i = 0; i < mParentList.size(); i++) {
            int rows = 1 + visibleChildCount(i);
            if (position < rows) {
                // Row 0 of a parent's block is the parent itself, which gives -1; position 2 from
                // the example above gives child 1.
                return position - 1;
            }
            position -= rows;
        }
        return RecyclerView.NO_POSITION;
    }

    private int flatPosition(int parentPosition) {
        int flat = 0;
        for (int i = 0; i < parentPosition; i++) {
            flat += 1 + visibleChildCount(i);
        }
        return flat;
    }

    private int childCount(int parentPosition) {
        List<C> children = mParentList.get(parentPosition).getChildList();
        // A null child list counts as no children.
        return children == null ? 0 : children.size();
    }

    private int visibleChildCount(int parentPosition) {
        // Collapsed parents contribute no child rows.
        return mExpanded.get(parentPosition) ? childCount(parentPosition) : 0;
    }
}
