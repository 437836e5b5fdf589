/*
 * Single-method callback that receives the clicked View, with no debouncing or filtering of its
 * own.
 */
package com.lanranor.dkzj.listener;

import android.view.View;

public interface ViewClickListener {
    public abstract void onViewClick(View v);
}
