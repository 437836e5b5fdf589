/*
 * Renders course entries as grid cells, each an image whose size comes from the screen width and
 * which is loaded with rounded corners.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.ClassCourseInfo;
import com.app.utils.DensityUtils;
import com.app.utils.ImageLoader;

import java.util.List;

public class ClassCourseGridAdapter extends ListBaseAdapter<ClassCourseInfo.BodyBean.EnListBean> {

    public ClassCourseGridAdapter(Activity activity, List<ClassCourseInfo.BodyBean.EnListBean> list) {
        super(activity, list);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ListViewHolder holder = ListViewHolder.get(activity, view, viewGroup, R.layout.course_grid_item, i);
        ClassCourseInfo.BodyBean.EnListBean enListBean = items.get(i);
        ImageView ivCourse = (ImageView) holder.getView(R.id.id_iv_course);
        ViewGroup.LayoutParams layoutParams = ivCourse.getLayoutParams();

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // Two cells share the screen width minus 55dp. On a 1080px screen where 55dp is 165px,
        // each cell is (1080 - 165) / 2 = 457px wide and 457 / 3 = 152px tall, because integer
        // division truncates.
        int width = (screenWidth - DensityUtils.dp2px(activity, 55)) / 2;
        layoutParams.width = width;
        layoutParams.height = width * 1 / 3;
        ivCourse.setLayoutParams(layoutParams);

        // Appending an empty string turns a null img into the text null before it reaches the
        // loader.
        ImageLoader.displayRoundedDakaImage(ivCourse, enListBean.img + "");
        return holder.getConvertView();
    }
}
