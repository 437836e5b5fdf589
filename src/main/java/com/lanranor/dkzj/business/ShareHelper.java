/*
 * Holds one pending web-page share for an activity. init stores the activity, shareWebPage or
 * shareWebWithResId builds the page card with its thumbnail, and openShareBoard then shows the
 * Umeng share panel limited to WeChat, QQ and Sina. Only a reported result reaches the caller's
 * ShareCallback; start, error and cancel are ignored. releaseShare drops the page, the callback
 * and, if it matches, the activity.
 */
package com.lanranor.dkzj.business;

import android.support.v7.app.AppCompatActivity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享帮助类：设置分享的网页，打开分享面板，分享成功后回调
 */
public class ShareHelper {

    private AppCompatActivity activity;
    private UMWeb web;
    private ShareCallback callback;

    /**
     * 分享成功回调
     */
    public interface ShareCallback {
        void onComplete();
    }

    /**
     * The callback field is read when the result arrives, so a callback set or cleared after the
     * panel opened is the one that counts.
     */
    private final UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (callback != null) {
                callback.onComplete();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * 初始化
     */
    public void init(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * 微信是否安装
     */
    public static boolean isWeChatInstalled(AppCompatActivity activity) {
        return UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN);
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    public void setShareCallback(ShareCallback callback) {
        setCallback(callback);
    }

    /**
     * 分享网页，缩略图为网络图片
     *
     * @param images 其余图片地址，分享卡片只带一张缩略图
     */
    public void shareWebPage(String title, String description, String url, String imageUrl, String... images) {
        // Call init before this, as the thumbnail image is created with the stored activity.
        web = newWeb(title, description, url);
        web.setThumb(new UMImage(activity, imageUrl));
    }

    /**
     * 分享网页，缩略图为本地资源
     */
    public void shareWebWithResId(String title, String description, String url, int resId) {
        web = newWeb(title, description, url);
        web.setThumb(new UMImage(activity, resId));
    }

    /**
     * 打开分享面板
     */
    public void openShareBoard() {
        // Does nothing until both init and one of the share methods have run, and again after
        // releaseShare.
        if (activity == null || web == null) {
            return;
        }
        new ShareAction(activity).withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA)
                .setCallback(shareListener)
                .open();
    }

    /**
     * 页面销毁时释放
     */
    public void releaseShare(AppCompatActivity activity) {
        // Forgets the activity only when it is the one passed in, so a release from an older page
        // leaves a newer init in place. The page and callback are cleared either way.
        if (this.activity == activity) {
            this.activity = null;
        }
        web = null;
        callback = null;
    }

    private static UMWeb newWeb(String title, String description, String url) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(description);
        return web;
    }
}
