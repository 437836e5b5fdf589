/*
 * Backs a RecyclerView of course cards built from a list of DyKcBean. onCreateViewHolder inflates
 * course_recycle_item2 and looks up the card's views once. onBindViewHolder sizes and spaces the
 * card, loads its rounded image and sets its two text lines. When a listener is set, it also
 * reports clicks with the bound position.
 */
package com.lanranor.dkzj.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.NutritionInfo;
import com.app.utils.DensityUtils;
import com.app.utils.ImageLoader;

import java.util.List;

public class CourseRecycleAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final List<NutritionInfo.DyKcBean> items;
    /**
     * Read during binding, so setListener must be called before rows bind for their clicks to be
     * wired.
     */
    private OnCourseClickListener listener;

    public CourseRecycleAdapter(Context context, List<NutritionInfo.DyKcBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCourseViewHolder((CourseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same holder type.
        return createCourseViewHolder(parent, viewType);
    }

    public static class CourseViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        RelativeLayout courseLayout;

        TextView studyNum;
        TextView studyTime;

        public CourseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The cast requires rl_course's parent in the layout to be a RelativeLayout.
     */
    public void bindCourseViewHolder(final CourseViewHolder holder, final int position) {
        //设置条目布局大小
        RelativeLayout.LayoutParams courseParams = (RelativeLayout.LayoutParams) holder.courseLayout.getLayoutParams();
        int width = DensityUtils.dip2px(context, 123);
        courseParams.width = width;
        // Height is 13/10 of the width with integer division: if dip2px returns 369 for 123, the
        // height is 369 * 13 / 10 = 479.
        int height = width * 13 / 10;
        courseParams.height = height;

        // Only the first card gets a left margin, so the row starts inset while every card is
        // separated from the next by the right margin.
        if (position == 0) {
            courseParams.leftMargin = DensityUtils.dip2px(context, 16);
        } else {
            courseParams.leftMargin = DensityUtils.dip2px(context, 0);
        }
        courseParams.rightMargin = DensityUtils.dip2px(context, 10);

        holder.courseLayout.setLayoutParams(courseParams);


        NutritionInfo.DyKcBean currentIndex = items.get(position);
        String coursePhoto = currentIndex.img;
        ImageLoader.displayRoundedImageWithSize(holder.image, coursePhoto, 6);
        holder.studyNum.setText(currentIndex.title);
        holder.studyTime.setText(currentIndex.title1);
        // Rows bound before a listener exists get no click handler; the callback receives the
        // position captured at bind time.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    public void setListener(OnCourseClickListener listener) {
        this.listener = listener;
    }

    public interface OnCourseClickListener {
        void onItemClick(View view, int position);
    }

    public CourseViewHolder createCourseViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root element's layout_width and layout_height
        // from the XML.
        View view = View.inflate(context, R.layout.course_recycle_item2, null);

        CourseViewHolder viewHolder = new CourseViewHolder(view);
        viewHolder.image = (ImageView) view.findViewById(R.id.id_iv_course);
        viewHolder.studyNum = (TextView) view.findViewById(R.id.tv_study_num);
        viewHolder.studyTime = (TextView) view.findViewById(R.id.tv_study_time);
        viewHolder.courseLayout = (RelativeLayout) view.findViewById(R.id.rl_course);
        return viewHolder;

    }
}
