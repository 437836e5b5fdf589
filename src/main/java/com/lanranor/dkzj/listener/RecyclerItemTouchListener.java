/*
 * Turns single taps on RecyclerView rows into ItemClickListener calls: each intercepted touch
 * event is fed to a GestureDetector, and when the detector reports a tap over a child view, that
 * child and its layout position go to the listener and the event is consumed.
 */
package com.lanranor.dkzj.listener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 功能：RecyclerView Item点击的实现
 */
public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {
    GestureDetector gestureDetector;
    private ItemClickListener listener;

    public RecyclerItemTouchListener(Context context, ItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector report true for the up event that completes a
                // tap, which is what gates the click below.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        // If listener is null, no click fires and the event is not intercepted.
        if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(childView, rv.getChildLayoutPosition(childView));
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public interface ItemClickListener {
        public void onItemClick(View view, int position);
    }
}
