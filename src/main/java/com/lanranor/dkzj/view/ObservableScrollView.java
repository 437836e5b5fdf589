package com.lanranor.dkzj.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports its scroll offset and whether it is being dragged, flinging
 * or has come to rest.
 */
public class ObservableScrollView extends HorizontalScrollView {

    /** How long the offset must stay unchanged after a fling before the view counts as idle. */
    private static final long IDLE_CHECK_DELAY = 50;

    /**
     * The checks run on the main thread, where the scroll offset is read and the listener is
     * called.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnScrollListener scrollListener;
    private ScrollType scrollType = ScrollType.IDLE;
    /**
     * -1 until the first lift of a finger.
     */
    private int lastScrollX = -1;

    private final Runnable idleCheck = new Runnable() {
        @Override
        public void run() {
            // The view is idle once two checks 50 ms apart see the same offset. While a fling is
            // still moving, it checks again every 50 ms.
            if (getScrollX() == lastScrollX) {
                changeState(ScrollType.IDLE);
            } else {
                lastScrollX = getScrollX();
                handler.postDelayed(this, IDLE_CHECK_DELAY);
            }
        }
    };

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // This also fires for scrolls made in code, not only for those made by touch.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // A new touch drops any pending check, so the end of a fling cannot report IDLE in
                // the middle of a drag.
                handler.removeCallbacks(idleCheck);
                // changeState reports only changes, so a stream of move events reports
                // TOUCH_SCROLL once.
                changeState(ScrollType.TOUCH_SCROLL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // After the finger lifts the view may go on moving; it is idle once the offset
                // stops changing.
                changeState(ScrollType.FLING);
                // If the scroll is not moving when the finger lifts, the first check finds the
                // offset unchanged and reports IDLE after 50 ms.
                lastScrollX = getScrollX();
                handler.postDelayed(idleCheck, IDLE_CHECK_DELAY);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void changeState(ScrollType type) {
        if (scrollType != type) {
            scrollType = type;
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(type);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A pending check would otherwise still run after the view has left the window.
        handler.removeCallbacks(idleCheck);
    }

    public enum ScrollType {
        IDLE, TOUCH_SCROLL, FLING
    }

    public interface OnScrollListener {
        /**
         * Called with the new horizontal and vertical offset.
         */
        void onScrollChanged(int l, int t);

        void onScrollStateChanged(ScrollType scrollType);
    }
}
