/*
 * ImageView that keeps CountingBitmapDrawable counts in step with what it shows. Each
 * setImageDrawable counts up the new drawable and counts down the one it replaced. Detaching
 * releases the current drawable.
 */
package com.lanranor.dkzj.ui.im.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanranor.dkzj.ui.im.util.CountingBitmapDrawable;

/**
 * 缓存图片的ImageView
 */
public class RecyclingImageView extends ImageView {

    public RecyclingImageView(Context context) {
        super(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 从窗体移除时清除图片，以便更新计数
     */
    @Override
    protected void onDetachedFromWindow() {
        // Goes through the override below, so the current drawable is counted down before
        // detaching.
        setImageDrawable(null);
        super.onDetachedFromWindow();
    }

    /**
     * 设置图片显示
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        Drawable previousDrawable = getDrawable();
        super.setImageDrawable(drawable);
        // The new drawable is counted before the old one is released, so setting the same drawable
        // again moves its count 1→2→1 without reaching zero.
        updateDrawableCount(drawable, true);
        updateDrawableCount(previousDrawable, false);
    }

    /**
     * 更新drawable的计数，LayerDrawable逐层处理
     */
    private static void updateDrawableCount(Drawable drawable, boolean isDisplayed) {
        // Layers, such as those of a TransitionDrawable, are handled recursively; null and other
        // drawables are ignored.
        if (drawable instanceof CountingBitmapDrawable) {
            ((CountingBitmapDrawable) drawable).setCached(isDisplayed);
        } else if (drawable instanceof LayerDrawable) {
            // Look for any BitmapDrawables that can be recycled
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            for (int i = 0, z = layerDrawable.getNumberOfLayers(); i < z; i++) {
                updateDrawableCount(layerDrawable.getDrawable(i), isDisplayed);
            }
        }
    }
}
