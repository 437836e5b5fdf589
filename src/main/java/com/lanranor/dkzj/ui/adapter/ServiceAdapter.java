/*
 * Supplies cards for a RecyclerView of goods, inflating one card layout per item and filling it
 * with the goods image, name and price prefixed by a yuan sign. Each card gets a fixed 141dp width
 * and a 12dp left margin, and only the last card also gets a 12dp right margin.
 */
package com.lanranor.dkzj.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.listener.BaseRecyclerAdapter;
import app.listener.RecyclerViewHolder;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.HomeDataInfo;
import com.app.utils.DensityUtils;

import java.util.List;

public class ServiceAdapter extends BaseRecyclerAdapter<HomeDataInfo.GoodsListBean> {

    public ServiceAdapter(Context context, List<HomeDataInfo.GoodsListBean> data) {
        super(context, data);
    }

    @Override
    public View createItemView(int viewType) {
        return View.inflate(context, R.layout.list_service_item, null);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, int position) {
        int width = DensityUtils.dip2px(context, 141);

        LinearLayout itemView = (LinearLayout) holder.getView(R.id.id_ll_service);
        // The cast requires the card's root to carry LinearLayout params, so the inflated card
        // must sit inside a LinearLayout.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();

        linearParams.width = width;
        linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        linearParams.leftMargin = DensityUtils.dip2px(context, 12);

        if (position == data.size() - 1) {
            linearParams.rightMargin = DensityUtils.dip2px(context, 12);

        } else {
            // Recycled holders may have been bound to the last item before, so the right margin is
            // reset to 0 for every other position; with 4 items only position 3 keeps 12dp.
            linearParams.rightMargin = DensityUtils.dip2px(context, 0);
        }
        HomeDataInfo.GoodsListBean bean = data.get(position);
        holder.loadImageFit(R.id.id_iv_service, bean.img);
        holder.setText(R.id.id_tv_service_name, bean.goodName);
        holder.setText(R.id.id_tv_service_price, "￥" + bean.current_price);
    }
}
