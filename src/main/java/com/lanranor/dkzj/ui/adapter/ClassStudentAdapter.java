/*
 * Binds each class student to a grid cell, loading the avatar through ImageLoader and showing the
 * student name; each cell reads only its own bean from the shared items list.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.ClassSettingInfo;
import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;
import com.app.utils.ImageLoader;

import java.util.List;

public class ClassStudentAdapter extends ListBaseAdapter<ClassSettingInfo.StudentsBean> {

    public ClassStudentAdapter(Activity activity, List<ClassSettingInfo.StudentsBean> items) {
        super(activity, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ListViewHolder holder = ListViewHolder.get(activity, convertView, parent, R.layout.class_grid_item, position);

        ClassSettingInfo.StudentsBean bean = items.get(position);
        ImageView view = (ImageView) holder.getView(R.id.id_member_photo);
        // Both fields are concatenated with an empty string, so a null image or name reaches the
        // loader or label as the text "null", not as null.
        ImageLoader.displayAvatarImage(view, bean.images + "");
        holder.setText(R.id.id_tv_member_name, bean.studentName + "");

        return holder.getConvertView();
    }

}
