package com.lanranor.dkzj.fragment_new;

import static com.lanranor.dkzj.ui_new.home.HomeExceptionDataActivityTest.clickSwipeMenu;
import static com.lanranor.dkzj.ui_new.home.SignServer.awaitRows;
import static com.lanranor.dkzj.ui_new.home.SignServer.rowText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.lanranor.dkzj.MainActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.StartServer;
import com.lanranor.dkzj.ui_new.home.HomeDataListActivity;
import com.lanranor.dkzj.ui_new.home.HomeUserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The schedules on the expert's home page (the "my" tab): pinned to the top and deleted from the
 * row's swipe menu; the member and data counters open the new sign-ups and the data messages.
 */
@RunWith(RobolectricTestRunner.class)
public class MyMavinFragmentSchedulesTest {

    private StartServer server;

    @Before
    public void setUp() throws Exception {
        server = new StartServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits until the first schedule on the page is the given one. */
    private static RecyclerView awaitFirst(final MainActivity main, final String content) throws Exception {
        StartServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                RecyclerView list = awaitRows(main, R.id.id_rv_schedule, 1);
                return list.findViewHolderForAdapterPosition(0) != null
                        && content.equals(rowText(list, 0, R.id.id_tv_userDesc));
            }
        });
        return awaitRows(main, R.id.id_rv_schedule, 1);
    }

    @Test
    public void aSchedulePinnedToTheTopThenDeletedOnTheHomePage() throws Exception {
        MainActivity main = StartServer.loginToMain();
        main.findViewById(R.id.btn_four).performClick();
        StartServer.idle();
        RecyclerView list = awaitRows(main, R.id.id_rv_schedule, 3);
        assertEquals("请完成饮食习惯问卷", rowText(list, 0, R.id.id_tv_userDesc));
        assertEquals("下周复查血糖", rowText(list, 2, R.id.id_tv_userDesc));

        clickSwipeMenu(list, 2, 0);
        list = awaitFirst(main, "下周复查血糖");
        assertEquals("请完成饮食习惯问卷", rowText(list, 1, R.id.id_tv_userDesc));

        clickSwipeMenu(list, 0, 1);
        list = awaitFirst(main, "请完成饮食习惯问卷");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(null, server.row("schedules", "sid", 3));

        while (shadowOf(main).getNextStartedActivity() != null) {
            // only what the counters start is looked at
        }
        main.findViewById(R.id.id_tv_memberNum).performClick();
        assertEquals(HomeUserActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.id_tv_dataNum).performClick();
        assertEquals(HomeDataListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aScheduleDeletedOnTheFirstPageAfterTheSecondWasLoadedLeavesTheList() throws Exception {
        for (int day = 1; day <= 9; day++) {
            Map<String, Object> schedule = new LinkedHashMap<>();
            schedule.put("uid", 1001);
            schedule.put("mid", 2001);
            schedule.put("tid", 1);
            schedule.put("content", "进度" + day);
            schedule.put("addTime", "2026-11-0" + day + " 09:00:00");
            server.server.store().insert("schedules", "sid", schedule);
        }
        MainActivity main = StartServer.loginToMain();
        main.findViewById(R.id.btn_four).performClick();
        StartServer.idle();
        RecyclerView list = awaitRows(main, R.id.id_rv_schedule, 10);
        String second = rowText(list, 1, R.id.id_tv_userDesc);
        main.findViewById(R.id.id_tv_load_more).performClick();
        list = awaitRows(main, R.id.id_rv_schedule, 12);

        clickSwipeMenu(list, 0, 1);
        list = awaitFirst(main, second);
        assertEquals(10, list.getAdapter().getItemCount());
    }
}
