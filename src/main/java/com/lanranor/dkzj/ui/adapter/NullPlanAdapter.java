/*
 * Shows exactly one row inflated from null_plan_item, whatever list is passed in; nothing is bound
 * into it.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;
import com.lanranor.dkzj.R;

import java.util.List;

public class NullPlanAdapter extends ListBaseAdapter {

    public NullPlanAdapter(Activity activity, List bodys) {
        super(activity, bodys);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder holder = ListViewHolder.get(activity, convertView, parent, R.layout.null_plan_item, position);
        return holder.getConvertView();
    }

    @Override
    public int getCount() {
        // Fixed at 1, so an empty or null list still yields the row.
        return 1;
    }
}
