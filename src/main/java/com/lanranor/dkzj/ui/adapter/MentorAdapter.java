/*
 * Binds each teacher to a list row with the avatar, the name and the intro text. The intro goes
 * into a label whose id names nutrition.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.ClassIntroInfo;
import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;
import com.app.utils.ImageLoader;

import java.util.List;

public class MentorAdapter extends ListBaseAdapter<ClassIntroInfo.TeachersBean> {
    public MentorAdapter(Activity activity, List<ClassIntroInfo.TeachersBean> items) {
        super(activity, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ListViewHolder holder = ListViewHolder.get(activity, convertView, parent, R.layout.list_mentor_item, position);

        ClassIntroInfo.TeachersBean bean = items.get(position);
        ImageView view = (ImageView) holder.getView(R.id.iv_mentor_photo);
        // The concatenation with "" turns a null image, name or intro into the text "null" rather
        // than null.
        ImageLoader.displayAvatarImage(view, bean.images + "");
        holder.setText(R.id.tv_author_name, bean.name + "");
        holder.setText(R.id.id_tv_nutrition_name, bean.intro + "");

        return holder.getConvertView();
    }


}
