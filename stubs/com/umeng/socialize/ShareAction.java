// Stand-in for the Umeng social SDK (com.umeng.socialize): the share board and a share to a platform.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * One share: what to share, the platforms the board offers and who hears the result. No platform
 * app or server can be reached here: opening the board shares to the first platform offered,
 * which succeeds only when that platform's app is installed on the device.
 */
public class ShareAction {
    private final Activity activity;
    private UMWeb web;
    private SHARE_MEDIA[] platforms = SHARE_MEDIA.values();
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.platforms = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** Opens the board; the listener hears on the main thread. */
    public void open() {
        // Without a listener or platforms nothing happens; the Umeng SDK still opens the board.
        if (listener == null || platforms.length == 0) {
            return;
        }
        final SHARE_MEDIA platform = platforms[0];
        final boolean installed = UMShareAPI.get(activity).isInstall(activity, platform);
        final UMShareListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onStart(platform);
                if (web == null) {
                    target.onError(platform, new Throwable("nothing to share"));
                } else if (installed) {
                    target.onResult(platform);
                } else {
                    target.onError(platform, new Throwable(platform + " is not installed"));
                }
            }
        });
    }
}
