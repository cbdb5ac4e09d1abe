// Stand-in for aakira's expandable-layout (not served here): listener with empty default callbacks.
package com.github.aakira.expandablelayout;

/**
 * Expand / collapse events of an expandable layout; override the ones needed.
 */
public abstract class ExpandableLayoutListenerAdapter {

    public void onAnimationStart() {
    }

    public void onAnimationEnd() {
    }

    /** Before the layout starts to open. */
    public void onPreOpen() {
    }

    /** Before the layout starts to close. */
    public void onPreClose() {
    }

    /** The layout is fully open. */
    public void onOpened() {
    }

    /** The layout is fully closed. */
    public void onClosed() {
    }
}
