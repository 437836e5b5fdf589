/*
 * Shows plain strings in a ListView, one per row, using the activity and items fields supplied by
 * ListBaseAdapter.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;
import com.lanranor.dkzj.R;

import java.util.List;

/**
 * 培训课程广告
 */
public class CourseAdvAdapter extends ListBaseAdapter<String> {

    public CourseAdvAdapter(Activity act, List<String> list) {
        super(act,list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder lvh = ListViewHolder.get(activity, convertView, parent, R.layout.list_course_adv_item, position);
        // Concatenating with "" turns a null entry into the text "null" instead of passing null
        // through.
        lvh.setText(R.id.tv_class_adv_course,""+items.get(position));
        return lvh.getConvertView();
    }
}
