// Stand-in for the ActiveAndroid ORM (not served here): the app's own cache does not use it.
package com.activeandroid;

import android.content.Context;

public final class ActiveAndroid {
    private ActiveAndroid() {
    }

    /** No tables are mapped, so there is no database to open. */
    public static void initialize(Context context) {
    }

    /** Nothing was opened, so nothing is closed. */
    public static void dispose() {
    }
}
