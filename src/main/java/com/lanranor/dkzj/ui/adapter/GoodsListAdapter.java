/*
 * Lists goods with image, name and a formatted price, and forwards taps on each row's go button to
 * a GoodsClickListener along with the row position.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.RecordDetailInfo;
import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 商品列表
 */
public class GoodsListAdapter extends ListBaseAdapter<RecordDetailInfo.GoodsListBean> {
    /**
     * The pattern "0.00" prints two decimals and at least one integer digit, so 12.5 shows as
     * "￥12.50" after the yuan sign is prepended.
     */
    private final DecimalFormat priceFormat;
    private GoodsClickListener listener;

    public GoodsListAdapter(Activity activity, List<RecordDetailInfo.GoodsListBean> items) {
        super(activity, items);
        priceFormat = new DecimalFormat("0.00");
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RecordDetailInfo.GoodsListBean obj = items.get(position);
        ListViewHolder holder = ListViewHolder.get(activity, convertView, parent, R.layout.goods_list_item, position);
        holder.loadImage(R.id.sub_im_goods, obj.goodImg);
        holder.setText(R.id.sub_tv_goods_name, obj.goods_name);
        holder.setText(R.id.sub_tv_goods_price, "￥" + priceFormat.format(obj.current_price));
        // A new click handler replaces the old one on every bind, so a reused row reports its
        // current position; the listener is read at click time, so setListener may come after
        // binding.
        holder.getView(R.id.sub_btn_goods_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view, position);
                }
            }
        });
        return holder.getConvertView();
    }

    public void setListener(GoodsClickListener listener) {
        this.listener = listener;
    }

    public interface GoodsClickListener {
        void onClick(View view, int position);
    }
}
