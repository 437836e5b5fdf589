/*
 * Registers a watcher on the default EventBus around each test, then makes one call with a
 * PatchStatus code and a message. It runs the main looper and checks which EventPatch, if any, the
 * watcher got.
 */
package com.lanranor.dkzj;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanranor.dkzj.info.EventPatch;
import com.taobao.sophix.PatchStatus;
import com.taobao.sophix.SophixManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.greenrobot.event.EventBus;

/**
 * The hot-fix client started by App tells the home screen when a patch needs a restart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class AppTest {

    /** Stands where the home screen listens. */
    public static class PatchWatcher {
        EventPatch last;

        /**
         * EventBus delivers to onEventMainThread on the main thread, so the tests idle the main
         * looper before reading last.
         */
        public void onEventMainThread(EventPatch event) {
            last = event;
        }
    }

    private final PatchWatcher watcher = new PatchWatcher();

    @Before
    public void listen() {
        EventBus.getDefault().register(watcher);
    }

    @After
    public void stop() {
        // Unregistering keeps the watcher of one test off the default bus in the next test.
        EventBus.getDefault().unregister(watcher);
    }

    @Test
    public void aPatchThatNeedsARestartIsAnnounced() {
        com.taobao.sophix.a.b_2.a(SophixManager.getInstance().internal().b,
                PatchStatus.CODE_LOAD_RELAUNCH, "patch loaded");
        // Work posted to the main thread runs only when the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(watcher.last.getMsg());
    }

    @Test
    public void noNewPatchAnnouncesNothing() {
        com.taobao.sophix.a.b_2.a(SophixManager.getInstance().internal().b,
                PatchStatus.CODE_REQ_NOUPDATE, "no patch");
        shadowOf(Looper.getMainLooper()).idle();

        // last stays null when no event arrives.
        assertNull(watcher.last);
    }
}
