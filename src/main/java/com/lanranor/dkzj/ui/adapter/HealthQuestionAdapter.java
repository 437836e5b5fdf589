/*
 * Binds each health questionnaire item to a list_question_item row, filling in its title, its
 * content and a rounded image, and showing or hiding a completion label according to the item's
 * type. ListViewHolder.get reuses convertView, so every bound value has to be set again on each
 * call.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.NutritionQuesitionInfo;
import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;
import com.app.utils.ImageLoader;

import java.util.List;

/**
 * 健康问卷listview适配器
 */

public class HealthQuestionAdapter extends ListBaseAdapter<NutritionQuesitionInfo.HealthQuestionBean> {
    public HealthQuestionAdapter(Activity activity, List<NutritionQuesitionInfo.HealthQuestionBean> list) {
        super(activity, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // items and activity are inherited from ListBaseAdapter, and position must be inside
        // items.
        final NutritionQuesitionInfo.HealthQuestionBean healthQuestionBean = items.get(position);
        ListViewHolder holder = ListViewHolder.get(activity, convertView, parent,
                R.layout.list_question_item, position);

        holder.setText(R.id.id_tv_quesition_title, healthQuestionBean.title);
        holder.setText(R.id.id_tv_quesition_desc, healthQuestionBean.content);
        ImageLoader.displayRoundedDakaImage((ImageView) holder.getView(R.id.id_iv_question),
                healthQuestionBean.images);

        TextView tv_complete = (TextView) holder.getView(R.id.id_tv_complete);
        // Only types 0 and 1 are handled. Any other type leaves the label as the recycled row had
        // it, so a row that last showed a type 1 item stays visible.
        if (healthQuestionBean.type == 0) {
            tv_complete.setVisibility(View.GONE);
        } else if (healthQuestionBean.type == 1) {
            tv_complete.setVisibility(View.VISIBLE);
        }

        return holder.getConvertView();
    }
}
