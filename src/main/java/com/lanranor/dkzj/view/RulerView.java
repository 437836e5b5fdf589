/*
 * Keeps the selection as an index counted in marks from the minimum, and offset as the scale's
 * pixel position; the value is minValue plus index times perValue. Drags and flings move the
 * offset through moveBy, which clamps it to the scale, rounds it to the nearest index and notifies
 * the listener when the index changes. A fling runs on the Scroller and is read back frame by
 * frame in computeScroll. A slow release and the end of a fling both snap the offset onto the
 * selected mark.
 */
package com.lanranor.dkzj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Horizontal ruler for picking a number between a minimum and a maximum in fixed steps. The value
 * under the centre line is the selected one; dragging the scale to the left raises it. Every tenth
 * mark is long and labelled.
 */
public class RulerView extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final float density;
    /** Distance between two marks in pixels. */
    private final float markSpace;
    private float minValue;
    private float perValue = 1f;
    private int maxIndex;
    private int currentIndex;
    /** Distance of the centre line from the minimum mark, in pixels. */
    private float offset;
    private float lastX;
    /**
     * Scroller position at the previous frame, so computeScroll passes only the change since then.
     */
    private int lastFlingX;
    private int decimals;
    private OnValueChangeListener valueChangeListener;

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        markSpace = 8 * density;
        scroller = new Scroller(context);
        linePaint.setColor(Color.parseColor("#c2c2c2"));
        linePaint.setStrokeWidth(1 * density);
        textPaint.setColor(Color.parseColor("#888888"));
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        indicatorPaint.setColor(Color.parseColor("#2fc27d"));
        indicatorPaint.setStrokeWidth(2 * density);
    }

    /**
     * Sets the selected value, the range and the step (1, 0.1, 0.01 or 0.001); the step also
     * gives the number of decimals the value is reported with.
     */
    public void setValue(float selectorValue, float minValue, float maxValue, float per) {
        this.minValue = minValue;
        this.perValue = per;
        // e.g. a step of 0.1 gives -log10 of 1, so one decimal; a step of 1 gives 0.
        this.decimals = Math.max(0, (int) Math.round(-Math.log10(per)));
        // e.g. min 0, max 10 and step 0.1 give 100 marks past the first.
        this.maxIndex = Math.max(0, Math.round((maxValue - minValue) / per));
        this.currentIndex = clampIndex(Math.round((selectorValue - minValue) / per));
        this.offset = currentIndex * markSpace;
        // Stops a running fling so it cannot move the scale away from the value just set; the
        // listener is not told.
        scroller.forceFinished(true);
        invalidate();
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.valueChangeListener = listener;
    }

    /**
     * The selected value as text, with as many decimals as the step has.
     */
    String getValue() {
        return formatIndex(currentIndex);
    }

    private String formatIndex(int index) {
        // Built from Float.toString strings so the sum has no binary rounding error, e.g. min 0.1,
        // step 0.1 and index 2 give exactly 0.3.
        BigDecimal value = new BigDecimal(Float.toString(minValue))
                .add(new BigDecimal(Float.toString(perValue)).multiply(new BigDecimal(index)));
        return value.setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }

    private int clampIndex(int index) {
        return Math.max(0, Math.min(maxIndex, index));
    }

    /**
     * Moves the scale by the given pixels (positive moves it to the left, raising the value).
     */
    private void moveBy(float pixels) {
        // Clamped so the centre line stays between the first and last mark.
        offset = Math.max(0, Math.min(maxIndex * markSpace, offset + pixels));
        // Picks the nearest mark: with marks 16 px apart, offset 25 gives 25/16 ≈ 1.56, so index
        // 2.
        int index = clampIndex(Math.round(offset / markSpace));
        if (index != currentIndex) {
            currentIndex = index;
            if (valueChangeListener != null) {
                valueChangeListener.onValueChange(getValue());
            }
        }
        invalidate();
    }

    /** Snaps the scale so the selected mark sits under the centre line. */
    private void settle() {
        offset = currentIndex * markSpace;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastX = event.getX();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left makes this positive, so the value rises.
                moveBy(lastX - event.getX());
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // A release faster than 500 px/s flings; a slower one snaps at once.
                if (Math.abs(velocity) > 500) {
                    lastFlingX = 0;
                    // Velocity is negated so a leftward swipe raises the value, as a drag does;
                    // the bounds are open because moveBy clamps each step.
                    scroller.fling(0, 0, -velocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
                    invalidate();
                } else {
                    settle();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            // Moves by the distance travelled since the last frame; at either end of the scale,
            // moveBy keeps offset clamped while the fling runs out.
            moveBy(x - lastFlingX);
            lastFlingX = x;
            if (scroller.isFinished()) {
                settle();
            } else {
                invalidate();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float height = getHeight();
        // Draws marks from half a width left to half a width right of the centre, plus one extra
        // on each side. E.g. width 400, offset 160 and marks 16 px apart: (160-200)/16 truncates
        // to -2, minus 1 gives -3, clamped to 0; last is 22+1 = 23.
        int first = clampIndex((int) ((offset - centerX) / markSpace) - 1);
        int last = clampIndex((int) ((offset + centerX) / markSpace) + 1);
        for (int i = first; i <= last; i++) {
            // Places the point at distance offset from the minimum mark exactly on centerX.
            float x = centerX + i * markSpace - offset;
            // Long marks follow the index, not the value, so labels fall on every tenth step from
            // the minimum.
            boolean longMark = i % 10 == 0;
            float markHeight = longMark ? height * 0.4f : height * 0.2f;
            canvas.drawLine(x, 0, x, markHeight, linePaint);
            if (longMark) {
                canvas.drawText(formatIndex(i), x, markHeight + textPaint.getTextSize() + 4 * density, textPaint);
            }
        }
        // Drawn last so the centre line lies over the marks.
        canvas.drawLine(centerX, 0, centerX, height * 0.5f, indicatorPaint);
    }

    public interface OnValueChangeListener {
        void onValueChange(String value);
    }
}
