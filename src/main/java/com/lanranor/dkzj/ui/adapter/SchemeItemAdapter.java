/*
 * Shows three rows of the scheme_list_item layout with nothing bound to them, whatever list is
 * passed in.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;

import com.lanranor.dkzj.R;

import java.util.List;

public class SchemeItemAdapter extends ListBaseAdapter {

    public SchemeItemAdapter(Activity activity, List list) {
        super(activity, list);
    }

    @Override
    public int getCount() {
        // Fixed at three rows; the list given to the constructor is never read here.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Returns the inflated or recycled row as it is.
        ListViewHolder viewHolder = ListViewHolder.get(activity, convertView, parent,
                R.layout.scheme_list_item, position);
        return viewHolder.getConvertView();
    }
}
