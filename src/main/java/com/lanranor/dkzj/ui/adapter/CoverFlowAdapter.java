/*
 * Feeds product image URLs into a FancyCoverFlow carousel, one square ImageView per URL. The
 * constructor copies the URLs into the adapter's own list. Later changes to the caller's list
 * therefore don't appear until a new adapter is built. getCount and getCoverItemView read only
 * that copy.
 */
package com.lanranor.dkzj.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.utils.DensityUtils;
import com.app.utils.ImageLoader;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.widget.FancyBaseAdapter;
import com.lanranor.dkzj.widget.FancyCoverFlow;

import java.util.ArrayList;
import java.util.List;

/**************************************************
 * 功能 商品大图轮播 适配器
 */
public class CoverFlowAdapter extends FancyBaseAdapter {

    private List<String> imageUrls = new ArrayList<>();
    private Context context;

    public CoverFlowAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        for (int i = 0; i < imageUrls.size(); i++) {
            this.imageUrls.add(imageUrls.get(i));
        }
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemValue(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getCoverItemView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // A recycled view is reused as it is. Only a newly created view gets the scale type,
        // padding, size and background, so the image is the only thing set on every call.
        if (convertView != null) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(parent.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setPadding(3, 3, 3, 3);
            // The side length is 100dp converted to pixels for this screen, and the same value is
            // used for width and height.
            int size = DensityUtils.dip2px(context, 100);
            imageView.setLayoutParams(new FancyCoverFlow.LayoutParams(size, size));
            imageView.setBackgroundResource(R.drawable.shape_goods_bj);
        }
        // The URL is looked up by position in the copied list, so the position must be below
        // getCount.
        ImageLoader.displayGoodsImage(imageView,imageUrls.get(position));
        return imageView;
    }

    public Integer getItemValue(int position) {
        return null;
    }
}
