package com.lanranor.dkzj.ui_new;

import android.app.Activity;

import java.util.List;

/**
 * The two identity-card photo tiles; only a new name for SendImageAdapter.
 */
public class IdCardImageAdapter extends SendImageAdapter {

    /**
     * Passes both arguments straight to SendImageAdapter and adds nothing of its own.
     */
    public IdCardImageAdapter(Activity context, List<String> items) {
        super(context, items);
    }
}
