package com.renlarel.common.view.stickyDecoration;

/**
 * Names the group of each list position; consecutive positions with the same name form one group.
 */
public interface GroupListener {

    /** The group's title, or null for a position without a group header. */
    String getGroupName(int position);
}
