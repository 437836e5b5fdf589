/*
 * Makes a fixed number of list rows, each inflated from the comment-detail layout through
 * ListViewHolder, with no data from the list bound to them.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.lanranor.dkzj.R;
import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;

import java.util.List;

public class CommentDetailsAdapter extends ListBaseAdapter {


    public CommentDetailsAdapter(Activity activity, List list) {
        super(activity, list);
    }

    @Override
    public int getCount() {
        // The count is fixed at four whatever the list holds, so getView runs for positions 0 to
        // 3.
        return 4;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        final ListViewHolder holder = ListViewHolder.get(activity,
                convertView, parent, R.layout.adapter_comment_details_list,position);


        return holder.getConvertView();
    }
}
