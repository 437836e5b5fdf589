/*
 * Draws a grey full ring and, over it, a rounded arc from the top running clockwise, whose length
 * is firstProgress over maxProgress, with an optional filled dot at the arc's end. Each setter
 * stores its value, converting widths and the dot diameter from dp to pixels with the screen
 * density, and calls invalidate. The next onDraw then rebuilds the oval from the current size and
 * strokes.
 */
package com.lanranor.dkzj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that shows a progress arc over a full background ring, starting at the top and running
 * clockwise; a dot can mark the end of the arc. Widths and the dot diameter are given in dp.
 */
public class CircleProgressBar extends View {

    private final Paint maxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint firstPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Pixels per dp, read once in the constructor and used by every dp setter.
     */
    private float density;
    private float maxProgress = 100f;
    private int firstProgress;
    private float dotDiameter;
    private boolean canDisplayDot = true;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        maxPaint.setStyle(Paint.Style.STROKE);
        maxPaint.setColor(Color.LTGRAY);
        maxPaint.setStrokeWidth(4 * density);
        firstPaint.setStyle(Paint.Style.STROKE);
        firstPaint.setStrokeCap(Paint.Cap.ROUND);
        firstPaint.setColor(Color.GREEN);
        firstPaint.setStrokeWidth(4 * density);
        dotPaint.setStyle(Paint.Style.FILL);
        dotDiameter = 10 * density;
    }

    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setFirstProgress(int progress) {
        this.firstProgress = progress;
        invalidate();
    }

    public void setMaxProgressWidth(float widthDp) {
        maxPaint.setStrokeWidth(widthDp * density);
        invalidate();
    }

    public void setMaxProgressColor(int color) {
        maxPaint.setColor(color);
        invalidate();
    }

    public void setFirstProgressWidth(float widthDp) {
        firstPaint.setStrokeWidth(widthDp * density);
        invalidate();
    }

    public void setFirstProgressColor(int color) {
        firstPaint.setColor(color);
        invalidate();
    }

    public void setCanDisplayDot(boolean canDisplayDot) {
        this.canDisplayDot = canDisplayDot;
        invalidate();
    }

    public void setDotDiameter(float diameterDp) {
        this.dotDiameter = diameterDp * density;
        invalidate();
    }

    /**
     * Sweep angle of the progress arc; progress above the maximum fills the whole ring.
     */
    float getSweepAngle() {
        if (maxProgress <= 0) {
            return 0;
        }
        // maxProgress is a float, so this is not integer division. For example, 30 of 120 gives
        // 0.25 and so 90 degrees, negative progress gives 0, and 150 of 100 gives 360.
        return Math.min(1f, Math.max(0f, firstProgress / maxProgress)) * 360f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The inset uses the widest of both strokes and, when it is shown, the dot, so none of
        // them is clipped at the view's edge.
        float stroke = Math.max(Math.max(maxPaint.getStrokeWidth(), firstPaint.getStrokeWidth()),
                canDisplayDot ? dotDiameter : 0);
        float size = Math.min(getWidth(), getHeight());
        // The ring is centred in the largest square that fits: a 100 by 60 view with a 10 px
        // stroke gets an oval from (25, 5) to (75, 55).
        float left = (getWidth() - size) / 2f + stroke / 2f;
        float top = (getHeight() - size) / 2f + stroke / 2f;
        oval.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawArc(oval, 0, 360, false, maxPaint);
        float sweep = getSweepAngle();
        // -90 degrees is the top of the ring on a canvas whose y axis points down, and a positive
        // sweep runs clockwise.
        canvas.drawArc(oval, -90, sweep, false, firstPaint);
        if (canDisplayDot) {
            // The arc began at -90, so its end lies at sweep - 90; a sweep of 90 gives angle 0 and
            // puts the dot at the right of the ring.
            double angle = Math.toRadians(sweep - 90);
            float radius = oval.width() / 2f;
            // The dot takes the arc's current colour, so setFirstProgressColor recolours both.
            dotPaint.setColor(firstPaint.getColor());
            canvas.drawCircle(oval.centerX() + (float) (radius * Math.cos(angle)),
                    oval.centerY() + (float) (radius * Math.sin(angle)), dotDiameter / 2f, dotPaint);
        }
    }
}
