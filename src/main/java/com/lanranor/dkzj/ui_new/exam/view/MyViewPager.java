/*
 * Wraps ViewPager with a flag that can stop user swiping while setCurrentItem still changes pages.
 * The flag starts as true and is checked on every touch event.
 */
package com.lanranor.dkzj.ui_new.exam.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off, so pages change only through setCurrentItem.
 */
public class MyViewPager extends ViewPager {

    private boolean canScroll = true;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When scrolling is off, this returns false without calling super, so the pager never
        // takes over a gesture from its children.
        return canScroll && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When scrolling is off, touches reaching the pager itself are not consumed and no drag
        // starts.
        return canScroll && super.onTouchEvent(event);
    }
}
