package com.renlarel.factory.bean;

/**
 * Next request of a list paged both ways from an anchor order value.
 */
public class TwoFrontPagerAble {

    public enum Direction {
        /** Items before the anchor. */
        UP,
        /** Items after the anchor. */
        DOWN
    }

    public Direction direction = Direction.DOWN;
    /**
     * Order value to page from; null loads from the start.
     */
    public Long anchor;
}
