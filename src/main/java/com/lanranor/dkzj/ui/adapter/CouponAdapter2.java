/*
 * Lists the coupons held in the first body entry of a DiscountInfo. Each row shows amount, expiry,
 * name and minimum order, and view lookups are cached in a holder stored in the row's tag.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.DiscountInfo;

import java.util.ArrayList;

public class CouponAdapter2 extends BaseAdapter {
    private Activity activity;
    private DiscountInfo info;
    private ArrayList<DiscountInfo.CouponInfosList> coupons;

    @Override
    public Object getItem(int i) {
        return getCoupon(i);
    }

    public CouponAdapter2(Activity activity, DiscountInfo info) {
        this.activity = activity;
        this.info = info;
        // Only body.get(0) is read, so info.body must hold at least one entry or the constructor
        // throws. A null couponInfosList is allowed and gives a count of 0.
        this.coupons = info.body.get(0).couponInfosList;
    }

    @Override
    public int getCount() {
        return coupons == null ? 0 : coupons.size();
    }

    public DiscountInfo.CouponInfosList getCoupon(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        DiscountInfo.CouponInfosList info = coupons.get(i);
        if (view == null) {
            view = View.inflate(App.getContext(), R.layout.item_userinfo_conponlist, null);
        }
        CouponViewHolder holder = CouponViewHolder.obtain(view);
        // If the amount has a fractional part, the int cast drops it, so 9.9 shows as 9; the
        // minimum order amount below is cut the same way.
        holder.amount.setText((int) info.coupon.couponAmount + "");
        // Every hyphen in the end time becomes a space before the expiry label is appended.
        holder.endTime.setText(info.coupon.couponEndTime.replace("-", " ") + "到期");
        holder.couponName.setText(info.coupon.couponName);
        holder.limit.setText("满" + (int) info.coupon.couponOrderAmount + "可用");
        return view;
    }

    public static class CouponViewHolder {
        TextView type;
        TextView amount;
        TextView limit;
        TextView endTime;
        TextView couponName;

        private CouponViewHolder(View view) {
            type = (TextView) view.findViewById(R.id.coupon_type);
            amount = (TextView) view.findViewById(R.id.tv_coupon_amount);
            endTime = (TextView) view.findViewById(R.id.tv_coupon_endtime);
            couponName = (TextView) view.findViewById(R.id.tv_coupon_name);
            limit = (TextView) view.findViewById(R.id.tv_coupon_maxlimit);
        }

        public static CouponViewHolder obtain(View view) {
            // The holder is created once per inflated view and kept in its tag, so later binds of
            // a recycled view skip findViewById.
            CouponViewHolder holder = (CouponViewHolder) view.getTag();
            if (holder == null) {
                holder = new CouponViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }
}
