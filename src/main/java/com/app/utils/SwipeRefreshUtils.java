/*
 * Applies the app's main colour to the refresh spinner, a white spinner background and the given
 * refresh listener to a SwipeRefreshLayout; a null context leaves the layout untouched.
 */
package com.app.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;

import com.lanranor.dkzj.R;

public class SwipeRefreshUtils {

    public static void setupSwipeRefresh(SwipeRefreshLayout swipeRefresh, Context context, SwipeRefreshLayout.OnRefreshListener listener) {
        if (context == null) {
            return;
        }
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(context, R.color.main_color));
        swipeRefresh.setSize(DensityUtils.dp2px(context, 50));
        swipeRefresh.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefresh.setOnRefreshListener(listener);
    }
}
