/*
 * Redraws a bitmap onto a same-sized ARGB_8888 bitmap through a shader, in a rounded-rectangle
 * shape, so the corners outside the curve stay empty. The pixel radius and the tag together form
 * the cache id.
 */
package com.lanranor.dkzj.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that rounds the corners of an image; the radius is given in dp.
 */
public class RoundTransform extends BitmapTransformation {

    private final float radius;
    private final String tag;

    public RoundTransform(Context context, int radiusDp) {
        this(context, radiusDp, "");
    }

    /**
     * The tag is part of the cache key, so the same radius can be cached apart for another use.
     */
    public RoundTransform(Context context, int radiusDp, String tag) {
        super(context);
        // Converts dp to pixels, e.g. 5 dp at density 3.0 gives 15 px.
        this.radius = context.getResources().getDisplayMetrics().density * radiusDp;
        this.tag = tag;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Takes a bitmap of the source's size from Glide's pool and makes a new one when none
        // fits; outWidth and outHeight are not used.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints source pixels at their own positions, so filling the full-size round
        // rect copies the image inside the rounded outline.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The radius is rounded here, e.g. 15 px gives the class name plus "15" plus the tag;
        // radii that round to the same pixel count share one id.
        return getClass().getName() + Math.round(radius) + tag;
    }
}
