package com.lanranor.dkzj.view.countdownView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the time left as "HH:mm:ss" (with a day count in front when a day or more is left) and
 * counts it down once a second.
 */
public class CountdownView extends View {

    private static final long SECOND = 1000L;

    /**
     * The main looper runs the ticker on the UI thread, where invalidate() may be called.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long endTime;
    private long remainTime;
    private boolean running;
    private long tickInterval;
    private long lastTickRemain;
    private CountdownTickListener tickListener;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // The time left is recomputed from endTime on every tick, so late or skipped posts
            // never add up to drift. elapsedRealtime is not moved by changes to the wall clock.
            remainTime = Math.max(0, endTime - SystemClock.elapsedRealtime());
            notifyTick(remainTime <= 0);
            invalidate();
            if (remainTime <= 0) {
                // No further post is made, so the chain ends after the final tick with 0.
                running = false;
            } else {
                // The next update falls on the next whole second of the remaining time.
                long delay = remainTime % SECOND;
                // For example, 2300 ms left waits 300 ms, and exactly 2000 ms left waits a full
                // 1000 ms.
                handler.postDelayed(this, delay == 0 ? SECOND : delay);
            }
        }
    };

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Starts counting down from the given number of milliseconds; a value of 0 or less shows zero.
     */
    public void start(long millisInFuture) {
        // Clears any earlier chain first, so two tickers never run at once and double the rate.
        stop();
        if (millisInFuture <= 0) {
            allShowZero();
            return;
        }
        endTime = SystemClock.elapsedRealtime() + millisInFuture;
        remainTime = millisInFuture;
        // Rounded up to whole intervals, so the listener hears each interval boundary.
        lastTickRemain = tickInterval > 0
                ? (millisInFuture + tickInterval - 1) / tickInterval * tickInterval : millisInFuture;
        // For example, an interval of 1000 with 2500 ms gives a lastTickRemain of 3000, so the
        // first onTick comes at 2000 ms left.
        running = true;
        requestLayout();
        invalidate();
        long delay = remainTime % SECOND;
        // The first tick is aligned to a whole second, the same way the ticker aligns the later
        // ones.
        handler.postDelayed(ticker, delay == 0 ? SECOND : delay);
    }

    /**
     * Stops the countdown and keeps the time it shows.
     */
    public void stop() {
        running = false;
        handler.removeCallbacks(ticker);
    }

    /**
     * Stops the countdown and clears the time left.
     */
    public void reset() {
        stop();
        remainTime = 0;
        invalidate();
    }

    /**
     * Shows zero in every field.
     */
    public void allShowZero() {
        stop();
        remainTime = 0;
        invalidate();
    }

    /**
     * The listener is called each time at least interval milliseconds have passed, and once more
     * with 0 when the countdown ends.
     */
    public void setOnTickListener(int interval, CountdownTickListener listener) {
        // Set this before start(), which reads tickInterval to round lastTickRemain. With an
        // interval of 0 or less, every tick reaches the listener.
        this.tickInterval = interval;
        this.tickListener = listener;
    }

    long getRemainTime() {
        return remainTime;
    }

    private void notifyTick(boolean finished) {
        if (tickListener == null) {
            return;
        }
        // finished forces the last call with 0, even when less than one interval has passed.
        if (finished || lastTickRemain - remainTime >= tickInterval) {
            lastTickRemain = remainTime;
            tickListener.onTick(this, remainTime);
        }
    }

    /**
     * Text for the time left, e.g. 90061000 ms gives "1天 01:01:01" and 3725000 ms "01:02:05".
     */
    String formatRemain() {
        // Rounded up, so the display reaches 00:00:00 only when the time is over.
        long seconds = (remainTime + SECOND - 1) / SECOND;
        long days = seconds / 86400;
        long hours = seconds % 86400 / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        String time = String.format("%02d:%02d:%02d", hours, minutes, secs);
        return days > 0 ? days + "天 " + time : time;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // The width is measured on a fixed two-digit-day template, so the view does not resize as
        // the text changes.
        int width = (int) Math.ceil(textPaint.measureText("00天 00:00:00")) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(metrics.descent - metrics.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // ascent is negative, so this puts the text's vertical centre at the view's centre.
        float baseline = getHeight() / 2f - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(formatRemain(), getWidth() / 2f, baseline, textPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // running stays true, so the countdown can resume when the view is attached again.
        handler.removeCallbacks(ticker);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Ticks at once. remainTime comes from endTime, so the time spent detached is counted.
        if (running) {
            handler.removeCallbacks(ticker);
            handler.post(ticker);
        }
    }

    public interface CountdownTickListener {
        void onTick(CountdownView view, long remainingTime);
    }
}
