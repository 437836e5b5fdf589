/*
 * Contract for a source of item views by position, a drop-down view, the item count, and
 * registration of data-change observers.
 */
package com.lanranor.dkzj.ui.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 提供Item的接口
 */
public interface ItemViewProvider {

    View getItemView(int position, View convertView, ViewGroup parent);

    View getDropDownView(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);

    int getItemsCount();
}
