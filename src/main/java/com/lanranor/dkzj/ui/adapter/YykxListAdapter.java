/*
 * Lists course entries, each with a title, a summary and a rounded image, and hides the divider
 * under the last row.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;

import com.app.utils.ImageLoader;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.ClassCourseInfo;

import java.util.List;

public class YykxListAdapter extends ListBaseAdapter<ClassCourseInfo.BodyBean.YYKXBean> {

    public YykxListAdapter(Activity activity, List<ClassCourseInfo.BodyBean.YYKXBean> items) {
        super(activity, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder viewHolder = ListViewHolder.get(activity, convertView, parent, R.layout.yykx_list_item, position);

        ClassCourseInfo.BodyBean.YYKXBean bean = items.get(position);
        // The divider is set both ways because rows are recycled; e.g. with 3 items, row 2 hides
        // it while rows 0 and 1 show it.
        if (position == items.size() - 1) {
            viewHolder.getView(R.id.line_view).setVisibility(View.GONE);
        } else {
            viewHolder.getView(R.id.line_view).setVisibility(View.VISIBLE);
        }

        viewHolder.setText(R.id.tv_nutrition_title, bean.title);
        // Concatenating with "" turns a null summary or image path into the text "null" instead of
        // passing null.
        viewHolder.setText(R.id.tv_nutrition_content, bean.zy + "");
        ImageLoader.displayRoundedDakaImage((ImageView) viewHolder.getView(R.id.iv_nutrition), bean.img + "");
        return viewHolder.getConvertView();

    }
}
