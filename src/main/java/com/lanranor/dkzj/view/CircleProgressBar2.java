/*
 * Draws a light background ring and a rounded arc whose length is value percent of a full turn.
 * The arc starts at the side chosen by location and turns clockwise or counter-clockwise according
 * to direction. The setters store their value and call invalidate, and onDraw recomputes the oval
 * from the current size each time.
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
 * Ring showing a percentage (0 to 100). The arc starts at the chosen location (top, right,
 * bottom or left) and runs clockwise for direction 1, counter-clockwise otherwise.
 */
public class CircleProgressBar2 extends View {

    public static final int LOCATION_LEFT = 1;
    public static final int LOCATION_TOP = 2;
    public static final int LOCATION_RIGHT = 3;
    public static final int LOCATION_BOTTOM = 4;

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int value;
    private int location = LOCATION_LEFT;
    private int direction = 1;

    public CircleProgressBar2(Context context) {
        this(context, null);
    }

    public CircleProgressBar2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(4 * density);
        backPaint.setColor(Color.parseColor("#e6e6e6"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(4 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#2fc27d"));
    }

    /**
     * Percentage to show, kept within 0..100.
     */
    public void setValue(int value) {
        // Clamping here means onDraw never draws more than one full turn; for example, 130 becomes
        // 100 and -5 becomes 0.
        this.value = Math.max(0, Math.min(100, value));
        invalidate();
    }

    public void setLocation(int location) {
        this.location = location;
        invalidate();
    }

    public void setdirection(int direction) {
        this.direction = direction;
        invalidate();
    }

    private float startAngle() {
        switch (location) {
            case LOCATION_TOP:
                return -90;
            case LOCATION_RIGHT:
                return 0;
            case LOCATION_BOTTOM:
                return 90;
            default:
                // LOCATION_LEFT and any unknown location both start at 180 degrees, the left of
                // the ring.
                return 180;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = arcPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // The oval is inset by half the arc's stroke inside the largest centred square, so the
        // arc's outer edge meets the square.
        float left = (getWidth() - size) / 2f + stroke / 2f;
        float top = (getHeight() - size) / 2f + stroke / 2f;
        oval.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawArc(oval, 0, 360, false, backPaint);
        // Each percent is 3.6 degrees; for example, 50 gives a 180 degree half ring.
        float sweep = value * 3.6f;
        // Any direction other than 1 negates the sweep, which drawArc draws counter-clockwise.
        canvas.drawArc(oval, startAngle(), direction == 1 ? sweep : -sweep, false, arcPaint);
    }
}
