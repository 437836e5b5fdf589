package com.lanranor.dkzj.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager that pages up and down: touches are swapped to the other axis and the pages slide in
 * vertically. Swiping can be turned off, e.g. while a video plays full screen.
 */
public class VerticalViewPager extends ViewPager {

    private boolean canScroll = true;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Cancels the horizontal slide and moves the page vertically instead.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
            }
        });
        // Overscroll would show on the horizontal axis the pager works in.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setCanScorll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * Swaps the x and y of the event, so a vertical swipe drives the horizontal pager.
     */
    private MotionEvent swapXY(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        // Scales each coordinate to the other axis's range. A zero size maps to 0 to avoid
        // dividing by zero.
        float newX = height == 0 ? 0 : event.getY() / height * width;
        float newY = width == 0 ? 0 : event.getX() / width * height;
        event.setLocation(newX, newY);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!canScroll) {
            return false;
        }
        // The same event goes on to the children when it is not intercepted, so it is swapped
        // again here. Swapping twice gives back the original x and y.
        boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
        swapXY(event);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When scrolling is off, the short-circuit skips the swap and leaves the event unhandled.
        return canScroll && super.onTouchEvent(swapXY(event));
    }
}
