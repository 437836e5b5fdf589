/*
 * Shows each photo entry's url image in a row of the select_photo_item layout. The row's container
 * is resized on every bind to a 3:1 strip that spans the screen width less 30 dp.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;
import com.app.utils.DensityUtils;
import com.app.utils.ImageLoader;
import com.app.utils.ScreenUtils;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.PhotoListInfo;

import java.util.List;

public class PhotoListAdapter extends ListBaseAdapter<PhotoListInfo.ListBean> {

    public PhotoListAdapter(Activity activity, List<PhotoListInfo.ListBean> list) {
        super(activity, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder viewHolder = ListViewHolder.get(activity, convertView, parent,
                R.layout.select_photo_item, position);

        RelativeLayout photoLayout = (RelativeLayout) viewHolder.getView(R.id.id_ll_photo);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) photoLayout.getLayoutParams();
        // Worked example: on a 1080 px screen at density 3, 30 dp is 90 px, so the width is 990 px
        // and the height is 990 / 3.0 = 330 px. The cast to int truncates any fraction.
        linearParams.width = ScreenUtils.getScreenWidth(activity) - DensityUtils.dpToPx(activity, 30);
        linearParams.height = (int) (linearParams.width / 3.0);
        photoLayout.setLayoutParams(linearParams);

        // items is the list held by the base adapter, filled from the constructor argument.
        PhotoListInfo.ListBean bean = items.get(position);
        ImageView imageView = (ImageView) viewHolder.getView(R.id.id_iv_photo);
        ImageLoader.displayMapImage(imageView, bean.url);
        return viewHolder.getConvertView();
    }
}
