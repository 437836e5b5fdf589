package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;

/**
 * The one-row empty page of the message list; only a new name for EmptyAdapter.
 */
public class EmptyMessageAdapter extends EmptyAdapter {

    public EmptyMessageAdapter(Activity activity) {
        // Passes null as the second argument; the one empty row needs no data.
        super(activity, null);
    }
}
