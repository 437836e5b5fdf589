/*
 * Wraps a ScrollView so a listener learns its vertical offset, and tracks whether the content is
 * scrolled exactly to its end. Every touch event reports the current offset. On finger lift a
 * handler keeps polling the offset until it stops changing, so the listener also sees the
 * positions reached by a fling. Mostly horizontal drags are left to child views, and focus changes
 * never make it scroll by itself.
 */
package com.lanranor.dkzj.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
	private int downX;
	private int downRawY;
	private int downY;
	private int touchSlop;
	private int lastX;
	private int lastY;
	/**滚动距离*/
	private int scrollPosition;
	private ScrollListener scrollListener;
	private ListView listView;
	/**
	 * Updated on each move event; true only when the visible bottom meets the child's bottom
	 * exactly.
	 */
	public boolean atBottom =false;

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public interface ScrollListener{
		void onScroll(int scrollY);
	}
	public void setOnScrollListener(ScrollListener listener){
		this.scrollListener = listener;
	}
	public MyScrollView(Context context) {
		super(context, null);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}
	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}
	
	
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Runs before the switch, so the listener is told on down and up events as well as moves;
		// the stored value is the offset at the start of this event.
		if(scrollListener != null){
        	//滚动的距离
        	this.scrollPosition = getScrollY();
        	scrollListener.onScroll(scrollPosition);
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				int scrollY = getScrollY();
				int viewH = getChildAt(0).getMeasuredHeight();
				int parentHeight = getHeight();
				
				// Example: child 1500 tall, view 800 tall, scrollY 700 gives 1500, so at bottom;
				// at scrollY 699 it is false.
				if (scrollY + parentHeight ==viewH) {

					atBottom = true;
				}else{
					atBottom = false;


				}
				
				break;
			case MotionEvent.ACTION_UP:
				// 滚动ScrollView
				lastX = (int) getX();
				lastY = (int) getY();
				// Starts the polling in scrollHandler; it compares against the offset stored at
				// the top of this UP event.
				scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 20);
				break;
		}
		
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int x;
		int y;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = (int) event.getX();
				downRawY = (int) event.getRawY();
				downY = (int) event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				x = (int) event.getX();
				y = (int) event.getY();
				// 横向滑动明显大于纵向时不拦截
				if (Math.abs(x - downX) > Math.abs(y - downY) + 5) {
					return false;
				}
				break;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		// Returning 0 keeps ScrollView from scrolling on its own to bring a focused or requested
		// child rectangle into view.
		return 0;
	}
	private Handler scrollHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int scrollY = MyScrollView.this.getScrollY();
			
			//此时的距离和记录下来的距离不相等，在隔10毫秒给handler发送消息
			if(scrollPosition != scrollY){
				scrollPosition = scrollY;
				scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 10);
			}
			if(scrollListener != null){
				scrollListener.onScroll(scrollY);
			}
			
		};
	
	};
	
}
