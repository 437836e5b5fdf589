package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;

/**
 * The one-row empty page of the coupon list; only a new name for EmptyAdapter.
 */
public class EmptyCouponAdapter extends EmptyAdapter {

    public EmptyCouponAdapter(Activity activity) {
        // Passes null as the second argument; the one empty row needs no data.
        super(activity, null);
    }
}
