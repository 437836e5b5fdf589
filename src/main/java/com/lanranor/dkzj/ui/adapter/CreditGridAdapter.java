/*
 * Draws the credit top-up options in a grid. Each cell shows a credit amount with the 营养币 suffix
 * and a price with a ¥ sign. The cell at selectedIndex gets the selected drawable and the main
 * colour. The caller moves the highlight with setSelectedIndex, and the grid changes only when its
 * views are drawn again.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.YybPayInfo;

import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;

import java.util.List;

/**
 * 功能 营养币充值适配器
 */
public class CreditGridAdapter extends ListBaseAdapter<YybPayInfo.CreditListBean> {

    /**
     * Starts on the third option (index 2). With fewer than three items, no cell is highlighted
     * until setSelectedIndex is called.
     */
    private int selectedIndex = 2;

    /**
     * 构造方法
     *
     * @param activity
     * @param items    适配器数据源
     */
    public CreditGridAdapter(Activity activity, List<YybPayInfo.CreditListBean> items) {
        super(activity, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder holder = ListViewHolder.get(activity, convertView, parent, R.layout.grid_yyb_item, position);
        ImageView imageView = (ImageView) holder.getView(R.id.id_cb_yyb);
        TextView tv_credit = (TextView) holder.getView(R.id.id_tv_yyb_num);

        YybPayInfo.CreditListBean creditBean = items.get(position);

        tv_credit.setText(creditBean.credit+"营养币");
        holder.setText(R.id.id_tv_yyb_price,"￥"+creditBean.price);

        // Both branches set the background and the text colour, because a recycled cell may still
        // carry the other state.
        if (selectedIndex == position) {
            imageView.setBackgroundResource(R.drawable.yyb_pay_select);
            tv_credit.setTextColor(ContextCompat.getColor(activity, R.color.main_color));
        } else {
            imageView.setBackgroundResource(R.drawable.yyb_pay_normal);
            tv_credit.setTextColor(ContextCompat.getColor(activity,R.color.char_color383838));
        }

        return holder.getConvertView();
    }

    /**
     * Only stores the index. The highlight moves once the grid is redrawn, for example after a
     * data-set change notification.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
