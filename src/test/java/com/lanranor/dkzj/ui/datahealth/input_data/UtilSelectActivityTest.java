/*
 * Tests the weight and blood-sugar pickers, from the chart screen to the values the server keeps.
 * openTile clicks a menu tile, builds the chart screen from the intent that click recorded, and
 * waits until its list holds the expected number of rows. Clicking a row's add button records a
 * request for a picker. The test builds the picker from that request and drags or taps it with
 * synthetic touches. saveAndReturn then saves, waits for the picker to finish and passes its
 * result back to the chart. A new HealthDataServer per test holds the saved values that
 * server.values reads.
 */
package com.lanranor.dkzj.ui.datahealth.input_data;

import static com.lanranor.dkzj.ui.datahealth.input_data.HealthDataServer.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanranor.dkzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The week charts' add buttons: a ruler metric (weight) and a circle metric (blood sugar) open
 * their picker, the value picked is saved by saveOneBodyMeta.htm and the chart reloads with it.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilSelectActivityTest {

    /**
     * The same id seeds the server and reads its stored values back, so both uses must agree.
     */
    private static final long USER = 1001;
    private HealthDataServer server;

    @Before
    public void setUp() throws Exception {
        server = new HealthDataServer(USER);
    }

    @After
    public void tearDown() {
        // Runs in @After, so the server is stopped even when a test fails partway.
        server.stop();
    }

    /** Opens a tile of the data-entry menu; the chart list has a row a metric and a footer. */
    private static HealthDataMapActivity openTile(int tile, final int rows) throws Exception {
        InputDataActivity2 menu = Robolectric.buildActivity(InputDataActivity2.class, new Intent()).setup().get();
        menu.findViewById(tile).performClick();
        // Robolectric records started activities instead of launching them, so the chart screen is
        // built by hand from the recorded intent; getNextStartedActivity also takes that intent
        // off the queue.
        final HealthDataMapActivity map = Robolectric.buildActivity(HealthDataMapActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        // The list fills asynchronously, so this polls until the adapter exists and its count is
        // one row per metric plus the footer, e.g. 2 for the weight tile and 4 for the blood-sugar
        // tile.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = map.findViewById(R.id.list_view);
                return list.getAdapter() != null && list.getAdapter().getCount() == rows;
            }
        });
        return map;
    }

    private static View row(HealthDataMapActivity map, int position) {
        ListView list = map.findViewById(R.id.list_view);
        // Passing a null convertView makes the adapter build a new row from its current data, so
        // the checks see state after a reload and not a stale attached child.
        return list.getAdapter().getView(position, null, list);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same and meta state is 0, so only the action and the
        // coordinates differ between the events of one gesture.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Dispatch is synchronous, so the event can go back to the pool right after it.
        event.recycle();
    }

    /** Saves on the picker, waits for it to close and hands its result back to the chart screen. */
    private static void saveAndReturn(HealthDataMapActivity map, Intent request, final android.app.Activity picker) throws Exception {
        picker.findViewById(R.id.tv_overall_right).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return picker.isFinishing();
            }
        });
        // On finish the real framework would call the chart's onActivityResult; here it is
        // delivered by hand, matched to the request intent the chart started.
        shadowOf(map).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void theRulerSavesTheWeightItWasDraggedTo() throws Exception {
        final HealthDataMapActivity map = openTile(R.id.rl_shengao, 2);
        // Before anything is added, the weight row shows its empty-data layout.
        assertEquals(View.VISIBLE, row(map, 0).findViewById(R.id.ll_null_data).getVisibility());
        row(map, 0).findViewById(R.id.im_add_data).performClick();
        Intent request = shadowOf(map).getNextStartedActivityForResult().intent;
        assertEquals(UtilRulerSelectActivity.class.getName(), request.getComponent().getClassName());
        UtilRulerSelectActivity ruler = Robolectric.buildActivity(UtilRulerSelectActivity.class, request).setup().get();
        assertEquals("53.0", ((TextView) ruler.findViewById(R.id.tv_value)).getText().toString());

        // 25 marks of 0.1 kg to the left: 53.0 + 2.5
        View scale = ruler.findViewById(R.id.ruler_height);
        // One mark is 8 dp turned into pixels; at density 1 that is 8 px, so 25 marks move the
        // finger 200 px, from x 400 to x 200.
        float mark = 8 * ruler.getResources().getDisplayMetrics().density;
        touch(scale, MotionEvent.ACTION_DOWN, 400, 10);
        touch(scale, MotionEvent.ACTION_MOVE, 400 - 25 * mark, 10);
        touch(scale, MotionEvent.ACTION_UP, 400 - 25 * mark, 10);
        assertEquals("55.5", ((TextView) ruler.findViewById(R.id.tv_value)).getText().toString());
        saveAndReturn(map, request, ruler);

        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(map, 0).findViewById(R.id.ll_have_data).getVisibility() == View.VISIBLE;
            }
        });
        // The earlier value comes first in the list and the newly saved one is appended after it.
        assertEquals(Arrays.asList("66.5", "55.5"), server.values(USER, "Tizhong"));
    }

    @Test
    public void theCircleSavesTheBloodSugarItWasTurnedTo() throws Exception {
        final HealthDataMapActivity map = openTile(R.id.rl_xuetang, 4);
        // Row 1 is the after-meal metric, as the picker's title below confirms.
        row(map, 1).findViewById(R.id.im_add_data).performClick();
        Intent request = shadowOf(map).getNextStartedActivityForResult().intent;
        assertEquals(UtilCircleSelectActivity.class.getName(), request.getComponent().getClassName());
        UtilCircleSelectActivity circle = Robolectric.buildActivity(UtilCircleSelectActivity.class, request).setup().get();
        assertEquals("餐后血糖", ((TextView) circle.findViewById(R.id.tv_Overall_title)).getText().toString());

        // a quarter turn of the 0-40 mmol/L ring
        View ring = circle.findViewById(R.id.seekbar);
        // Touching the right edge at half height is a quarter turn, so the value is 0 + 40 × 0.25
        // = 10.0.
        touch(ring, MotionEvent.ACTION_DOWN, ring.getWidth() - 1, ring.getHeight() / 2f);
        assertEquals("10.0", ((TextView) circle.findViewById(R.id.tv_value)).getText().toString());
        saveAndReturn(map, request, circle);

        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(map, 1).findViewById(R.id.ll_have_data).getVisibility() == View.VISIBLE;
            }
        });
        // Only the new value is listed, so this metric started with no saved values.
        assertEquals(Arrays.asList("10.0"), server.values(USER, "afterMealBloodSugar"));
        // Only the row that was edited gains data; the next metric still shows its empty layout.
        assertEquals(View.VISIBLE, row(map, 2).findViewById(R.id.ll_null_data).getVisibility());
    }

    @Test
    public void theRulerSavesTheShownDefaultWhenNotDragged() throws Exception {
        final HealthDataMapActivity map = openTile(R.id.rl_shengao, 2);
        row(map, 0).findViewById(R.id.im_add_data).performClick();
        Intent request = shadowOf(map).getNextStartedActivityForResult().intent;
        saveAndReturn(map, request, Robolectric.buildActivity(UtilRulerSelectActivity.class, request).setup().get());
        // With no drag, the shown default 53.0 is what gets saved after the earlier value.
        assertEquals(Arrays.asList("66.5", "53.0"), server.values(USER, "Tizhong"));
    }

    @Test
    public void theCircleCountsFromItsMinimum() throws Exception {
        // A picker can also be built from a hand-made intent; here the range is -10 to 10 with 2
        // digits, and the default is 2.5.
        Intent request = new Intent().putExtra("title", "骨量").putExtra("digits", 2).putExtra("unit", "kg")
                .putExtra("max", 10f).putExtra("min", -10f).putExtra("default_num", 2.5f).putExtra("enName", "bone");
        UtilCircleSelectActivity circle = Robolectric.buildActivity(UtilCircleSelectActivity.class, request).setup().get();
        // a quarter turn of the -10 to 10 kg ring
        View ring = circle.findViewById(R.id.seekbar);
        touch(ring, MotionEvent.ACTION_DOWN, ring.getWidth() - 1, ring.getHeight() / 2f);
        // The quarter turn is measured from the minimum and not from the default: -10 + 20 × 0.25
        // = -5, shown with two digits.
        assertEquals("-5.00", ((TextView) circle.findViewById(R.id.tv_value)).getText().toString());
    }
}
