// Stand-in for the multi-line collapsing toolbar (not served here): material's CollapsingToolbarLayout.
package net.opacapp.multilinecollapsingtoolbar;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * Collapsing toolbar inside an AppBarLayout; material's own layout already wraps long titles
 * (app:maxLines), so it is used as is.
 */
public class LinesCollapsingToolbarLayout extends CollapsingToolbarLayout {

    public LinesCollapsingToolbarLayout(Context context) {
        super(context);
    }

    public LinesCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
