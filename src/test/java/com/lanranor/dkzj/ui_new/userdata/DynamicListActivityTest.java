/*
 * Drives the schedules of member 1001 in team 1 as user 2001 sees them: pinning and deleting
 * through a row's swipe menu, and opening a schedule as the management diary, then writing a note
 * there. Each change is checked in two steps: a wait until the server's store shows it, then a
 * newly opened list whose rows come again from the server. openSchedules builds a new activity on
 * every call, which is what makes the reopened list reload.
 */
package com.lanranor.dkzj.ui_new.userdata;

import static com.lanranor.dkzj.ui_new.home.HomeExceptionDataActivityTest.clickSwipeMenu;
import static com.lanranor.dkzj.ui_new.home.SignServer.awaitRows;
import static com.lanranor.dkzj.ui_new.home.SignServer.rowText;
import static com.lanranor.dkzj.ui_new.home.SignServer.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utils.TextToastShadow;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.signing.ManageScheduleActivity;
import com.lanranor.dkzj.ui.signing.SendManageNoteActivity;
import com.lanranor.dkzj.ui_new.home.ManageNoteActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;

import server.LoggedInServer;

/**
 * A member's schedules as the member's data page opens them: pinned to the top, deleted, and one
 * schedule opened as the member's management diary, through the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextToastShadow.class)
public class DynamicListActivityTest {

    /**
     * Typed as LoggedInServer so the waits can reach its inner server's store through
     * server.server.
     */
    private LoggedInServer server;

    @Before
    public void setUp() throws Exception {
        server = new LoggedInServer(2001);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The list as UserDataActivity2 opens it for member 1001 of team 1. */
    private static DynamicListActivity openSchedules() {
        return Robolectric.buildActivity(DynamicListActivity.class,
                new Intent().putExtra("tid", "1").putExtra("userId", "1001")).setup().get();
    }

    @Test
    public void aSchedulePinnedToTheTopThenDeleted() throws Exception {
        final DynamicListActivity schedules = openSchedules();
        // awaitRows waits for at least two rows and lays the list out, so rowText can find bound
        // view holders.
        RecyclerView list = awaitRows(schedules, R.id.id_recycle_dynamic, 2);
        assertEquals("执行动态", text(schedules, R.id.tv_Overall_title));
        assertEquals("本周请记录三餐饮食", rowText(list, 0, R.id.id_tv_userDesc));
        assertEquals("下周复查血糖", rowText(list, 1, R.id.id_tv_userDesc));

        // Menu item 0 of the second row, whose schedule is sid 3 in the store; the wait below
        // checks that sid 3 then has an isTop value.
        clickSwipeMenu(list, 1, 0);
        // The swipe action reaches the server asynchronously, so the list is only reopened once
        // the store holds the change.
        LoggedInServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.server.store().find("schedules", "sid", 3).get("isTop") != null;
            }
        });
        // Reopened, the pinned schedule now comes first, so the two rows have swapped places.
        list = awaitRows(openSchedules(), R.id.id_recycle_dynamic, 2);
        assertEquals("下周复查血糖", rowText(list, 0, R.id.id_tv_userDesc));

        // Menu item 1 of the first row, which after pinning is sid 3; the wait ends when find
        // returns null for that sid.
        clickSwipeMenu(list, 0, 1);
        LoggedInServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.server.store().find("schedules", "sid", 3) == null;
            }
        });
        // Only one row need arrive; the single remaining schedule is the one that was never
        // pinned.
        list = awaitRows(openSchedules(), R.id.id_recycle_dynamic, 1);
        assertEquals("本周请记录三餐饮食", rowText(list, 0, R.id.id_tv_userDesc));
    }

    /**
     * Asks the adapter for a new view for the position with no view to reuse, so the bound time is
     * read without laying out the ListView.
     */
    private static String time1(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.id_tv_time1)).getText().toString();
    }

    @Test
    public void aScheduleOpensTheMembersDiary() throws Exception {
        DynamicListActivity schedules = openSchedules();
        RecyclerView list = awaitRows(schedules, R.id.id_recycle_dynamic, 2);
        // a tap lands on the row inside the swipe layout
        ViewGroup content = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.swipe_content);
        // The click goes to the first child inside the swipe layout, the row's own content.
        content.getChildAt(0).performClick();
        Intent intent = shadowOf(schedules).getNextStartedActivity();
        assertEquals(ManageScheduleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1001", intent.getStringExtra("userId"));
        // mid carries the uid of the logged-in user from setUp, 2001.
        assertEquals("2001", intent.getStringExtra("mid"));

        final ManageScheduleActivity diary = Robolectric.buildActivity(ManageScheduleActivity.class, intent).setup().get();
        final ListView notes = diary.findViewById(R.id.id_list_note);
        // Waits for at least three entries so the exact count of three is asserted only after
        // loading, which also catches extra entries.
        LoggedInServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notes.getAdapter() != null && notes.getAdapter().getCount() >= 3;
            }
        });
        // the member's two schedules of team 1 and the footer
        assertEquals(3, notes.getAdapter().getCount());
        // Compared as sets, so the order of the two schedules is left open.
        assertEquals(new HashSet<>(Arrays.asList("2026-12-06 09:00:00", "2026-12-01 09:00:00")),
                new HashSet<>(Arrays.asList(time1(notes, 0), time1(notes, 1))));
        assertEquals("管理进度", text(diary, R.id.tv_Overall_title));

        diary.findViewById(R.id.im_share).performClick();
        intent = shadowOf(diary).getNextStartedActivity();
        assertEquals(ManageNoteActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1001", intent.getStringExtra("userId"));
        assertEquals("1", intent.getStringExtra("tid"));

        // writing in the diary opens the composer for the team, which refuses an empty text
        diary.findViewById(R.id.id_iv_send).performClick();
        intent = shadowOf(diary).getNextStartedActivity();
        assertEquals(SendManageNoteActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("tid"));
        final SendManageNoteActivity composer = Robolectric.buildActivity(SendManageNoteActivity.class, intent).setup().get();
        // With the text field still empty, the send button only shows the toast and posts nothing.
        composer.findViewById(R.id.tv_overall_right).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        // a written entry is posted to the team and shows in the diary on return
        ((EditText) composer.findViewById(R.id.id_common_et)).setText("今天午餐后散步半小时");
        composer.findViewById(R.id.tv_overall_right).performClick();
        // The composer finishes once its post is done, so isFinishing marks the point where its
        // result code and intent are set.
        LoggedInServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return composer.isFinishing();
            }
        });
        // The two activities were built separately, so the composer's result is handed to the
        // diary by hand, with the intent that started the composer as the request; the diary then
        // loads a fourth entry.
        shadowOf(diary).receiveResult(intent, shadowOf(composer).getResultCode(), shadowOf(composer).getResultIntent());
        LoggedInServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notes.getAdapter().getCount() == 4;
            }
        });
        // The newly written entry is at position 0, ahead of the older ones.
        assertEquals("今天午餐后散步半小时", ((TextView) notes.getAdapter().getView(0, null, notes)
                .findViewById(R.id.id_tv_content)).getText().toString());
    }
}
