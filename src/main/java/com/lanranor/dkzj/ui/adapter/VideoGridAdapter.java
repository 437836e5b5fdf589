/*
 * Shows video courses in a RecyclerView grid, each card about half the screen wide. Every position
 * uses one view type. onCreateViewHolder inflates video_recycle_item1 into a FooterHolder, and
 * onBindViewHolder passes it to bindItem. bindItem attaches the click listener, fills the
 * thumbnail, duration, view count, title, author and zy text, and sizes the card. The listener is
 * attached only at bind time, so it must be set before items are bound to reach those cards.
 */
package com.lanranor.dkzj.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.utils.DensityUtils;
import com.app.utils.ImageSizer;
import com.app.utils.LogUtils;
import com.app.utils.ScreenUtils;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.BaseVideoInfo;

import app.listener.FooterHolder;

import java.util.List;

/**
 * 视频课程列表
 */
public class VideoGridAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<BaseVideoInfo> items;
    /**
     * Optional. While it is null, bound cards get no click handler.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public VideoGridAdapter(Context context,List<BaseVideoInfo> items){
        this.context = context;
        this.items = items;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder is the only place holders are made.
        bindItem((FooterHolder)holder,position);
    }

    public FooterHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.video_recycle_item1, parent, false);
        return FooterHolder.create(context,view);
    }

    public void bindItem(final FooterHolder holder, final int position) {
        // Positions at or beyond the list end are skipped, and such a holder keeps whatever it
        // showed before.
        if (position < items.size()) {
            // A new click handler is set on each bind. It reports the position captured at bind
            // time, together with the card's item view.
            if (listener != null && holder != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(holder.itemView, position);
                    }
                });
            }

            BaseVideoInfo videoInfo = items.get(position);

            ImageView videoView = (ImageView) holder.getView(R.id.id_iv_video1);
            ImageView videoBgView = (ImageView) holder.getView(R.id.id_iv_video_bg1);
            ImageSizer.setListItemImage(context,videoView, videoInfo.img,"video");
            ImageSizer.setListItemBackground(context,videoBgView,R.drawable.my_video_bg,"video");

            holder.setText(R.id.id_tv_video_time1,videoInfo.timeStr);
            holder.setText(R.id.id_tv_video_num1,videoInfo.orderNum+"人观看");
            holder.setText(R.id.id_tv_video_title1,videoInfo.title);
            holder.setText(R.id.id_tv_expert_name1,videoInfo.author);
            holder.setText(R.id.id_tv_expert_desc1,videoInfo.zy);

            RelativeLayout rl_video_view = ((RelativeLayout) holder.getView(R.id.id_rl_video1));
            // Card sizing runs only when the thumbnail view exists. The params cast requires the
            // card container's parent to be a LinearLayout.
            if(videoView != null){
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_video_view.getLayoutParams();
                // The width is half the screen less 18dp, with a 1.8:1 ratio. For example, if the
                // screen is 1080px and 18dp is 54px, the width is 486px and the height is 486 /
                // 1.8 = 270px, truncated to an int.
                int width = ScreenUtils.getScreenWidth(context)/2 - DensityUtils.dip2px(context,18);
                layoutParams.width = width;
                int height =  (int) (width/1.8);
                layoutParams.height = height;
                // The first two positions get a 12dp top margin, and every later card gets 10dp.
                // Both are reset on each bind, so recycled cards don't keep the wrong gap.
                if(position==0||position==1){
                    layoutParams.topMargin = DensityUtils.dip2px(context,12);
                }else{
                    layoutParams.topMargin = DensityUtils.dip2px(context,10);
                }
                layoutParams.leftMargin = DensityUtils.dip2px(context,12);
                rl_video_view.setLayoutParams(layoutParams);


            }else {
                LogUtils.logError("onBindViewHolder","你妹的不要搞我啊");
            }

        }

    }

    @Override
    public int getItemCount() {
        // Counts the list directly, so items must be non-null when the adapter is attached.
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
