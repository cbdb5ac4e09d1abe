package com.renlarel.common.view.expandablerecyclerview;

import java.util.List;

/**
 * A top-level row of an {@link ExpandableRecyclerAdapter} with the child rows under it.
 */
public interface Parent<C> {

    /** The children; null counts as none. */
    List<C> getChildList();

    /** Whether the children show when the parent is first given to the adapter. */
    boolean isInitiallyExpanded();
}
