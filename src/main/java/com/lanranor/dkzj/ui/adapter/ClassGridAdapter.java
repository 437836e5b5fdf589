/*
 * Fills a grid with class members, one cell per BodyBean, showing a rounded photo and the member
 * name through ListViewHolder.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.AllMemberInfo;
import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;

import java.util.List;

public class ClassGridAdapter extends ListBaseAdapter<AllMemberInfo.BodyBean> {
    public ClassGridAdapter(Activity activity, List<AllMemberInfo.BodyBean> items) {
        super(activity, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // items and activity are inherited from ListBaseAdapter; position indexes items directly,
        // so it must be below the list size.
        AllMemberInfo.BodyBean item = items.get(position);
        ListViewHolder holder = ListViewHolder.get(activity, convertView, parent, R.layout.class_grid_item, position);

        holder.loadImageRounded(R.id.id_member_photo, item.images);

        holder.setText(R.id.id_tv_member_name, item.name);


        return holder.getConvertView();
    }


}
