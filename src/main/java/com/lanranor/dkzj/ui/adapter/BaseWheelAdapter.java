package com.lanranor.dkzj.ui.adapter;

import android.content.Context;

/**
 * Items of a wheel: how many there are and the text of each.
 */
public abstract class BaseWheelAdapter {
    protected Context context;

    protected BaseWheelAdapter(Context context) {
        this.context = context;
    }

    /**
     * index runs from 0 to getItemsCount() minus one.
     */
    public abstract CharSequence getItemText(int index);

    public abstract int getItemsCount();
}
