/*
 * Fills a grid of class members. Each class_grid_item cell shows a student's name and avatar, and
 * cells are reused through ListViewHolder.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.utils.ImageLoader;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.ClassSettingMemberInfo;

import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;

import java.util.List;

/**
 * 功能 学生头像适配器
 */
public class StudentGridAdapter extends ListBaseAdapter<ClassSettingMemberInfo.StudentsBean> {

    public StudentGridAdapter(Activity activity, List<ClassSettingMemberInfo.StudentsBean> items) {
        super(activity, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder holder = ListViewHolder.get(activity, convertView, parent, R.layout.class_grid_item, position);
        ClassSettingMemberInfo.StudentsBean studentBean = items.get(position);
        // Concatenation with an empty string means a null name or image reaches the view or loader
        // as the text "null" rather than a null argument.
        holder.setText(R.id.id_tv_member_name,""+studentBean.studentName);

        ImageView imageView = ((ImageView) holder.getView(R.id.id_member_photo));
        // The avatar is reloaded on every bind, so a recycled cell never keeps the previous
        // student's picture once loading finishes.
        ImageLoader.displayAvatarImage(imageView,""+studentBean.images);

        return holder.getConvertView();
    }

}
