/*
 * Binds a list of course entries to fixed-size horizontal cards in a RecyclerView.
 * onCreateViewHolder hands off to createHolder, which inflates one card and caches its child views
 * on a CourseViewHolder. onBindViewHolder hands off to bindHolder, which sizes the card, fills the
 * cover, learner count, time and title, and wires clicks. The course list is held by reference and
 * read on every count and bind. An optional listener set through setOnItemClickListener receives
 * the clicked view and its position.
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
import com.lanranor.dkzj.info.ClassCourseInfo;
import com.app.utils.DensityUtils;
import com.app.utils.ImageLoader;

import java.util.List;

public class CourseAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Held by reference, not copied: getItemCount and bindHolder read it directly, so it must be
     * non-null and the adapter must be notified after it changes.
     */
    private List<ClassCourseInfo.BodyBean.CourseInfosBean> courses;

    public CourseAdapter(Context context, List<ClassCourseInfo.BodyBean.CourseInfosBean> courses) {
        this.context = context;
        this.courses = courses;
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public CourseViewHolder createHolder(ViewGroup parent, int viewType) {

        // Inflated with a null parent, so the sizing in bindHolder works on the params of the
        // inner rl_course view, not on the card root.
        View itemView = View.inflate(context,R.layout.course_recycle_item1,null);
        CourseViewHolder viewHolder = new CourseViewHolder(itemView);
        viewHolder.cover = (ImageView) itemView.findViewById(R.id.id_iv_course);
        viewHolder.studyNum = (TextView) itemView.findViewById(R.id.tv_study_num);
        viewHolder.studyTime = (TextView) itemView.findViewById(R.id.tv_study_time);
        viewHolder.title = (TextView) itemView.findViewById(R.id.id_tv_coursename);
        viewHolder.root = (RelativeLayout) itemView.findViewById(R.id.rl_course);
        


        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CourseViewHolder) holder, position);
    }

    public void bindHolder(final CourseViewHolder holder, final int position) {
        RelativeLayout.LayoutParams hobbyParams = (RelativeLayout.LayoutParams) holder.root.getLayoutParams();
        hobbyParams.width = DensityUtils.dpToPx(context, 150);
        // Height follows a 16:9 ratio with integer division: if dpToPx(150) returns 300, the
        // height is 300*9/16 = 168.
        hobbyParams.height = hobbyParams.width *9/16;
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) holder.title.getLayoutParams();
        hobbyParams.width = DensityUtils.dpToPx(context, 150);
        // Only the first card gets a 16dp left inset for both the card and its title; every other
        // card is reset to 0 because a recycled holder keeps the margins from its last bind.
        if (position == 0) {
            hobbyParams.leftMargin = DensityUtils.dpToPx(context, 16);
            titleParams.leftMargin = DensityUtils.dpToPx(context, 16);
        } else {
            hobbyParams.leftMargin = DensityUtils.dpToPx(context, 0);
            titleParams.leftMargin = DensityUtils.dpToPx(context, 0);
        }
        hobbyParams.rightMargin = DensityUtils.dpToPx(context, 10);
        holder.root.setLayoutParams(hobbyParams);
        holder.title.setLayoutParams(titleParams);

        ClassCourseInfo.BodyBean.CourseInfosBean item = courses.get(position);

        String  url = item.img;
        ImageLoader.displayRoundedDakaImage(holder.cover,url);

        // A count of exactly "0" hides the label with INVISIBLE, which keeps its space in the
        // layout.
        if(item.learnNum.equals("0")){
            holder.studyNum.setVisibility(View.INVISIBLE);
        }else {
            // a recycled holder may still be hidden from an earlier item
            holder.studyNum.setVisibility(View.VISIBLE);
            holder.studyNum.setText(item.learnNum+"人学习");
        }
        // Concatenating with an empty string turns the field into text, so a null value shows as
        // the word null rather than throwing.
        holder.studyTime.setText(""+item.timeStr);
        holder.title.setText(""+item.title);



        // The handler is attached only if a listener is already set when this item binds, and
        // onItemClick receives the position captured at bind time.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    public static class CourseViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        ImageView cover;
        TextView studyNum;
        TextView studyTime;
        TextView title;

        public CourseViewHolder(View itemView) {
            super(itemView);
        }
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
