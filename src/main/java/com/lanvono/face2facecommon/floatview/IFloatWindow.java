package com.lanvono.face2facecommon.floatview;

import android.view.View;

/**
 * A floating window over the app's screens.
 */
public interface IFloatWindow {
    /**
     * Shows the window over the current screen; it then follows the screen on top.
     */
    void show();

    /**
     * The view given to the builder.
     */
    View getView();
}
