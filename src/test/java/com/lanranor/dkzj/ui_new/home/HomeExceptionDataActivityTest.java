/*
 * Tests the abnormal-data screens end to end against a local server. One test starts at the
 * members' list, follows a row into that member's detail, and marks a datum read with its swipe
 * menu. It then checks that the stored status, the detail rows, the result returned to the list
 * and a fresh read of the list all agree. A second test loads two pages of data before marking
 * one, and checks that the list reloads only page 1 afterwards. A new server is started before
 * each test and stopped after it, so one test's changes to the store never reach another.
 */
package com.lanranor.dkzj.ui_new.home;

import static com.lanranor.dkzj.ui_new.home.SignServer.awaitRows;
import static com.lanranor.dkzj.ui_new.home.SignServer.rowText;
import static com.lanranor.dkzj.ui_new.home.SignServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import com.lanranor.dkzj.R;

import server.LoggedInServer;
import server.Store;

/**
 * Abnormal data from the workbench tile: the members with unread abnormal data, one member's
 * data, and marking a datum read, which takes it out of both lists.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeExceptionDataActivityTest {

    private LoggedInServer server;

    @Before
    public void setUp() throws Exception {
        // The server is rebuilt for every test, so a datum marked read here starts out unread
        // again in the next test. 2001 is the same value the second test stores as each inserted
        // row's mid.
        server = new LoggedInServer(2001);
    }

    @After
    public void tearDown() {
        // Stops this test's server. setUp has always started one, so this never sees null.
        server.stop();
    }

    /** Clicks the item of the swipe menu of a row, with the menu opened as a swipe would. */
    public static void clickSwipeMenu(RecyclerView list, int position, int item) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the
        // position must be on screen or this line throws.
        SwipeMenuLayout row = (SwipeMenuLayout) list.findViewHolderForAdapterPosition(position).itemView;
        SwipeMenuView menu = rightMenu(row);
        // Scrolling the row by the menu's full width leaves it where a finished swipe would. The
        // assertion checks that the layout also counts the menu as open before the click is sent.
        row.scrollTo(menu.getWidth(), 0);
        assertTrue(row.isMenuOpen());
        // item is the child index inside the menu, so 0 is the first button.
        menu.getChildAt(item).performClick();
    }

    private static SwipeMenuView rightMenu(ViewGroup group) {
        // Returns the first SwipeMenuView child that has buttons, skipping an empty menu on the
        // other side. If there is none, the result is null and clickSwipeMenu fails at getWidth.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof SwipeMenuView && ((SwipeMenuView) child).getChildCount() > 0) {
                return (SwipeMenuView) child;
            }
        }
        return null;
    }

    @Test
    public void aDatumMarkedReadLeavesTheLists() throws Exception {
        HomeExceptionDataActivity members = Robolectric.buildActivity(HomeExceptionDataActivity.class).setup().get();
        RecyclerView list = awaitRows(members, R.id.id_recycle_data, 2);
        assertEquals("异常数据", text(members, R.id.tv_Overall_title));
        assertEquals("王小明", rowText(list, 0, R.id.id_tv_userName));
        assertEquals("控糖管理团队", rowText(list, 0, R.id.id_tv_teamName));
        // Unread counts are shown as text: the first member has two unread data and the second has
        // one.
        assertEquals("2", rowText(list, 0, R.id.id_tv_dataNum));
        assertEquals("1", rowText(list, 1, R.id.id_tv_dataNum));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(members).getNextStartedActivity();
        assertEquals(HomeExceptionDataDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The detail screen gets both ids as strings, not ints.
        assertEquals("1001", intent.getStringExtra("userId"));
        assertEquals("1", intent.getStringExtra("tid"));

        final HomeExceptionDataDetailActivity detail = Robolectric.buildActivity(HomeExceptionDataDetailActivity.class, intent).setup().get();
        // Three rows here means a header and this member's two data, with the data at positions 1
        // and 2.
        RecyclerView data = awaitRows(detail, R.id.id_recycle_exception, 3);
        assertEquals("收缩压", rowText(data, 1, R.id.id_tv_dataName));
        assertEquals("152", rowText(data, 1, R.id.id_tv_dataValue));
        assertEquals("餐后血糖", rowText(data, 2, R.id.id_tv_dataName));

        // Row 1 is the first datum, and button 0 of its menu is the one that marks it read.
        clickSwipeMenu(data, 1, 0);
        // header, one datum and the footer
        LoggedInServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The item count alone can't show the change, because header plus two data is also
                // three items. So the wait also needs row wid 2 in the store to have status "1",
                // and only then reads the new list: header, one datum, footer.
                return "1".equals(Store.text(server.server.store().find("warnDatas", "wid", 2).get("status")))
                        && ((RecyclerView) detail.findViewById(R.id.id_recycle_exception)).getAdapter().getItemCount() == 3;
            }
        });
        data = awaitRows(detail, R.id.id_recycle_exception, 3);
        // The remaining datum has moved up to row 1, so the marked one is gone from the detail.
        assertEquals("餐后血糖", rowText(data, 1, R.id.id_tv_dataName));

        detail.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Going back returns the member's remaining unread count: 2 at the start minus the 1 just
        // marked.
        assertEquals(1, shadowOf(detail).getResultIntent().getIntExtra("dataNum", 0));

        // the next read of the members' list counts only the unread datum
        HomeExceptionDataActivity again = Robolectric.buildActivity(HomeExceptionDataActivity.class).setup().get();
        // A new activity reads the list from the server again, so this count comes from the stored
        // status and not from the returned result.
        assertEquals("1", rowText(awaitRows(again, R.id.id_recycle_data, 2), 0, R.id.id_tv_dataNum));
    }

    @Test
    public void aDatumMarkedReadWithTwoPagesShownIsNotRepeated() throws Exception {
        // Ten unread weight data are added for member 1001 in team 1. With the member's two
        // existing data that makes twelve, more than one page.
        for (int i = 0; i < 10; i++) {
            Map<String, Object> warn = new LinkedHashMap<>();
            warn.put("uid", 1001);
            warn.put("mid", 2001);
            warn.put("tid", 1);
            warn.put("dataType", "体重");
            warn.put("unit", "kg");
            warn.put("val", "70." + i);
            warn.put("testTime", "2026-11-1" + i + " 07:00:00");
            warn.put("addTime", "2026-11-1" + i + " 07:01:00");
            warn.put("status", 0);
            server.server.store().insert("warnDatas", "wid", warn);
        }
        final HomeExceptionDataDetailActivity detail = Robolectric.buildActivity(HomeExceptionDataDetailActivity.class,
                new Intent().putExtra("userId", "1001").putExtra("tid", "1")).setup().get();
        // Page 1 holds ten data, so the list is header, ten data and footer: 12 items.
        RecyclerView data = awaitRows(detail, R.id.id_recycle_exception, 12);
        // a drag that comes to rest with the end of the list shown asks for page 2
        long t = SystemClock.uptimeMillis();
        // Touches run from y 2000 up to 1500, which scrolls toward the end of the list.
        data.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 2000, 0));
        data.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 500, 1500, 0));
        // The up event comes a second after the last move at the same point, so the release has
        // almost no velocity and the list stops where the drag left it.
        data.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 500, 1500, 0));
        // After page 2 the list holds header, twelve data and footer: 14 items.
        data = awaitRows(detail, R.id.id_recycle_exception, 14);

        clickSwipeMenu(data, 1, 0);
        // page 1 is read again in place of both pages: header, ten data and the footer
        LoggedInServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends only once the stored status has changed and the count is back to
                // page 1's 12. If the two pages were kept and one row removed, the count would
                // stay above that.
                return "1".equals(Store.text(server.server.store().find("warnDatas", "wid", 2).get("status")))
                        && ((RecyclerView) detail.findViewById(R.id.id_recycle_exception)).getAdapter().getItemCount() == 12;
            }
        });
        // Row 1 no longer holds the datum that was just marked.
        assertEquals("餐后血糖", rowText(awaitRows(detail, R.id.id_recycle_exception, 12), 1, R.id.id_tv_dataName));
    }
}
