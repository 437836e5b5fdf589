package com.lanranor.dkzj.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * SwipeRefreshLayout that only takes a drag that is more vertical than horizontal, so a sideways
 * swipe inside it (a swipe menu or a pager) is left to the child.
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {

    private int touchSlop;
    private float downX;
    private float downY;
    private boolean declined;

    public CustomSwipeToRefresh(Context context) {
        this(context, null);
    }

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The distance a finger must move before it counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Each new gesture starts undecided.
                declined = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - downX);
                float dy = Math.abs(event.getY() - downY);
                // Once a gesture is judged sideways it stays declined until the next down, even if
                // it turns vertical. Example with a slop of 16: 20 px across and 5 px down
                // declines.
                if (declined || (dx > touchSlop && dx > dy)) {
                    declined = true;
                    return false;
                }
                break;
            default:
                break;
        }
        // Vertical moves and all other actions go to the normal refresh handling.
        return super.onInterceptTouchEvent(event);
    }
}
