package com.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * 底部虚拟导航栏
 */
public class NavigationBarUtils {

    /**
     * Whether the device shows a software navigation bar.
     */
    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when the platform defines no such resource, which counts as
        // having no bar.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    /**
     * Height of the navigation bar in pixels, 0 when the system defines none.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * Pixels the navigation bar takes from the screen: the real display height less the height
     * apps get. 0 when the context is not an activity.
     */
    public static int getNavigationBarOffset(Context context) {
        if (!(context instanceof Activity)) {
            return 0;
        }
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        // Real metrics include the system bars, plain metrics exclude them: 2340 real and 2214
        // usable gives 126.
        display.getRealMetrics(real);
        display.getMetrics(usable);
        // Math.max keeps the result at 0 should usable ever exceed real.
        return Math.max(0, real.heightPixels - usable.heightPixels);
    }
}
