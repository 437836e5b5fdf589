/*
 * Tests CountdownView's ticks on the main looper, whose clock Robolectric's ShadowLooper moves
 * forward only when idleMainLooper is called, so each call runs just the ticks due in that span.
 * The listener is set for a tick each 1000 ms and records every remaining time it is given.
 */
package com.lanranor.dkzj.view.countdownView;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CountdownViewTest {

    @Test
    public void countsDownEachSecondAndReportsZeroAtTheEnd() {
        CountdownView view = new CountdownView(RuntimeEnvironment.getApplication());
        final List<Long> ticks = new ArrayList<>();
        view.setOnTickListener(1000, new CountdownView.CountdownTickListener() {
            @Override
            public void onTick(CountdownView v, long remainingTime) {
                ticks.add(remainingTime);
            }
        });

        // 3500 ms left shows as 00:00:04, so a part second counts as a whole one.
        view.start(3500);
        assertEquals("00:00:04", view.formatRemain());

        // The first tick falls at 500 ms, when 3000 ms remain, and the next at 1500 ms, leaving
        // exactly 2000 ms.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(2000L, view.getRemainTime());
        assertEquals("00:00:02", view.formatRemain());

        // The 5000 ms run past the end: 0 is the last tick and none follow it.
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList(3000L, 2000L, 1000L, 0L), ticks);
        assertEquals("00:00:00", view.formatRemain());
    }

    @Test
    public void stopKeepsTheTimeLeftAndTicksNoMore() {
        CountdownView view = new CountdownView(RuntimeEnvironment.getApplication());
        final List<Long> ticks = new ArrayList<>();
        view.setOnTickListener(1000, new CountdownView.CountdownTickListener() {
            @Override
            public void onTick(CountdownView v, long remainingTime) {
                ticks.add(remainingTime);
            }
        });

        // 90061000 ms is 86400000 + 3600000 + 60000 + 1000, one day, one hour, one minute and one
        // second.
        view.start(90061000L);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // After one tick at 90060000 ms, stop freezes the remaining time, so the next 5000 ms add
        // no ticks and it shows as 1天 01:01:00.
        view.stop();
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);

        assertEquals(Arrays.asList(90060000L), ticks);
        assertEquals("1天 01:01:00", view.formatRemain());
    }
}
