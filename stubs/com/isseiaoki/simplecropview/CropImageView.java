// Stand-in for the SimpleCropView library (com.isseiaoki.simplecropview): an image view that crops to a frame.
package com.isseiaoki.simplecropview;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import callback.BitmapCallback;
import callback.LoadCallback;
import callback.SaveCallback;

/**
 * Shows an image with a crop frame of the crop mode's shape, the largest that fits the image and
 * centred on it, and dims what lies outside. {@link #startCrop} cuts the frame out of the image
 * and saves it.
 */
public class CropImageView extends ImageView {

    private CropMode cropMode = CropMode.RATIO_16_9;
    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path overlay = new Path();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        overlayPaint.setColor(0xBB000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setCropMode(CropMode mode) {
        this.cropMode = mode;
        invalidate();
    }

    /**
     * Loads the image at the Uri into the view and tells the callback how it went.
     */
    public void startLoad(Uri sourceUri, LoadCallback callback) {
        // In this stub, decoding and both callbacks run at once on the calling thread.
        // SimpleCropView loads on a background thread and calls back on the UI thread.
        try {
            setImageBitmap(decode(sourceUri));
        } catch (IOException e) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Cuts the frame out of the shown image, hands the bitmap to the bitmap callback and writes
     * it as JPEG to saveUri.
     */
    public void startCrop(Uri saveUri, BitmapCallback bitmapCallback, SaveCallback saveCallback) {
        // Cropping, saving and the callbacks also run on the calling thread here, unlike
        // SimpleCropView, which does this work in the background.
        Bitmap source = getBitmap();
        if (source == null) {
            if (bitmapCallback != null) {
                bitmapCallback.onFailure();
            }
            if (saveCallback != null) {
                saveCallback.onFailure();
            }
            return;
        }
        // This stub takes no touch input, so the frame is always the largest centred one for the
        // mode. In SimpleCropView the user can drag and resize the frame before cropping.
        Rect frame = frameIn(source.getWidth(), source.getHeight());
        Bitmap cropped = Bitmap.createBitmap(source, frame.left, frame.top, frame.width(), frame.height());
        if (bitmapCallback != null) {
            bitmapCallback.onBitmapLoaded(cropped);
        }
        try {
            OutputStream out = openOutput(saveUri);
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            if (saveCallback != null) {
                saveCallback.onFailure();
            }
            return;
        }
        if (saveCallback != null) {
            saveCallback.onSuccess(saveUri);
        }
    }

    private Bitmap getBitmap() {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The largest rectangle of the crop mode's ratio inside an image of the given size, centred.
     */
    private Rect frameIn(int width, int height) {
        float ratio = cropMode.ratio;
        int frameWidth = width;
        int frameHeight = Math.round(width / ratio);
        if (frameHeight > height) {
            frameHeight = height;
            frameWidth = Math.round(height * ratio);
        }
        frameWidth = Math.max(1, Math.min(width, frameWidth));
        frameHeight = Math.max(1, Math.min(height, frameHeight));
        int left = (width - frameWidth) / 2;
        int top = (height - frameHeight) / 2;
        return new Rect(left, top, left + frameWidth, top + frameHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        Rect frame = frameIn(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF shown = new RectF(frame);
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        matrix.mapRect(shown);

        overlay.reset();
        overlay.setFillType(Path.FillType.EVEN_ODD);
        overlay.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (cropMode == CropMode.CIRCLE_SQUARE) {
            overlay.addOval(shown, Path.Direction.CW);
        } else {
            overlay.addRect(shown, Path.Direction.CW);
        }
        canvas.drawPath(overlay, overlayPaint);
        canvas.drawRect(shown, framePaint);
    }

    private Bitmap decode(Uri uri) throws IOException {
        InputStream in = ContentResolver.SCHEME_FILE.equals(uri.getScheme())
                ? new FileInputStream(uri.getPath()) : getContext().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Cannot decode " + uri);
            }
            return bitmap;
        } finally {
            in.close();
        }
    }

    private OutputStream openOutput(Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new FileOutputStream(new File(uri.getPath()));
        }
        OutputStream out = getContext().getContentResolver().openOutputStream(uri);
        if (out == null) {
            throw new IOException("Cannot write " + uri);
        }
        return out;
    }

    /**
     * The shape of the crop frame.
     */
    public enum CropMode {
        /** A 16:9 frame. */
        RATIO_16_9(16f / 9f),
        /** A square frame shown as a circle; the saved image is square. */
        CIRCLE_SQUARE(1f);

        final float ratio;

        CropMode(float ratio) {
            this.ratio = ratio;
        }
    }
}
