/*
 * Supplies the three pages of a coupon ViewPager. Each page is a ListView built on demand:
 * position 0 holds unused coupons, 1 expired ones and 2 used ones. The constructor turns null
 * lists into empty ones, so the builders can check size directly. An empty page gets an
 * EmptyCouponAdapter; otherwise a CouponAdapter gets the list, couponType and a status label. Each
 * page view is also its own key: it is added to the container in instantiateItem and removed in
 * destroyItem.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanranor.dkzj.info.coupon.CouponList;

import java.util.ArrayList;
import java.util.List;

public class CouponPagerAdapter extends PagerAdapter {

    private Activity activity;
    private List<CouponList> unusedCoupons;
    private List<CouponList> usedCoupons;
    private List<CouponList> expiredCoupons;
    private int couponType;

    public CouponPagerAdapter(Activity activity, List<CouponList> unusedCoupons, List<CouponList> usedCoupons, List<CouponList> expiredCoupons, int couponType) {
        this.activity = activity;
        // Replacing null with an empty list means a missing list shows the empty-state page
        // instead of failing on size().
        if (unusedCoupons == null) {
            this.unusedCoupons = new ArrayList<>();
        } else {
            this.unusedCoupons = unusedCoupons;
        }

        if (usedCoupons == null) {
            this.usedCoupons = new ArrayList<>();
        } else {
            this.usedCoupons = usedCoupons;
        }
        if (expiredCoupons == null) {
            this.expiredCoupons = new ArrayList<>();
        } else {
            this.expiredCoupons = expiredCoupons;
        }
        this.couponType = couponType;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so the page key and the view are the same
        // object.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Fixed at three to match the three cases of instantiateItem; positions outside 0-2 would
        // leave view null.
        return 3;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        // The order is unused, expired, used, so any tab labels must follow this order rather than
        // unused, used, expired.
        switch (position) {
            case 0:
                view = createUnusedView();

                break;
            case 1:
                view = createExpiredView();
                break;
            case 2:
                view = createUsedView();
                break;
            default:
                break;
        }
        container.addView(view);
        return view;
    }

    private ListView createExpiredView() {
        ListView listView = new ListView(activity);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(lp);
        // An empty list returns early with the empty-state adapter, so no click listener, divider
        // or selector is applied to that page.
        if (expiredCoupons.size() <= 0) {
            listView.setAdapter(new EmptyCouponAdapter(activity));
            return listView;
        }
        CouponAdapter adapter = new CouponAdapter(activity, couponType, expiredCoupons, "已过期");
        listView.setAdapter(adapter);
        // Only the expired page gets an item listener; it reads the hosting activity's "comefrom"
        // extra.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = activity.getIntent();
                String comeFrom = intent.getStringExtra("comefrom");

            }
        });
        // Removes row dividers and gives pressed rows a light gray highlight.
        listView.setDivider(null);
        listView.setSelector(new ColorDrawable(Color.parseColor("#F8F8F8")));
        return listView;
    }

    private ListView createUsedView() {
        ListView listView = new ListView(activity);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(lp);
        if (usedCoupons.size() <= 0) {
            listView.setAdapter(new EmptyCouponAdapter(activity));
            return listView;
        }
        CouponAdapter adapter = new CouponAdapter(activity, couponType, usedCoupons, "已使用");
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setSelector(new ColorDrawable(Color.parseColor("#F8F8F8")));
        return listView;
    }

    private ListView createUnusedView() {
        ListView listView = new ListView(activity);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(lp);
        if (unusedCoupons.size() <= 0) {
            listView.setAdapter(new EmptyCouponAdapter(activity));
            return listView;
        }
        CouponAdapter adapter = new CouponAdapter(activity, couponType, unusedCoupons, "未使用");
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setSelector(new ColorDrawable(Color.parseColor("#F8F8F8")));
        return listView;
    }
}
