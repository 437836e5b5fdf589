/*
 * Lists the coupons the server allows for an order price passed by the caller and returns the one
 * the user taps. onCreate shows the loading dialog, reads the price, requests the coupons and then
 * wires the clicks. A successful reply with coupons fills the list with CouponAdapter2. An empty
 * list or a non-success status shows EmptyCouponAdapter instead. Tapping a coupon puts its id,
 * amount and name into the result and finishes.
 */
package com.lanranor.dkzj.ui.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.app.utils.ActivityAnimUtils;
import com.app.utils.HttpRequest;
import com.app.utils.JsonParser;
import com.app.utils.LoadingDialog;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.DiscountInfo;
import com.lanranor.dkzj.ui.adapter.CouponAdapter2;
import com.lanranor.dkzj.ui.adapter.EmptyCouponAdapter;

public class DiscountCouponActivity2 extends BaseActivity {

    private ListView couponListView;

    private DiscountInfo discountInfo;
    private CouponAdapter2 couponAdapter;

    private ImageView backButton;

    private LoadingDialog loadingDialog;
    /**
     * Read from the "orderPrice" extra with a default of 0 and appended as a double, so 100 is
     * sent as "100.0".
     */
    private double orderPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is shown before the layout is set and the request is made, so it covers the
        // whole load.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(this);
        }
        loadingDialog.show();
        setContentView(R.layout.activity_discount_coupon2);
        initViews();
        loadCoupons();
        setListeners();
    }

    private void initViews() {
        orderPrice = getIntent().getDoubleExtra("orderPrice",0);
        couponListView = (ListView) findViewById(R.id.lv_discount);
        backButton = (ImageView) findViewById(R.id.iv_userinfo_back);
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                ActivityAnimUtils.back(DiscountCouponActivity2.this);
            }
        });
        // 选中一张优惠券返回
        couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // couponAdapter is set only when the server returned coupons, so taps on the
                // empty-state list return without setting a result.
                if (couponAdapter == null) {
                    return;
                }
                DiscountInfo.CouponInfosList couponInfosList = couponAdapter.getCoupon(position);

                Intent intent = new Intent();
                // The id and name are turned into strings by concatenation; the amount is passed
                // with its own type under "discount".
                intent.putExtra("couponId", "" + couponInfosList.coupon.couponId);
                intent.putExtra("discount", couponInfosList.coupon.couponAmount);
                intent.putExtra("coupon_name", "" + couponInfosList.coupon.couponName);
                setResult(RESULT_OK, intent);
                finish();
                ActivityAnimUtils.back(DiscountCouponActivity2.this);
            }
        });
    }

    private void loadCoupons() {
        final long uid = SpUtils.getLong("uid", 0, DiscountCouponActivity2.this);
        // A uid of 0 skips the request, dismisses the dialog and asks the user to log in.
        if (uid != 0) {
            String couponUrl = "http://shop.example/json/" + "getCouponOrderCount.htm" + "?uid=" + uid;
            couponUrl = couponUrl + "&orderPrice=" + orderPrice;
            Log.e("可以用的优惠券url", couponUrl);
            HttpRequest.post(DiscountCouponActivity2.this, couponUrl, new HttpRequest.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    Log.e("可以用的优惠券result", result);
                    discountInfo = JsonParser.fromJson(result, DiscountInfo.class);
                    if (discountInfo == null) {
                        Log.e("可用优惠", "Json解释失败");
                    } else {
                        if (discountInfo.status.equals("1")) {
                            // Only the first body entry's coupon list is checked and shown.
                            if (discountInfo.body.get(0).couponInfosList != null && discountInfo.body.get(0).couponInfosList.size() > 0) {
                                couponAdapter = new CouponAdapter2(DiscountCouponActivity2.this, discountInfo);
                                couponListView.setAdapter(couponAdapter);
                            } else {
                                EmptyCouponAdapter adapter = new EmptyCouponAdapter(DiscountCouponActivity2.this);
                                couponListView.setAdapter(adapter);
                            }
                        } else {
                            EmptyCouponAdapter adapter = new EmptyCouponAdapter(DiscountCouponActivity2.this);
                            couponListView.setAdapter(adapter);
                            ToastUtils.showLongToast(DiscountCouponActivity2.this, discountInfo.msg);
                        }
                    }
                    // Dismissed after every reply, whether it parsed or not.
                    loadingDialog.dismiss();
                }

                @Override
                public void onFailure(Exception t, String strMsg) {
                    loadingDialog.dismiss();
                    ToastUtils.showShortToast(DiscountCouponActivity2.this, strMsg);
                }
            });
        } else {
            loadingDialog.dismiss();
            ToastUtils.showLongToast(this, "请先登录");
        }
    }
}
