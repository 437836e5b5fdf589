/*
 * Boots the app's launcher activity under Robolectric, with native graphics and a 360x640dp xhdpi
 * screen, against the server StartServer starts, and writes a PNG of the drawn screen. The
 * launcher class is read from the package manager's launch Intent rather than named. With the
 * system property screen=main, the run continues through the login form to the main screen before
 * saving.
 */
package com.lanranor.dkzj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app here: the stand-in server in-process, then the manifest's launcher activity, and
 * saves the screen to target/start.png. With -Dscreen=main it logs the seeded expert in through
 * the login form first and saves the main screen to target/main.png.
 * <p>
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dscreen=main]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * 720x1280 pixels is 360x640dp at xhdpi's 2x density, matching the Config qualifiers.
     */
    private static final int WIDTH = 720;
    private static final int HEIGHT = 1280;

    @Test
    public void start() throws Exception {
        StartServer server = new StartServer();
        try {
            StartServer.grantPermissions();
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // asSubclass throws ClassCastException if the manifest's launcher class is not an
            // Activity.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // The screen's first requests answer on background threads; settle gives them time
            // before any form is filled or the screen drawn.
            settle();
            if ("main".equals(System.getProperty("screen"))) {
                StartServer.submit((com.lanranor.dkzj.ui.user.LoginActivity) activity,
                        StartServer.EXPERT_PHONE, StartServer.EXPERT_PASSWORD);
                Intent next = StartServer.awaitNextStarted(activity);
                activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
                settle();
                save(activity, "target/main.png");
            } else {
                save(activity, "target/start.png");
            }
        } finally {
            // Runs even when launching or saving throws, so the changed server base is restored
            // for later tests.
            server.stop();
        }
    }

    /** Lets the screen's requests answer and its views lay out. */
    private static void settle() throws InterruptedException {
        // 100 rounds of idling with 20 ms sleeps give background responses about two seconds of
        // wall time to post back. Unlike StartServer.await, this never advances the looper's
        // clock, so delayed tasks stay pending.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void save(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force the window to the full bitmap size, whatever size the decor view
        // would choose for itself.
        root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, WIDTH, HEIGHT);
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
