/*
 * Draws a grey ring, then a green arc that runs clockwise from the top for curProcess out of
 * maxProcess, then a thumb at the end of the arc. On touch down and move, the finger's angle
 * around the view centre becomes the progress, which is redrawn and passed to the listener.
 * setCurProcess changes the progress without telling the listener.
 */
package com.lanranor.dkzj.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Round seek bar: the progress runs clockwise from the top, and dragging the thumb around the
 * ring sets the progress from the angle of the finger.
 */
public class CircleSeekBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float ringWidth;
    private final float thumbRadius;
    private int maxProcess = 100;
    private int curProcess;
    private OnProgressChangeListener progressChangeListener;

    public CircleSeekBar(Context context) {
        this(context, null);
    }

    public CircleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sizes are given in dp and scaled to pixels by the screen density.
        float density = getResources().getDisplayMetrics().density;
        ringWidth = 8 * density;
        thumbRadius = 12 * density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setColor(Color.parseColor("#e6e6e6"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(ringWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#2fc27d"));
        thumbPaint.setColor(Color.parseColor("#2fc27d"));
    }

    public void setMaxProcess(int maxProcess) {
        // A maximum of at least 1 keeps the division in onDraw off zero.
        this.maxProcess = Math.max(1, maxProcess);
        invalidate();
    }

    /**
     * Sets the progress, kept within 0..max, without telling the listener.
     */
    public void setCurProcess(int curProcess) {
        this.curProcess = Math.max(0, Math.min(maxProcess, curProcess));
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnProgressChangeListener listener) {
        this.progressChangeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the drag away from the ring.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                updateFromTouch(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void updateFromTouch(float x, float y) {
        // Angle measured clockwise from the top of the ring, 0..360.
        double angle = Math.toDegrees(Math.atan2(x - getWidth() / 2f, getHeight() / 2f - y));
        if (angle < 0) {
            angle += 360;
        }
        // With a maximum of 100, a touch at 90 degrees gives progress 25.
        int progress = (int) Math.round(angle / 360d * maxProcess);
        // A drag across the top does not wrap from full to empty or back.
        if (curProcess > maxProcess * 3 / 4 && progress < maxProcess / 4) {
            progress = maxProcess;
        } else if (curProcess < maxProcess / 4 && progress > maxProcess * 3 / 4) {
            progress = 0;
        }
        // The listener hears only changes made by touch, and only when the value differs.
        if (progress != curProcess) {
            curProcess = progress;
            invalidate();
            if (progressChangeListener != null) {
                progressChangeListener.onProgressChanged(this, curProcess);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // Insetting by the larger of half the stroke and the thumb radius keeps both the ring and
        // the thumb inside the square.
        float inset = Math.max(ringWidth / 2f, thumbRadius);
        float left = (getWidth() - size) / 2f + inset;
        float top = (getHeight() - size) / 2f + inset;
        oval.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        float sweep = 360f * curProcess / maxProcess;
        // Canvas angles run clockwise from three o'clock, so -90 starts the arc at the top.
        canvas.drawArc(oval, -90, sweep, false, progressPaint);
        // The thumb sits at the end of the sweep: progress 25 of 100 gives a sweep of 90, an angle
        // of 0 and a thumb at the ring's right.
        double angle = Math.toRadians(sweep - 90);
        float radius = oval.width() / 2f;
        canvas.drawCircle(oval.centerX() + (float) (radius * Math.cos(angle)),
                oval.centerY() + (float) (radius * Math.sin(angle)), thumbRadius, thumbPaint);
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(CircleSeekBar seekBar, int progress);
    }
}
