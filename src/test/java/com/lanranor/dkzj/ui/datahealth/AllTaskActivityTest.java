/*
 * Drives the plan list opened with from "member" against a MemberServer for user 1001 that holds
 * three plans, and checks each action through the server's tasks table. Rows live in a
 * RecyclerView whose last item is a footer. The helpers therefore scroll a position into view and
 * wait for the item count to be the plan count plus one. The first test runs, deletes and checks
 * in plans in turn, so each step's positions depend on the list the previous step left. The last
 * test adds a type-4 plan with one recorded option and checks that its dialog closes by itself
 * within a second.
 */
package com.lanranor.dkzj.ui.datahealth;

import static com.lanranor.dkzj.ui.datahealth.MemberServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanranor.dkzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The member's plans as the dashboard's plan button opens them: the list from personTask.htm,
 * a plan set to run (carryTask.htm), deleted (delTask.htm) and checked in (clickTask.htm), each
 * kept by the server; a plan opens its detail, and an icon plan's recorded value shows in a
 * dialog that closes itself.
 */
@RunWith(RobolectricTestRunner.class)
public class AllTaskActivityTest {

    private MemberServer server;

    @Before
    public void setUp() throws Exception {
        server = new MemberServer(1001);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The row at the position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // scrollToPosition only requests the scroll; idling the main looper lets layout run so the
        // holder exists, since findViewHolderForAdapterPosition returns null for a row not laid
        // out.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.id_tv_plan_type)).getText().toString();
    }

    /**
     * Finds a task by tid compared as a string, since stored ids may be numbers; a null result is
     * how deletion is checked.
     */
    private Map<String, Object> task(String tid) {
        for (Map<String, Object> task : server.rows("tasks")) {
            if (String.valueOf(task.get("tid")).equals(tid)) {
                return task;
            }
        }
        return null;
    }

    private static void awaitRows(final RecyclerView list, final int rows) throws Exception {
        // Also requires a laid-out child, so row() is not called before the first layout.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the footer is the last row
                return list.getAdapter() != null && list.getAdapter().getItemCount() == rows + 1
                        && list.getChildCount() > 0;
            }
        });
    }

    @Test
    public void plansAreRunDeletedCheckedInAndOpened() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("from", "member");
        intent.putExtra("tid", "1");
        final AllTaskActivity activity = Robolectric.buildActivity(AllTaskActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.id_recycle_plan);
        // Three plans plus the footer; the title is the one shown for the whole plan list.
        awaitRows(list, 3);
        assertEquals("全部计划", ((TextView) activity.findViewById(R.id.tv_Overall_title)).getText().toString());
        assertEquals("[ 打卡 ] 记录早餐", name(list, 0));
        assertEquals("[ 记录 ] 饮食日记", name(list, 2));

        // The run button on the third plan must set its carry to 1; the wait polls the table, not
        // the screen.
        row(list, 2).findViewById(R.id.id_btn_exec).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(String.valueOf(task("3").get("carry")));
            }
        });

        // Deleting the second plan leaves two rows, and the former third row moves up to position
        // 1.
        row(list, 1).findViewById(R.id.id_btn_del).performClick();
        awaitRows(list, 2);
        assertNull(task("2"));
        assertEquals("[ 记录 ] 饮食日记", name(list, 1));

        // Tapping the first plan's icon checks it in, setting finish to 1, and the list drops to
        // one row, so a checked-in plan no longer shows.
        row(list, 0).findViewById(R.id.id_iv_plan).performClick();
        awaitRows(list, 1);
        assertEquals("1", String.valueOf(task("1").get("finish")));

        // The one row left is task 3, so its detail must open for tid "3" with from "user".
        row(list, 0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PlanDetailActivity2.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("tid"));
        assertEquals("user", detail.getStringExtra("from"));
    }

    @Test
    public void aPlanRowSaysTheTeamItComesFrom() throws Exception {
        // Opened without a tid, unlike the first test, yet row 0 must still name the team.
        AllTaskActivity activity = Robolectric.buildActivity(AllTaskActivity.class,
                new Intent().putExtra("from", "member")).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.id_recycle_plan);
        awaitRows(list, 3);
        assertEquals("来自控糖管理团队",
                ((TextView) row(list, 0).findViewById(R.id.id_tv_scheme_name)).getText().toString());
    }

    @Test
    public void anIconPlansRecordShowsItsValueBriefly() throws Exception {
        // Inserted straight into the store for user 1001 and team 1; insert returns the row with
        // its new tid, which ties the reply below to it.
        Map<String, Object> task = new HashMap<>();
        task.put("uid", 1001L);
        task.put("teamId", 1L);
        task.put("name", "喝水");
        task.put("context", "每天记录喝水量");
        task.put("type", 4L);
        task.put("finish", 0L);
        task.put("task_status", "1");
        task.put("carry", 0L);
        task.put("iconUrl", "");
        long tid = (Long) server.server.store().insert("tasks", "tid", task).get("tid");
        // One reply with one option gives the plan's record list a single item, whose val is what
        // the dialog shows.
        Map<String, Object> option = new HashMap<>();
        option.put("url", "/files/post_1.png");
        option.put("val", "八杯");
        Map<String, Object> reply = new HashMap<>();
        reply.put("tid", tid);
        reply.put("context", "");
        reply.put("taskOption", Collections.singletonList(option));
        server.server.store().insert("taskReplies", "trid", reply);

        Intent intent = new Intent();
        intent.putExtra("from", "member");
        AllTaskActivity activity = Robolectric.buildActivity(AllTaskActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.id_recycle_plan);
        // The new plan comes fourth, after the three plans already there.
        awaitRows(list, 4);
        assertEquals("[ 图标 ] 喝水", name(list, 3));
        RecyclerView records = (RecyclerView) row(list, 3).findViewById(R.id.id_recycle_record);
        // Clicks the first record of that row's nested list, which opens the dialog read below.
        records.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("八杯", ((TextView) dialog.findViewById(R.id.id_tv_record_name)).getText().toString());
        // Advancing the main looper's clock by one second must be enough for the dialog to close
        // with no user action.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
    }
}
