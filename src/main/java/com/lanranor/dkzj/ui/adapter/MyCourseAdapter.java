/*
 * Shows courses as equal-size cards in two columns. getView computes one card width from the
 * screen width and applies it to the card container, the title and the cover image. It then fills
 * the learner count, title and rounded cover. The study-time view is always hidden.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;
import com.app.utils.ImageLoader;
import com.hyphenate.util.DensityUtil;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.MyCourseInfo;

import java.util.List;

public class MyCourseAdapter extends ListBaseAdapter<MyCourseInfo.ObjsBean> {

    public MyCourseAdapter(Activity activity, List<MyCourseInfo.ObjsBean> objses) {
        super(activity, objses);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder holder = ListViewHolder.get(activity, convertView, parent, R.layout.course_recycle_item, position);
        MyCourseInfo.ObjsBean course = items.get(position);
        ImageView imageView = (ImageView) holder.getView(R.id.id_iv_course);
        RelativeLayout rl_course = (RelativeLayout) holder.getView(R.id.rl_course);
        TextView tv_coursename = (TextView) holder.getView(R.id.id_tv_coursename);

        // Two cards plus 52dp of spacing fill the screen: width = (screen − 52dp) / 2, and height
        // is 9/16 of that, using integer division. For example, on a 1080px screen where 52dp is
        // 156px, a card is 462px wide and 462*9/16 = 259px tall. The cast needs rl_course's parent
        // to be a LinearLayout.
        LinearLayout.LayoutParams relativeParams = (LinearLayout.LayoutParams) rl_course.getLayoutParams();
        int image_width;
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        image_width = (screenWidth - DensityUtil.dip2px(activity, 52)) / 2;
        relativeParams.width = image_width;
        relativeParams.height = image_width * 9 / 16;
        rl_course.setLayoutParams(relativeParams);

        // The title and image widths match the card; the image height is left to the layout.
        ViewGroup.LayoutParams linearParams = tv_coursename.getLayoutParams();
        linearParams.width = image_width;
        tv_coursename.setLayoutParams(linearParams);

        ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
        imageParams.width = image_width;
        imageView.setLayoutParams(imageParams);

        // INVISIBLE rather than GONE, so the row keeps the space of this view.
        holder.getView(R.id.tv_study_time).setVisibility(View.INVISIBLE);
        holder.setText(R.id.tv_study_num, course.paynum + "人在学习");
        tv_coursename.setText(course.title + "");
        ImageLoader.displayRoundedImage(imageView, course.img + "");
        return holder.getConvertView();
    }
}
