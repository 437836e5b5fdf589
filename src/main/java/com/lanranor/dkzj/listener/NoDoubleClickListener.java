/*
 * Forwards the parent's debounced click to onNoDoubleClick and passes the interval in milliseconds
 * unchanged to the parent.
 */
package com.lanranor.dkzj.listener;

import android.view.View;

/**
 * {@link DebouncedClickListener} under the name its callers use.
 */
public abstract class NoDoubleClickListener extends DebouncedClickListener {

    public NoDoubleClickListener(int intervalMillis) {
        super(intervalMillis);
    }

    @Override
    public void onDebouncedClick(View v) {
        onNoDoubleClick(v);
    }

    public abstract void onNoDoubleClick(View v);
}
