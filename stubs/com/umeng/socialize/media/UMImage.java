// Stand-in for the Umeng social SDK (com.umeng.socialize.media): a picture to share.
package com.umeng.socialize.media;

import android.content.Context;

/**
 * A picture given by its address or by a drawable of the app.
 */
public class UMImage {
    private final String url;
    private final int resId;

    public UMImage(Context context, String url) {
        this.url = url;
        this.resId = 0;
    }

    public UMImage(Context context, int resId) {
        this.url = null;
        this.resId = resId;
    }

}
