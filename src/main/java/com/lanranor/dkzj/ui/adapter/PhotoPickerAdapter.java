/*
 * Shows picked local images in a RecyclerView. createHolder inflates a row and finds its image
 * view once, in the holder constructor. bindHolder logs the file URI, sizes the image to a square
 * one fifth of the screen width, and loads the path with Glide, showing an error drawable while
 * loading and on failure. The adapter keeps the caller's list itself, so changes to that list show
 * after a notify call.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.app.utils.LogUtils;
import com.app.utils.ViewUtils;
import com.lanranor.dkzj.R;

import java.io.File;
import java.util.ArrayList;

public class PhotoPickerAdapter extends RecyclerView.Adapter<PhotoPickerAdapter.PhotoViewHolder> {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this initial list with the one passed in.
     */
    private ArrayList<String> paths = new ArrayList<>();

    public PhotoPickerAdapter(Activity activity, ArrayList<String> paths) {
        this.paths = paths;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, final int position) {
        bindHolder(holder, position);
    }

    public PhotoViewHolder createHolder(ViewGroup parent, int viewType) {
        PhotoViewHolder holder;
        View convertView = inflater.inflate(R.layout.picker_item_photo2, parent, false);
        holder = new PhotoViewHolder(convertView);
        return holder;
    }

    public void bindHolder(final PhotoViewHolder holder, final int position) {


        // Uri.fromFile builds a file URI from the path for the log line only; Glide loads the raw
        // path string.
        LogUtils.logError("OB加载的图片",Uri.fromFile(new File(paths.get(position))).toString() );

        // New params are built on every bind with side = screen width / 5; for example, a 1080px
        // screen gives a 216px square. Replacing the params drops any RelativeLayout rules set in
        // XML for this view.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height =params .width = ViewUtils.getScreenWidth(activity) / 5;
        holder.imageView.setLayoutParams(params);

        // centerCrop fills the square, and thumbnail(0.1F) shows a tenth-size version first while
        // the full image loads.
        Glide.with(activity)
                .load(paths.get(position))
                .centerCrop()
                .thumbnail(0.1F)
                .placeholder(R.drawable.error)
                .error(R.drawable.error)
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }



    public static class PhotoViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;


        public PhotoViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.im_photo);

        }

    }

}
