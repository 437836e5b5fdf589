/*
 * Displays a list of image address strings in a RecyclerView, one ImageView per entry.
 * onCreateViewHolder hands off to createHolder, which inflates the row and stores its ImageView in
 * a PhotoHolder. onBindViewHolder casts the holder back and passes the string at that position to
 * ImageLoader.
 */
package com.lanranor.dkzj.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanranor.dkzj.R;
import com.app.utils.ImageLoader;

import java.util.List;

public class ClassIntroAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<String> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast works only because createHolder is the sole source of holders here and always
        // returns a PhotoHolder.
        bindHolder((PhotoHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    static public class PhotoHolder extends RecyclerView.ViewHolder {
        public ImageView photo;
        public PhotoHolder(View view) {
            super(view);
        }
    }

    public ClassIntroAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public PhotoHolder createHolder(ViewGroup parent, int viewType) {
        // The row is inflated with a null parent, so the root element's layout_ attributes from
        // the XML are not applied at inflate time.
        View v = View.inflate(context, R.layout.list_class_intro_item,null);
        PhotoHolder holder = new PhotoHolder(v);
        holder.photo = (ImageView) v.findViewById(R.id.id_iv_photo);
        return holder;
    }

    public void bindHolder(final PhotoHolder holder, final int position) {
        String photoItem = items.get(position);
        ImageLoader.displayAvatarImage(holder.photo,photoItem + "");
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give 0 rows.
        return  items != null && items.size() != 0 ? items.size() : 0;
    }
}
