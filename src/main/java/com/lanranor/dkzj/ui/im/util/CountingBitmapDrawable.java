/*
 * Counts how often a bitmap is displayed and cached, and recycles it once both counts fall to zero
 * after it has been cached at least once. Each setter changes its counter under the object lock,
 * then calls recycleIfUnused.
 */
package com.lanranor.dkzj.ui.im.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Note: This Class should be called when version < 3.0
 */
public class CountingBitmapDrawable extends BitmapDrawable {
    static final String TAG = "CountingBitmapDrawable";

    private int displayCount = 0;
    private int cacheCount = 0;

    /**
     * Set by the first setCached(true) and never cleared, so a drawable that was never cached is
     * not recycled.
     */
    private boolean recycleRequested;

    public CountingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public void setCached(boolean isCached) {
        synchronized (this) {
            if (isCached) {
                cacheCount++;
                recycleRequested = true;
            } else {
                cacheCount--;
            }
        }
        recycleIfUnused();
    }

    public void setDisplayed(boolean isDisplayed) {
        synchronized (this) {
            if (isDisplayed) {
                displayCount++;
            } else {
                displayCount--;
            }
        }
        recycleIfUnused();
    }

    /**
     * 当没有被缓存和到显示时,才调用回收方法
     */
    private synchronized void recycleIfUnused() {
        // Example: cached (cache 1), shown (display 1), hidden (display 0), uncached (cache 0)
        // recycles on the last call.
        if (displayCount <= 0 && cacheCount <= 0 && recycleRequested && hasValidBitmap()) {
            getBitmap().recycle();
        }
    }

    /**
     * 判断bitmap是否有效
     */
    private synchronized boolean hasValidBitmap() {
        Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }
}
