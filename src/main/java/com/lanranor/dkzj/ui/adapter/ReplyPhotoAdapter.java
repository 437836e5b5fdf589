/*
 * Shows task reply photos in a RecyclerView as square thumbnails sized from the screen width, each
 * with a time label of the same width. onCreateViewHolder hands off to createPhotoHolder, which
 * inflates the row and caches its views. onBindViewHolder hands off to bindPhotoHolder, which
 * sizes the row, fills in the image and the time, and attaches the optional click callback. A
 * listener set after a row is bound only reaches that row once the row is bound again.
 */
package com.lanranor.dkzj.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.TaskInfo;
import com.app.utils.DensityUtils;
import com.app.utils.ImageLoader;

import java.util.List;

public class ReplyPhotoAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List<TaskInfo.ReplyBean> replies;
    /**
     * Optional callback. When it is null at bind time, no click handler is set on the row.
     */
    private ReplyPhotoListener onItemClickListener;

    public void setOnItemClickListener(ReplyPhotoListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public ReplyPhotoAdapter(Context context, List<TaskInfo.ReplyBean> replies) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.replies = replies;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses recycle_photo_item.
        return createPhotoHolder(parent, viewType);
    }

    /**
     * Finds the photo and time views once per inflated row so later binds reuse them.
     */
    public ReplyPhotoViewHolder createPhotoHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.recycle_photo_item, parent, false);
        ReplyPhotoViewHolder holder = new ReplyPhotoViewHolder(itemView);
        holder.photo = (ImageView) itemView.findViewById(R.id.id_iv_photo);
        holder.time = (TextView) itemView.findViewById(R.id.id_tv_photo_time);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPhotoHolder((ReplyPhotoViewHolder) holder, position);
    }

    public void bindPhotoHolder(final ReplyPhotoViewHolder holder, final int position) {
        TaskInfo.ReplyBean reply = replies.get(position);

        //根据屏幕宽度设置imageview大小
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.photo.getLayoutParams();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Four thumbnails share the screen width minus 50dp. For example, a 720px screen at
        // density 2 gives (720 - 100) / 4 = 155px per thumbnail.
        int imageWidth = (screenWidth  - DensityUtils.dipToPx(context, 50)) / 4;
        params.width = imageWidth;
        params.height = imageWidth;
        // Only the first item gets a 16dp left inset. Every item gets a 10dp right margin.
        if (position == 0) {
            params.leftMargin = DensityUtils.dipToPx(context, 16);
        } else {
            params.leftMargin = DensityUtils.dipToPx(context, 0);
        }
        params.rightMargin = DensityUtils.dipToPx(context, 10);
        holder.photo.setLayoutParams(params);


        //根据照片大小设置时间view的宽度
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) holder.time.getLayoutParams();
        // The time label matches the thumbnail width so it lines up with the photo.
        params2.width = imageWidth;

        if (position == replies.size() - 1) {
            params.rightMargin = DensityUtils.dipToPx(context, 10);
        }
        holder.time.setLayoutParams(params2);


        // Appending "" turns a null img or addTime into the text "null".
        ImageLoader.displayImage(holder.photo, reply.img + "");
        holder.time.setText(reply.addTime + "");

        // The listener and the position are captured at bind time, and the callback receives the
        // row view and that position.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // replies must be non-null, because its size is read directly.
        return replies.size();
    }

    public static class ReplyPhotoViewHolder extends RecyclerView.ViewHolder {

        ImageView photo;
        TextView time;

        public ReplyPhotoViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Callback with the clicked row view and its bind-time position.
     */
    public interface ReplyPhotoListener {
        void onItemClick(View view, int position);
    }
}
