/*
 * A list adapter that fills a nav_two_item row for each SignNutritionistInfo.MemberBean: a rounded
 * avatar from images, a line joining name and honor, and the describeMessage text.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.SignNutritionistInfo;

import java.util.List;
import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;

public class NutritionistAdapter extends ListBaseAdapter<SignNutritionistInfo.MemberBean> {

    public NutritionistAdapter(Activity activity, List<SignNutritionistInfo.MemberBean> list) {
        super(activity, list);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ListViewHolder holder = ListViewHolder.get(activity, view, viewGroup, R.layout.nav_two_item, i);
        SignNutritionistInfo.MemberBean bean= items.get(i);
        if (bean == null){
            return null;
        }

        holder.loadImageRounded(R.id.im_avatar, bean.images);
        // The name and honor are joined as "name | honor". Because this uses string concatenation,
        // a null field shows as the text "null".
        holder.setText(R.id.tv_boss_name, bean.name + " | " + bean.honor);
        holder.setText(R.id.tv_boss_signature, bean.describeMessage);
        return holder.getConvertView();
    }
}
