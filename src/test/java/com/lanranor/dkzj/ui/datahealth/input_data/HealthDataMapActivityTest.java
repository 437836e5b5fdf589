/*
 * Exercises the health-data entry screens for user 1001 against a HealthDataServer and reads back
 * what the server stored through server.values. openSport goes from the InputDataActivity2 menu to
 * HealthDataMapActivity and waits for its four metric rows. typeSteps then opens
 * UtilInputSelectActivity from the steps row, types a value and confirms. It returns the request
 * through a one-element array, so the caller can feed the result back with receiveResult. The last
 * two tests go through InputDataActivity to NavActivity, whose tabs and save button write one
 * metric each.
 */
package com.lanranor.dkzj.ui.datahealth.input_data;

import static com.lanranor.dkzj.ui.datahealth.input_data.HealthDataServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanranor.dkzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * The data-entry menu's sport tile: the week charts come from getOneWeekDataV2.htm, a value typed
 * in is saved by saveOneBodyMeta.htm and shows in the chart after the reload; an empty value is
 * refused.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthDataMapActivityTest {

    private static final long USER = 1001;
    private HealthDataServer server;

    @Before
    public void setUp() throws Exception {
        server = new HealthDataServer(USER);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Checks on the way that the sport tile launches HealthDataMapActivity, then builds that
     * activity from the captured intent, so it gets the menu's extras.
     */
    private HealthDataMapActivity openSport() throws Exception {
        InputDataActivity2 menu = Robolectric.buildActivity(InputDataActivity2.class, new Intent()).setup().get();
        menu.findViewById(R.id.rl_yundong).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(HealthDataMapActivity.class.getName(), intent.getComponent().getClassName());
        final HealthDataMapActivity map = Robolectric.buildActivity(HealthDataMapActivity.class, intent).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = map.findViewById(R.id.list_view);
                return list.getAdapter() != null && list.getAdapter().getCount() == 4;
            }
        });
        return map;
    }

    /**
     * Builds a new row from the adapter on every call, so each read reflects the data at that
     * moment rather than a stale view.
     */
    private static View row(HealthDataMapActivity map, int position) {
        ListView list = map.findViewById(R.id.list_view);
        return list.getAdapter().getView(position, null, list);
    }

    /** Opens the entry screen of the steps row and types the value into it. */
    private static UtilInputSelectActivity typeSteps(HealthDataMapActivity map, String value, Intent[] request) {
        row(map, 1).findViewById(R.id.im_add_data).performClick();
        request[0] = shadowOf(map).getNextStartedActivityForResult().intent;
        assertEquals(UtilInputSelectActivity.class.getName(), request[0].getComponent().getClassName());
        UtilInputSelectActivity input = Robolectric.buildActivity(UtilInputSelectActivity.class, request[0]).setup().get();
        ((EditText) input.findViewById(R.id.et_num)).setText(value);
        input.findViewById(R.id.tv_overall_right).performClick();
        return input;
    }

    @Test
    public void aValueTypedInShowsInTheWeekChart() throws Exception {
        final HealthDataMapActivity map = openSport();
        assertEquals("运动", ((TextView) map.findViewById(R.id.tv_Overall_title)).getText().toString());
        assertEquals("卡路里", ((TextView) row(map, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("步数", ((TextView) row(map, 1).findViewById(R.id.tv_name)).getText().toString());
        // Before any entry the steps row shows its empty state.
        assertEquals(View.VISIBLE, row(map, 1).findViewById(R.id.ll_null_data).getVisibility());

        Intent[] request = new Intent[1];
        final UtilInputSelectActivity input = typeSteps(map, "8000", request);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return input.isFinishing();
            }
        });
        // Hands the entry screen's result back to the map, which is expected to reload the week
        // charts.
        shadowOf(map).receiveResult(request[0], shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(map, 1).findViewById(R.id.ll_have_data).getVisibility() == View.VISIBLE;
            }
        });
        // Only the steps metric gained a value; the calorie row keeps its empty state.
        assertEquals(Arrays.asList("8000"), server.values(USER, "buNum"));
        assertEquals(View.VISIBLE, row(map, 0).findViewById(R.id.ll_null_data).getVisibility());
    }

    @Test
    public void anEmptyValueIsRefused() throws Exception {
        HealthDataMapActivity map = openSport();
        // The request slot is discarded because no result is passed back here.
        final UtilInputSelectActivity input = typeSteps(map, "", new Intent[1]);
        // Even a refused value is expected to end with the entry screen finishing after its toast.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return input.isFinishing();
            }
        });
        assertEquals("请输入数据", ShadowToast.getTextOfLatestToast());
        // Nothing was stored for buNum on the server.
        assertEquals(Collections.<String>emptyList(), server.values(USER, "buNum"));
    }

    @Test
    public void theTabsOfTheEntryScreenSaveTheirOwnMetric() throws Exception {
        InputDataActivity menu = Robolectric.buildActivity(InputDataActivity.class, new Intent()).setup().get();
        menu.findViewById(R.id.rl_xueya).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(NavActivity.class.getName(), intent.getComponent().getClassName());
        final NavActivity nav = Robolectric.buildActivity(NavActivity.class, intent).setup().get();
        // Waits for the scroll view to show before the default value is read.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return nav.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("110", ((TextView) nav.findViewById(R.id.tv_value)).getText().toString());
        nav.findViewById(R.id.tv_bc).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.values(USER, "hypertension").isEmpty() && ShadowToast.getTextOfLatestToast() != null;
            }
        });
        // The stored list keeps the earlier 118 and appends the saved 110, in that order.
        assertEquals(Arrays.asList("118", "110"), server.values(USER, "hypertension"));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        ((android.widget.LinearLayout) nav.findViewById(R.id.ll_root)).getChildAt(1).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "75".equals(((TextView) nav.findViewById(R.id.tv_value)).getText().toString());
            }
        });
        nav.findViewById(R.id.tv_bc).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.values(USER, "hypotension").size() == 2;
            }
        });
        // 76 was stored before and 75 is appended; hypertension still holding two values shows
        // that the second save wrote only the open tab's metric.
        assertEquals(Arrays.asList("76", "75"), server.values(USER, "hypotension"));
        assertTrue(server.values(USER, "hypertension").size() == 2);
    }

    @Test
    public void theHeightRulerSavesItsShownDefault() throws Exception {
        InputDataActivity menu = Robolectric.buildActivity(InputDataActivity.class, new Intent()).setup().get();
        menu.findViewById(R.id.rl_shengao).performClick();
        final NavActivity nav = Robolectric.buildActivity(NavActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return nav.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE;
            }
        });
        // Saves without moving the ruler, so the stored value is the default it shows, written as
        // "170.0".
        nav.findViewById(R.id.tv_bc).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.values(USER, "Shengao").contains("170.0");
            }
        });
    }
}
