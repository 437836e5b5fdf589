/*
 * Checks BaseActivity's two openers under Robolectric. Each call records the started Intent on the
 * activity's shadow, and the tests read it back to check three things: the target class, the
 * string extras built from alternating key and value arguments, and the request code.
 */
package com.lanranor.dkzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Screens open each other through openActivity, with the extras given as key, value pairs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class BaseActivityTest {

    /** The screen that is opened. */
    public static class TargetActivity extends BaseActivity {
    }

    @Test
    public void pairsBecomeStringExtras() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Five trailing strings make two full pairs plus "orphan", a key with no value. The last
        // assertion shows that an unpaired last key adds no extra.
        activity.openActivity(TargetActivity.class, "sid", "12", "from", "mavin", "orphan");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TargetActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("12", started.getStringExtra("sid"));
        assertEquals("mavin", started.getStringExtra("from"));
        assertFalse(started.hasExtra("orphan"));
    }

    @Test
    public void forResultKeepsTheRequestCode() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.openActivityForResult(TargetActivity.class, 7, "aid", "3");

        // getNextStartedActivityForResult returns the Intent together with the request code it was
        // started with, so one record checks both the code and the pair after it.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals("3", started.intent.getStringExtra("aid"));
    }
}
