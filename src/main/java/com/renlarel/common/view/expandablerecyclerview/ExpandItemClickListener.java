package com.renlarel.common.view.expandablerecyclerview;

/**
 * Row clicks of an expandable list, by parent index and child index within that parent.
 */
public interface ExpandItemClickListener {

    void onParentItemClickListener(int parentPosition);

    void onChildItemClickListener(int parentPosition, int childPosition);
}
