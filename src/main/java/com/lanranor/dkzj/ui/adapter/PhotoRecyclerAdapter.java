/*
 * Shows a list of photo URLs in a RecyclerView as square thumbnails, four across the screen width,
 * and reports taps through an optional listener. onCreateViewHolder delegates to inflateHolder,
 * which looks up the image and hides the time text. onBindViewHolder delegates to bindPhoto, which
 * sizes and loads each image.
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
import com.app.utils.DensityUtils;
import com.app.utils.ImageLoader;

import java.util.List;

public class PhotoRecyclerAdapter extends RecyclerView.Adapter {
    private List<String> photos;
    private Context context;
    private LayoutInflater inflater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns PhotoViewHolder instances.
        bindPhoto((PhotoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public PhotoRecyclerAdapter(Context context, List<String> photos) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.photos = photos;
    }

    public PhotoViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycle_photo_item, parent, false);
        PhotoViewHolder holder = new PhotoViewHolder(view);
        holder.photo = (ImageView) view.findViewById(R.id.id_iv_photo);
        holder.timeText = (TextView) view.findViewById(R.id.id_tv_photo_time);
        // The time label is hidden once at creation, and bindPhoto never shows it again.
        holder.timeText.setVisibility(View.GONE);
        return holder;
    }

    public void bindPhoto(final PhotoViewHolder holder, final int position) {
        String photoUrl = photos.get(position);
        // The cast requires the photo's parent in recycle_photo_item to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.photo.getLayoutParams();
        // The thumbnail side is a quarter of the screen width less 50dp. At 1080px and density 3,
        // that is (1080 - 150) / 4 = 232px, plus a 10dp right margin.
        int width = context.getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(context,50);
        layoutParams.width = width/4;
        layoutParams.height = width/4;
        layoutParams.rightMargin = DensityUtils.dp2px(context, 10);
        holder.photo.setLayoutParams(layoutParams);
        ImageLoader.displayErrorImage(holder.photo, photoUrl);
        // The listener is read at bind time, so one set after rows are bound only takes effect
        // once they rebind. The position passed on a tap is the one captured at bind time.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {


        ImageView photo;
        TextView timeText;

        public PhotoViewHolder(View itemView) {
            super(itemView);
        }
    }
}
