/*
 * Fills list rows with video cards from video_recycle_item, showing the thumbnail, duration, view
 * count, title, author and zy text. Each card is sized to half the screen width minus 18dp, at a
 * 1.8:1 ratio. listType is fixed at construction and decides the bottom spacing. Only "couseList"
 * gives the last row extra space below its author block.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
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

import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;

import java.util.List;

/**
 * 视频列表适配器
 */
public class VideoListAdapter extends ListBaseAdapter<BaseVideoInfo> {

    private String listType;

    public VideoListAdapter(Activity activity, List<BaseVideoInfo> items,String listType) {
        super(activity, items);
        this.listType = listType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseVideoInfo info = items.get(position);
        ListViewHolder holder = ListViewHolder.get(activity, convertView, parent, R.layout.video_recycle_item, position);

        ImageView imageView = (ImageView) holder.getView(R.id.id_iv_video);
        ImageView bgImage = (ImageView) holder.getView(R.id.id_iv_video_bg);
        ImageSizer.setListItemImage(activity,imageView,info.img,"video");
        ImageSizer.setListItemBackground(activity,bgImage, R.drawable.my_video_bg,"video");

        holder.setText(R.id.id_tv_video_time, info.timeStr);
        holder.setText(R.id.id_tv_video_num,info.orderNum+"人观看");
        holder.setText(R.id.id_tv_video_title,info.title);
        holder.setText(R.id.id_tv_expert_name,info.author);
        holder.setText(R.id.id_tv_expert_desc,info.zy);

        RelativeLayout rl_video = (RelativeLayout) holder.getView(R.id.id_rl_video);
        // The cast requires the card container's parent to be a LinearLayout. The params are
        // changed and then set back so the new size takes effect.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_video.getLayoutParams();
        int width = ScreenUtils.getScreenWidth(activity)/2 - DensityUtils.dip2px(activity,18);
        layoutParams.width = width;
        // Integer pixels: a width of 486 gives 486 / 1.8 = 270 after truncation.
        int height =  (int) (width/1.8);
        layoutParams.height = height;
        rl_video.setLayoutParams(layoutParams);

        // Logs the computed size on every getView call, including for recycled rows.
        LogUtils.logRuntimeError("getView width="+width+" height"+height);

        LinearLayout ll_expert = (LinearLayout) holder.getView(R.id.id_ll_expert);
        LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) ll_expert.getLayoutParams();
        // Every row is reset to 0 unless it is the last row of a "couseList" list, which gets
        // 17dp. The reset keeps a recycled row from carrying the larger margin to another
        // position.
        if("couseList".equals(listType)){
            if(position==items.size()-1){
                layoutparams.bottomMargin = DensityUtils.dip2px(activity,17);
            }else{
                layoutparams.bottomMargin = 0;
            }
        }else{
            layoutparams.bottomMargin = 0;
        }

        ll_expert.setLayoutParams(layoutparams);

        return holder.getConvertView();
    }
}
