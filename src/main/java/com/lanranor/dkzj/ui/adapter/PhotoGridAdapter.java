/*
 * Shows photo URLs as square grid thumbnails, at most nine, each sized to a third of the display
 * width minus fixed side space.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanranor.dkzj.R;
import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;
import com.app.utils.DensityUtils;
import com.app.utils.ImageLoader;
import com.app.utils.ViewUtils;

import java.util.List;

class PhotoGridAdapter extends ListBaseAdapter<String> {

    public PhotoGridAdapter(Activity activity, List<String> items) {
        super(activity, items);
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list gives 0. Otherwise the count is capped at 9, so 12 URLs show 9 cells.
        return items == null ? 0 : items.size() > 9 ? 9 : items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ListViewHolder holder = ListViewHolder.get(activity, convertView, parent, R.layout.grid_photo_item, position);
        String item = items.get(position);
        ImageView imageView = (ImageView) holder.getView(R.id.id_iv_report);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The side is (display width − dp(70+64+44 = 178)) / 3, with width and height equal. For
        // example, on a 1080px display where 178dp converts to 534px, the side is 546 / 3 = 182px.
        int gridWidth = ViewUtils.getDisplayWidth((Context) activity) - DensityUtils.dip2px(activity, 70 + 64 + 22 * 2);
        params.height = params.width = gridWidth / 3;
        imageView.setLayoutParams(params);
        ImageLoader.displayErrorImage(imageView, item);
        return holder.getConvertView();
    }
}
