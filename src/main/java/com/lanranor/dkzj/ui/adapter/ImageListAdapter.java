/*
 * Adds no behaviour: the constructor hands the context and the photo list unchanged to the parent
 * adapter.
 */
package com.lanranor.dkzj.ui.adapter;

import android.content.Context;

import java.util.List;

/**
 * 帖子图片横向列表，即 {@link PhotoRecyclerAdapter}
 */
public class ImageListAdapter extends PhotoRecyclerAdapter {

    public ImageListAdapter(Context context, List<String> photos) {
        super(context, photos);
    }
}
