/*
 * Sizes an ImageView from the screen width and a fixed aspect ratio, writes the result into its
 * layout params, then loads an image URL through ImageLoader or sets a drawable as background.
 * Every method returns at once for a null view and needs the view to already have layout params.
 * Heights come from a cast to int, which drops the fraction.
 */
package com.app.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 图片尺寸计算工具
 */
public class ImageSizer {

    /**
     * 设置轮播图/横幅图尺寸比例 (宽:高 ≈ 3:1)
     */
    public static void setBannerImage(Context context, ImageView imageView, String url) {
        if (imageView == null) return;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Full screen width less 24dp. On a 1080 px screen at density 3, 1080 - 72 = 1008 px wide
        // and 1008 / 3 = 336 px high.
        params.width = ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 24);
        params.height = (int) (params.width * (1.0 / 3.0));
        imageView.setLayoutParams(params);
        ImageLoader.displayImage(imageView, url);
    }

    /**
     * 设置圆角横幅图尺寸 (宽:高 ≈ 3:1)
     */
    public static void setRoundedBannerImage(Context context, ImageView imageView, String url) {
        if (imageView == null) return;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 24);
        params.height = (int) (params.width * (1.0 / 3.0));
        imageView.setLayoutParams(params);
        ImageLoader.displayRoundedImageSized(imageView, url, 15);
    }

    /**
     * 设置封面图尺寸比例 (宽:高 ≈ 2.3:1)
     */
    public static void setCoverImage(Context context, ImageView imageView, String url) {
        if (imageView == null) return;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 24);
        // With the same 1008 px width, 1008 / 2.3 = 438.26, stored as 438.
        params.height = (int) (params.width * (1.0 / 2.3));
        imageView.setLayoutParams(params);
        ImageLoader.displayImage(imageView, url);
    }

    /**
     * 设置封面图尺寸比例 (用于drawable资源)
     */
    public static void setCoverBackground(Context context, ImageView imageView, int resId) {
        if (imageView == null) return;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 24);
        params.height = (int) (params.width * (1.0 / 2.3));
        imageView.setLayoutParams(params);
        imageView.setBackgroundResource(resId);
    }

    /**
     * 设置视频图尺寸比例 (宽:高 = 16:9)
     */
    public static void setVideoImage(Context context, ImageView imageView, String url) {
        if (imageView == null) return;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // No margin here: a 1080 px screen gives 1080 * 9 / 16 = 607.5, stored as 607.
        params.width = ScreenUtils.getScreenWidth(context);
        params.height = (int) (params.width * (9.0 / 16.0));
        imageView.setLayoutParams(params);
        ImageLoader.displayImage(imageView, url);
    }

    /**
     * 设置列表项图片尺寸（按typeid区分直播间/视频）
     * @param context 上下文
     * @param imageView 图片View
     * @param url 图片URL
     * @param typeid 类型ID: "live"=直播, "video"=视频, 其他类型不设置宽度
     */
    public static void setListItemImage(Context context, ImageView imageView, String url, String typeid) {
        if (imageView == null) return;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // width starts at 0, so any typeid other than live or video keeps the old width in params
        // but sets the height to 0.
        int width = 0;
        if ("live".equals(typeid)) {
            width = ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 24);
            params.width = width;
        } else if ("video".equals(typeid)) {
            // Half the screen less 18dp: at 1080 px and density 3, 540 - 54 = 486 px wide and 486
            // / 1.8 = 270 px high; a live item gets 1008 by 560.
            width = ScreenUtils.getScreenWidth(context) / 2 - DensityUtils.dp2px(context, 18);
            params.width = width;
        }
        params.height = (int) (width / 1.8);
        imageView.setLayoutParams(params);
        ImageLoader.displayRoundedImageSized(imageView, url, 12);
    }

    /**
     * 设置列表项背景图尺寸（按typeid区分，用于drawable资源）
     */
    public static void setListItemBackground(Context context, ImageView imageView, int resId, String typeid) {
        if (imageView == null) return;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Same width and height rules as setListItemImage, but the drawable is set as the
        // background rather than loaded from a URL.
        int width = 0;
        if ("live".equals(typeid)) {
            width = ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 24);
            params.width = width;
        } else if ("video".equals(typeid)) {
            width = ScreenUtils.getScreenWidth(context) / 2 - DensityUtils.dp2px(context, 18);
            params.width = width;
        }
        params.height = (int) (width / 1.8);
        imageView.setLayoutParams(params);
        imageView.setBackgroundResource(resId);
    }
}
