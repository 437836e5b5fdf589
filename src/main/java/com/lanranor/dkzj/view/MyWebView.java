/*
 * Extends WebView so that on every scroll change a listener gets the new and old offsets plus
 * whether the page is at its top. The flag is read from getScrollY() at callback time. The shorter
 * constructors chain to the three-argument one, passing null attributes and a default style of 0.
 */
package com.lanranor.dkzj.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MyWebView extends WebView {

    private ScrollChangeListener scrollListener;
    private SwipeRefreshLayout refreshLayout;

    public MyWebView(Context context) {
        this(context, null);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setSwipeRefreshLayout(SwipeRefreshLayout refreshLayout2) {
        this.refreshLayout = refreshLayout2;

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The flag is true only when the vertical offset is exactly 0; with no listener set, the
        // change is simply ignored.
        if (getScrollY() == 0) {
            if (scrollListener != null) {
                scrollListener.onScrollChange(l, t, oldl, oldt, true);
            }
        } else {
            if (scrollListener != null) {
                scrollListener.onScrollChange(l, t, oldl, oldt, false);
            }
        }

    }

    public void setOnScrollChangeListener(ScrollChangeListener listener) {
        this.scrollListener = listener;

    }

    public interface ScrollChangeListener {
        void onScrollChange(int scrollX, int scrollY, int oldScrollX, int oldScrollY, boolean atTop);
    }

}
