/*
 * Draws a 270 degree track with a gap at the bottom and, over it, an arc with the same start whose
 * length is shownValues over maxValues, coloured by a sweep gradient. currentValues holds the
 * target and shownValues holds what onDraw uses. setValues jumps straight to a value, while
 * setCurrentValues runs a one second ValueAnimator whose updates write shownValues and invalidate.
 */
package com.lanranor.dkzj.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * A 270 degree arc that fills with a colour gradient in proportion to current / max; a new
 * current value is animated from the old one.
 */
public class ColorArcProgressBar extends View {

    /**
     * Starting at 135 degrees and sweeping 270 ends at 45, which leaves the 90 degree gap centred
     * at the bottom.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * The first and last colours match, so the gradient shows no seam where it wraps at 0 degrees,
     * which the arc crosses.
     */
    private final int[] colors = {Color.parseColor("#2fc27d"), Color.parseColor("#f7b32d"),
            Color.parseColor("#f74c32"), Color.parseColor("#2fc27d")};
    private float maxValues = 100f;
    private float currentValues;
    private float shownValues;
    private ValueAnimator animator;

    public ColorArcProgressBar(Context context) {
        this(context, null);
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeCap(Paint.Cap.ROUND);
        backPaint.setStrokeWidth(8 * density);
        backPaint.setColor(Color.parseColor("#33ffffff"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(8 * density);
    }

    public void setMaxValues(int maxValues) {
        this.maxValues = maxValues;
        invalidate();
    }

    /**
     * Sets the maximum and shows the current value at once, without animation.
     */
    public void setValues(int maxValues, int currentValues) {
        this.maxValues = maxValues;
        // The value is kept between 0 and maxValues; with a maximum of zero or less it becomes 0.
        this.currentValues = Math.max(0, Math.min(maxValues, currentValues));
        this.shownValues = this.currentValues;
        invalidate();
    }

    /**
     * Moves the arc from the value it shows to the new one.
     */
    public void setCurrentValues(int currentValues) {
        float target = Math.max(0, Math.min(maxValues, currentValues));
        this.currentValues = target;
        if (animator != null) {
            // Cancelling the running animation stops two animators writing shownValues at once.
            animator.cancel();
        }
        // The animation starts from the value now on screen, so an interrupted move continues
        // without a jump; asking for the value already shown replays the fill from zero.
        animator = ValueAnimator.ofFloat(shownValues == target ? 0 : shownValues, target);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shownValues = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = arcPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // The oval is inset by a whole stroke width on each side of the centred square.
        float left = (getWidth() - size) / 2f + stroke;
        float top = (getHeight() - size) / 2f + stroke;
        oval.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, backPaint);
        SweepGradient gradient = new SweepGradient(oval.centerX(), oval.centerY(), colors, null);
        arcPaint.setShader(gradient);
        // For example, 50 of 100 gives 135 degrees, half the track.
        float sweep = maxValues > 0 ? shownValues / maxValues * SWEEP_ANGLE : 0;
        canvas.drawArc(oval, START_ANGLE, sweep, false, arcPaint);
    }
}
