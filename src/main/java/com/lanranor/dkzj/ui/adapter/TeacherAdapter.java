/*
 * A list adapter that fills a list_teach_item row for each ClassSettingInfo.TeachersBean with the
 * teacher's photo, name and intro.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.ClassSettingInfo;
import com.app.utils.ImageLoader;

import java.util.List;
import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;

public class TeacherAdapter extends ListBaseAdapter<ClassSettingInfo.TeachersBean> {

    public TeacherAdapter(Activity activity, List<ClassSettingInfo.TeachersBean> list) {
        super(activity, list);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ListViewHolder holder = ListViewHolder.get(activity, view, viewGroup, R.layout.list_teach_item, i);
        ClassSettingInfo.TeachersBean teachersBean = items.get(i);
        // Appending "" turns each field into a String, so a null field becomes the text "null",
        // for the image url as well as the texts.
        ImageLoader.displayAvatarImage(((ImageView) holder.getView(R.id.id_iv_teacher_photo)), teachersBean.images+"");
        holder.setText(R.id.id_tv_teacher_name, teachersBean.teacherName+"");
        holder.setText(R.id.id_tv_intro, teachersBean.intro+"");
        return holder.getConvertView();
    }
}
