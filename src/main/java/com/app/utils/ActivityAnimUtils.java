/*
 * Static helpers that give an Activity switch its enter and exit animations, dim or restore the
 * activity window, and return a fixed set of line segments. Each transition helper only calls
 * overridePendingTransition, so it takes effect only when called right after startActivity or
 * finish on the same activity.
 */
package com.app.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanranor.dkzj.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityAnimUtils {
    private static Handler handler;
    private static Handler dimHandler;
    private static Runnable dimRunnable;

    public static List<View> views = null;
    public static List<List<List>> pendingAnimations = new ArrayList<List<List>>();

        public static void enterFromTop(Activity activity) {
        activity.overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
    }
    public static void enterFromBottom(Activity activity) {
        activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
    }
    /**
     * The exit resource is 0, so the outgoing activity gets no animation; exitToTop does the
     * reverse and animates only the outgoing side.
     */
    public static void enterFromBottomSlow(Activity activity) {
        activity.overridePendingTransition(R.anim.in_from_bottom2,0);

    }
    public static void exitToTop(Activity activity) {
        activity.overridePendingTransition(0, R.anim.out_to_top2_2);
    }

    public static void forward(Activity activity) {
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    public static void enterFromDown(Activity activity) {
        activity.overridePendingTransition(R.anim.activiy_in_from_down, R.anim.activity_out_to_up);
    }

    public static void justNowTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.activity_in_just_now, R.anim.activity_out_just_now);
    }

    public static void back(Activity activity) {

        activity.overridePendingTransition(R.anim.in_from_right2, R.anim.out_to_left2);

    }

    public static void backEnterExit(Activity activity) {
        activity.overridePendingTransition(R.anim.activity_back_enter, R.anim.activity_back_exit);
    }


    // 将窗口设为半透明
    public static void dimWindow(Activity activity) {
        // Window attributes are edited in place and written back with setAttributes; alpha 0.5
        // makes the whole window half see-through, not just what lies behind it.
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = 0.5f;
        window.setAttributes(layoutParams);

        // Blocks the calling thread, normally the UI thread, for 50 ms after the change.
        SystemClock.sleep(50);
    }

    public static void undimWindow(Activity activity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // Restoring alpha to 1.0 is what undoes dimWindow.
        layoutParams.alpha = 1.0f;
        window.setAttributes(layoutParams);
        // Turns on dimming of whatever lies behind this window, using the window's dimAmount; the
        // flag stays set until it is cleared.
        window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }

    /**
     * 路径线段列表，每项为 {x1, y1, x2, y2}
     */
    public static ArrayList<float[]> buildPathSegments() {
        // A new list is built on each call, so a caller may change it freely. Segments meet at
        // shared end points, e.g. {25,0,50,10} starts where {0,0,25,0} ends, and all coordinates
        // lie within x 0..108 and y 0..30.
        ArrayList<float[]> segs = new ArrayList<float[]>();
        segs.add(new float[]{0, 0, 25, 0});
        segs.add(new float[]{0, 0, 0, 30});
        segs.add(new float[]{25, 0, 50, 10});
        segs.add(new float[]{50, 10, 50, 20});
        segs.add(new float[]{50, 20, 20, 30});
        segs.add(new float[]{20, 30, 0, 30});
        segs.add(new float[]{60, 0, 60, 15});
        segs.add(new float[]{60, 15, 60, 30});
        segs.add(new float[]{60, 15, 85, 15});
        segs.add(new float[]{85, 15, 108, 0});
        segs.add(new float[]{85, 15, 108, 30});
        return segs;
    }
}
