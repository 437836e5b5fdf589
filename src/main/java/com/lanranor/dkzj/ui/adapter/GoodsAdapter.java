/*
 * Binds a list of goods to grid cells that each show the item's main photo, plus a selection mark
 * on the one cell whose index equals selectedPosition. getView reuses a recycled cell when one is
 * passed in and keeps that cell's child views in a GoodsViewHolder stored as the view's tag.
 * setSelectedPosition only stores the index, so the marks move the next time the list calls
 * getView, for example after notifyDataSetChanged.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.utils.ImageLoader;
import com.app.utils.LogUtils;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.SubjectDetailInfo4;

import java.util.List;

public class GoodsAdapter extends BaseAdapter {

    List<SubjectDetailInfo4.Goods> goodsList;
    Activity activity;
    /**
     * Starts at 0, so the first item shows the mark until another index is set; an index outside
     * the list marks no cell.
     */
    int selectedPosition = 0;
    public GoodsAdapter(Activity activity, List<SubjectDetailInfo4.Goods> goodsList) {
        this.goodsList = goodsList;
        // Calls size() on the list at once, so the list passed in must be non-null or construction
        // throws.
        LogUtils.logError("Goods大小",""+this.goodsList.size());
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SubjectDetailInfo4.Goods goods = goodsList.get(position);
        View v;
        if(convertView == null){
            // Inflates with no parent, so layout parameters on the root of grid_item are not
            // applied from a parent here.
            v = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.grid_item, null);
        }else{
            v = convertView;
        }
        GoodsViewHolder viewHolder = GoodsViewHolder.from(v);

        // Both branches are needed because cells are recycled: a reused cell may still show the
        // mark from the item it held before.
        if(selectedPosition == position){
            viewHolder.selectedMark.setVisibility(View.VISIBLE);
        }else{
            viewHolder.selectedMark.setVisibility(View.GONE);
        }

        LogUtils.logError("getView goodsMainPhoto",goods.goodsMainPhoto+"");
        ImageLoader.displayImage(viewHolder.shopImage,goods.goodsMainPhoto);

        return v;
    }

    /**
     * Stores the index only; the adapter does not refresh itself, so the change appears on the
     * next getView pass.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public static class GoodsViewHolder{
        ImageView shopImage;
        ImageView selectedMark;

        private GoodsViewHolder(View v) {
            shopImage = (ImageView) v.findViewById(R.id.shop_image);
            selectedMark = (ImageView) v.findViewById(R.id.img);
        }

        /**
         * Looks up the child views once per cell and caches them in the tag, so later binds of the
         * same recycled cell skip findViewById.
         */
        public static GoodsViewHolder from(View v){
            GoodsViewHolder holder = (GoodsViewHolder) v.getTag();
            if(holder == null){
                holder = new GoodsViewHolder(v);
                v.setTag(holder);
            }
            return holder;
        }

    }

}
