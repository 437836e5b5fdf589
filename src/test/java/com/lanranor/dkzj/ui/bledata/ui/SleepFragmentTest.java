/*
 * Drives ExerciseActivity, with its steps and sleep fragments, against a paired SportBand and a
 * HealthDataServer for user 1001. Walks and sleep are recorded on the band before the activity is
 * built, so the pages read them on their first load. Each test finds the two fragments through the
 * support fragment manager and waits for today's step count to appear. It then clicks views and
 * reads back text, chart entries, list sizes and visibility. tearDown undoes the shared state in
 * turn: the activity lifecycle, the saved deviceAddress preference, the band registry and the
 * server.
 */
package com.lanranor.dkzj.ui.bledata.ui;

import static com.lanranor.dkzj.ui.datahealth.input_data.HealthDataServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utils.SpUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.datahealth.input_data.HealthDataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;

import band.SportBand;

/**
 * A day picked in the band's day strip: the steps page, its hourly chart and run list, and the
 * sleep page with its list of sleep slots show what the band stand-in reports for that day; a day
 * without sleep keeps the list closed; unbinding empties the pages and drops the band.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepFragmentTest {

    /**
     * The uid the server is created for; ADDRESS is the one the band is paired under.
     */
    private static final long USER = 1001;
    private static final String ADDRESS = "AA:BB:CC:DD:EE:02";
    private HealthDataServer server;
    private SportBand band;
    /**
     * Stays null until a test builds the activity, which is why tearDown checks it before driving
     * pause, stop and destroy.
     */
    private ActivityController<ExerciseActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = new HealthDataServer(USER);
        band = HealthDataServer.pairBand(ADDRESS);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Clears the remembered address so the next test does not start with a bound band.
        SpUtils.remove("deviceAddress", RuntimeEnvironment.getApplication());
        SportBand.clear();
        server.stop();
    }

    /**
     * Returns the current time moved back one calendar day, with hour and minute replaced; seconds
     * and milliseconds keep their current values.
     */
    private static Calendar yesterday(int hour, int minute) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, -1);
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        return at;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first attached fragment of the given type; a missing page fails the test with
     * the class's simple name as its message.
     */
    private <T extends Fragment> T page(Class<T> type) {
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    @Test
    public void yesterdaysStepsChartAndSleepShowWhenItIsPicked() throws Exception {
        // Today's walk gives the first await something to wait for, so the page has loaded before
        // another day is picked.
        band.walk(Calendar.getInstance(), 1500, 60.5, 1200);
        band.walk(yesterday(10, 0), 3000, 100, 2400);
        band.walk(yesterday(10, 30), 500, 20, 400);
        // Records four sleep slots, at 02:00, 02:15, 02:30 and 02:45; the assertions below expect
        // them to span 02:00 to 03:00, one hour in total.
        for (int minute = 0; minute < 60; minute += 15) {
            band.sleep(yesterday(2, minute), 10, 20, 30, 40, 80, 90, 100, 110);
        }
        controller = Robolectric.buildActivity(ExerciseActivity.class, new Intent()).setup();
        final View steps = page(ExerciseFragment.class).getView();
        final View sleep = page(SleepFragment.class).getView();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1500".equals(text(steps, R.id.tv_step_num));
            }
        });

        ((LinearLayout) controller.get().findViewById(R.id.ll_days)).getChildAt(1).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "3500".equals(text(steps, R.id.tv_step_num)) && text(sleep, R.id.tv_sleep_time).length() > 0;
            }
        });
        // The expected totals add yesterday's two walks: the fourth arguments give 2400 + 400 =
        // 2800, shown as 2.8, and the third arguments give 100 + 20, shown as 120.0.
        assertEquals("2.8公里", text(steps, R.id.tv_distance));
        assertEquals("120.0千卡", text(steps, R.id.tv_calorie));
        // the hourly chart: 24 points, the 10 o'clock hour holds both walks
        ILineDataSet line = ((LineChart) steps.findViewById(R.id.chart1)).getData().getDataSets().get(0);
        assertEquals(24, line.getEntryCount());
        Entry ten = line.getEntryForIndex(10);
        assertEquals(10, ten.getXIndex());
        assertEquals(3500f, ten.getVal(), 0f);
        // Opening the detail shows one row per walk of the picked day, so today's walk is not
        // among the two.
        steps.findViewById(R.id.ll_step_detail).performClick();
        ListView runs = steps.findViewById(R.id.listview_run);
        assertEquals(View.VISIBLE, runs.getVisibility());
        assertEquals(2, runs.getAdapter().getCount());

        assertEquals("睡眠01小时00分钟", text(sleep, R.id.tv_sleep_time));
        // four of each slot's eight readings (10-40) are deep sleep, 2 minutes each
        assertEquals("32分钟", text(sleep, R.id.tv_deep_time));
        assertEquals("上午02 : 00", text(sleep, R.id.tv_sleep_start_time));
        assertEquals("上午03 : 00", text(sleep, R.id.tv_sleep_end_time));
        // Opening the sleep detail lists one row per recorded slot, four here.
        sleep.findViewById(R.id.ll_sleep_detail).performClick();
        ListView slots = sleep.findViewById(R.id.list_sleep);
        assertEquals(View.VISIBLE, slots.getVisibility());
        assertEquals(4, slots.getAdapter().getCount());
    }

    @Test
    public void aDayWithNoSleepKeepsTheSleepListClosed() throws Exception {
        // No sleep is recorded for any day, so only step data exists.
        band.walk(Calendar.getInstance(), 800, 30, 600);
        controller = Robolectric.buildActivity(ExerciseActivity.class, new Intent()).setup();
        final View steps = page(ExerciseFragment.class).getView();
        View sleep = page(SleepFragment.class).getView();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "800".equals(text(steps, R.id.tv_step_num));
            }
        });
        // With nothing to list, tapping the sleep header is expected to raise a toast and leave
        // list_sleep at GONE.
        sleep.findViewById(R.id.ll_sleep_detail).performClick();
        assertEquals("暂时没有睡眠数据", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, sleep.findViewById(R.id.list_sleep).getVisibility());
    }

    @Test
    public void unbindingEmptiesThePagesAndDropsTheBand() throws Exception {
        band.walk(Calendar.getInstance(), 800, 30, 600);
        controller = Robolectric.buildActivity(ExerciseActivity.class, new Intent()).setup();
        final View steps = page(ExerciseFragment.class).getView();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "800".equals(text(steps, R.id.tv_step_num));
            }
        });
        // tv_overall_right is the bind button; idling the main looper runs the work the click
        // posts before the views are read.
        controller.get().findViewById(R.id.tv_overall_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", text(steps, R.id.tv_step_num));
        assertEquals("绑定", text(controller.get().getWindow().getDecorView(), R.id.tv_overall_right));
        // The empty default comes back only when the stored deviceAddress is gone, which shows the
        // binding was forgotten.
        assertEquals("", SpUtils.getString("deviceAddress", "", RuntimeEnvironment.getApplication()));
        // the page does not connect again after the link drops
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(band.isConnected());
    }
}
