/*
 * Keeps an offscreen bitmap filled grey, sized to the view in onSizeChanged, and draws it over the
 * view's area. Touch moves draw the finger's path onto that bitmap with a CLEAR paint, which makes
 * those pixels transparent. When the finger lifts, checkCleared samples the bitmap. Once enough of
 * it is transparent it sets cleared, so onDraw stops drawing the cover and further touches are
 * refused.
 */
package com.lanranor.dkzj.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Scratch card: a grey layer over whatever lies beneath the view, rubbed away along the finger's
 * path. Once most of it is gone the rest is cleared.
 */
public class GuaGuaKa extends View {

    /** Share of the layer that must be rubbed away before it is cleared entirely. */
    private static final float CLEAR_RATIO = 0.6f;

    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap coverBitmap;
    private Canvas coverCanvas;
    private float lastX;
    private float lastY;
    private boolean cleared;

    public GuaGuaKa(Context context) {
        this(context, null);
    }

    public GuaGuaKa(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuaGuaKa(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeWidth(20 * getResources().getDisplayMetrics().density);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width or height is skipped because Bitmap.createBitmap rejects it; any new size
        // builds a fresh grey cover and resets cleared.
        if (w > 0 && h > 0) {
            coverBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            coverCanvas = new Canvas(coverBitmap);
            coverCanvas.drawColor(Color.parseColor("#c0c0c0"));
            cleared = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cleared || coverCanvas == null) {
            // Returning false once cleared, or before a size is known, lets the touch pass on to
            // other views.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Using the previous point as the control point and the midpoint as the end
                // smooths the line; the whole path so far is drawn again on each move.
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                coverCanvas.drawPath(path, erasePaint);
                break;
            case MotionEvent.ACTION_UP:
                coverCanvas.drawPath(path, erasePaint);
                checkCleared();
                break;
            default:
                break;
        }
        // These are stored after the switch, so each move bends through the previous event's
        // point.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /** Counts the rubbed-away pixels (every fourth in each direction) and clears the rest. */
    private void checkCleared() {
        int width = coverBitmap.getWidth();
        int height = coverBitmap.getHeight();
        int total = 0;
        int erased = 0;
        for (int x = 0; x < width; x += 4) {
            for (int y = 0; y < height; y += 4) {
                total++;
                // CLEAR leaves pixels fully transparent, which getPixel reports as 0.
                if (coverBitmap.getPixel(x, y) == 0) {
                    erased++;
                }
            }
        }
        // For example, a 100 by 80 bitmap gives 25 by 20 samples, so 500 in all, and is cleared
        // once 300 of them are erased.
        if (total > 0 && erased >= total * CLEAR_RATIO) {
            cleared = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!cleared && coverBitmap != null) {
            canvas.drawBitmap(coverBitmap, 0, 0, null);
        }
    }
}
