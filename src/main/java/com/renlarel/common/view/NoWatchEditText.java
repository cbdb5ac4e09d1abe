package com.renlarel.common.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * An input that remembers the watchers added to it, so a recycled row can drop all of them with
 * {@link #removeTextChangedListener()} before it is filled again.
 */
public class NoWatchEditText extends EditText {

    private List<TextWatcher> mWatchers;

    public NoWatchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        super.addTextChangedListener(watcher);
        if (mWatchers == null) {
            mWatchers = new ArrayList<>();
        }
        mWatchers.add(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        super.removeTextChangedListener(watcher);
        if (mWatchers != null) {
            mWatchers.remove(watcher);
        }
    }

    /** Removes every watcher added through addTextChangedListener. */
    public void removeTextChangedListener() {
        if (mWatchers == null) {
            return;
        }
        for (TextWatcher watcher : mWatchers) {
            super.removeTextChangedListener(watcher);
        }
        mWatchers.clear();
    }
}
