package com.lanranor.dkzj.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.coupon.Coupon;
import com.lanranor.dkzj.info.coupon.CouponList;

import java.util.List;

/**
 * Coupon list where every row shares one status passed at construction.
 */
public class CouponAdapter extends BaseAdapter {
    private Context context;
    List<CouponList> coupons;
    private int itemHeight;
    private String status;

    public CouponAdapter(Context context, int itemAlltHeight, List<CouponList> coupons, String status) {
        this.context = context;
        // Each row is a third of the given height, so three rows fill it; e.g. 900px gives 300px
        // rows.
        this.itemHeight = itemAlltHeight / 3;
        this.coupons = coupons;
        this.status = status;
    }

    /**
     * How many items are in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    @Override
    public int getCount() {
        // A null list counts as zero items.
        return coupons != null && coupons.size() > 0 ? coupons.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns no item and id 0; callers must read coupons directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Get a View that displays the data at the specified position in the data set. You can either
     * create a View manually or inflate it from an XML layout file. When the View is inflated, the
     * parent View (GridView, ListView...) will apply layout parameters on this View using the
     * values specified in the attributes.
     *
     * @param position    The position of the item within the adapter's data set of the item whose view
     *                    we want.
     * @param convertView The old view to reuse, if possible. Note: You should check that this view
     *                    is non-null and of an appropriate type before using. If it is not possible to convert
     *                    this view to display the correct data, this method can create a new view.
     * @param parent      The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_userinfo_conponlist, null);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(-1, itemHeight);
            convertView.setLayoutParams(layoutParams);
        }

        // status must be non-null. The expired branch sets no image, so it relies on the layout's
        // default image for coupon_expired, which a recycled "used" view would have replaced.
        if (status.equals("已过期")) {
            ((RelativeLayout) convertView.findViewById(R.id.coupon_container)).setBackgroundResource(R.drawable.couponbg_gray3x);
            ((ImageView) convertView.findViewById(R.id.coupon_expired)).setVisibility(View.VISIBLE);
        } else if (status.equals("已使用")) {
            ((RelativeLayout) convertView.findViewById(R.id.coupon_container)).setBackgroundResource(R.drawable.couponbg_gray3x);
            ImageView usedView = (ImageView) convertView.findViewById(R.id.coupon_expired);
            usedView.setImageResource(R.drawable.coupon_word_used3x);
            usedView.setVisibility(View.VISIBLE);
        } else {
            ((ImageView) convertView.findViewById(R.id.coupon_expired)).setVisibility(View.GONE);
            RelativeLayout containerView = (RelativeLayout) convertView.findViewById(R.id.coupon_container);
            // Active coupons cycle red, blue, yellow by position: 0 red, 1 blue, 2 yellow, 3 red.
            switch (position % 3) {
                case 0:
                    containerView.setBackgroundResource(R.drawable.coupon_red_bg);
                    break;
                case 1:
                    containerView.setBackgroundResource(R.drawable.coupon_blue_bg);
                    break;
                case 2:
                    containerView.setBackgroundResource(R.drawable.coupon_yellow_bg);
                    break;
            }
        }

        ((TextView) convertView.findViewById(R.id.coupon_type)).setText(status);
        // Couponendtime must be non-null; every "-" becomes a space before the suffix is appended.
        Coupon coupon = coupons.get(position).getCoupon();
        ((TextView) convertView.findViewById(R.id.tv_coupon_amount)).setText(coupon.getCouponAmount() + "");
        ((TextView) convertView.findViewById(R.id.tv_coupon_endtime)).setText(coupon.getCouponEndTime()
                .replace("-", " ") + "到期");
        ((TextView) convertView.findViewById(R.id.tv_coupon_name)).setText(coupon.getCouponName());
        ((TextView) convertView.findViewById(R.id.tv_coupon_maxlimit)).setText("满" + coupon.getCouponOrderAmount() + "可用");

        return convertView;
    }
}
