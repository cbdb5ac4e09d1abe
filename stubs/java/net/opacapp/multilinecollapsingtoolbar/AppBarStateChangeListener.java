// Stand-in for the multi-line collapsing toolbar's app bar listener (not served here): reports expanded / collapsed / in between.
package net.opacapp.multilinecollapsingtoolbar;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Turns AppBarLayout offsets into states and calls {@link #onStateChanged} when the state changes:
 * EXPANDED at offset 0, COLLAPSED at the full scroll range, IDLE in between.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    private State mCurrentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        State state;
        if (verticalOffset == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
        if (state != mCurrentState) {
            mCurrentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
