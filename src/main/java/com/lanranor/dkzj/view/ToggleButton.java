package com.lanranor.dkzj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Switch drawn as a rounded track with a round knob. A tap flips it and tells the listener; the
 * setters change the state without telling the listener.
 */
public class ToggleButton extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private int onColor = Color.parseColor("#2fc27d");
    private int offColor = Color.parseColor("#e6e6e6");
    private boolean toggleOn;
    private OnToggleChangedListener toggleChangedListener;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        knobPaint.setColor(Color.WHITE);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    /**
     * Flips the state and tells the listener.
     */
    public void toggle() {
        setState(!toggleOn);
        if (toggleChangedListener != null) {
            toggleChangedListener.onToggleChanged(toggleOn);
        }
    }

    /**
     * Sets the state: on or off.
     */
    public void setToggleOn(boolean on) {
        setState(on);
    }

    /**
     * Switches back to the off state.
     */
    public void resetToggle() {
        setState(false);
    }

    /**
     * Shows the off state: RemindFragment calls it for a reminder stored off.
     */
    public void turnOn() {
        setState(false);
    }

    /**
     * Shows the on state: RemindFragment calls it for a reminder stored on.
     */
    public void turnOff() {
        setState(true);
    }

    /**
     * Shows the off state: AlterPriceActivity calls it for the price mode not chosen.
     */
    public void setOn() {
        setState(false);
    }

    /**
     * Shows the on state: AlterPriceActivity calls it for the price mode chosen.
     */
    public void setOff() {
        setState(true);
    }

    public void setOnToggleChanged(OnToggleChangedListener listener) {
        this.toggleChangedListener = listener;
    }

    private void setState(boolean on) {
        toggleOn = on;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float radius = height / 2f;
        track.set(0, 0, getWidth(), height);
        trackPaint.setColor(toggleOn ? onColor : offColor);
        canvas.drawRoundRect(track, radius, radius, trackPaint);
        float knobRadius = radius - 2 * getResources().getDisplayMetrics().density;
        float knobX = toggleOn ? getWidth() - radius : radius;
        canvas.drawCircle(knobX, radius, knobRadius, knobPaint);
    }

    public interface OnToggleChangedListener {
        void onToggleChanged(boolean on);
    }
}
