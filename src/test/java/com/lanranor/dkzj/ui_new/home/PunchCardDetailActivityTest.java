/*
 * Checks the expert's punch card pages for member 1001 against a SignServer built with EXPERT. It
 * covers the card lists by letterType, one habit's page, marking a habit read, supervising it and
 * its supervision records, and the member's full habit list. Helpers build each screen with the
 * extras its caller passes and wait for the asynchronous loads. openHabit waits until the last
 * punch time is shown, and awaitEmpty waits until the list's adapter is an EmptyStateAdapter. The
 * read test keeps the first card list open so it can see that list reload after the habit is
 * marked read.
 */
package com.lanranor.dkzj.ui_new.home;

import static com.lanranor.dkzj.ui_new.home.SignServer.EXPERT;
import static com.lanranor.dkzj.ui_new.home.SignServer.await;
import static com.lanranor.dkzj.ui_new.home.SignServer.awaitRows;
import static com.lanranor.dkzj.ui_new.home.SignServer.rowText;
import static com.lanranor.dkzj.ui_new.home.SignServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import adapter.EmptyStateAdapter;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui_new.letter.Punch3Activity;
import com.lanranor.dkzj.ui_new.userdata.HealthHabitListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * Punch cards on the expert side: a member's habits to read or to supervise, one habit with its
 * records, marking it read, supervising it and the supervision records, through the stand-in
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class PunchCardDetailActivityTest {

    private SignServer server;

    @Before
    public void setUp() throws Exception {
        server = new SignServer(EXPERT);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The card list as Punch1Activity opens it for a member: letterType 4 to read, 5 to supervise. */
    private static PunchCardDetailActivity openCards(String letterType) {
        // Extras are strings, so letterType is passed as "4" or "5", not as an int.
        Intent intent = new Intent().putExtra("uid", "1001").putExtra("letterType", letterType)
                .putExtra("from", "Punch1Activity");
        return Robolectric.buildActivity(PunchCardDetailActivity.class, intent).setup().get();
    }

    private static Punch3Activity openHabit(Intent intent) throws Exception {
        final Punch3Activity activity = Robolectric.buildActivity(Punch3Activity.class, intent).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The view is looked up on each poll and a null view counts as not ready, so the
                // wait keeps polling instead of throwing.
                View last = activity.findViewById(R.id.tv_time_puch);
                return last != null && text(activity, R.id.tv_time_puch).length() > 0;
            }
        });
        return activity;
    }

    /** Waits until the list shows its empty state. */
    private static void awaitEmpty(final Activity activity, final int id) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = activity.findViewById(id);
                // The empty state is detected by the adapter's type, since a row count alone would
                // not tell an empty list from one that has not loaded.
                return list.getAdapter() instanceof EmptyStateAdapter;
            }
        });
    }

    @Test
    public void cardsToReadAndToSuperviseAreTheMembersHabitsInThatState() throws Exception {
        PunchCardDetailActivity read = openCards("4");
        RecyclerView cards = awaitRows(read, R.id.id_recycle_card, 1);
        assertEquals("待阅打卡详情", text(read, R.id.tv_Overall_title));
        // Only one habit awaits reading, and the count is exactly one, with no extra footer row.
        assertEquals(1, cards.getAdapter().getItemCount());
        assertEquals("早餐后测血糖", rowText(cards, 0, R.id.id_tv_habitName));
        assertEquals("坚持了12天", rowText(cards, 0, R.id.id_tv_insistDays));

        RecyclerView supervise = awaitRows(openCards("5"), R.id.id_recycle_card, 1);
        assertEquals(1, supervise.getAdapter().getItemCount());
        assertEquals("每天走一万步", rowText(supervise, 0, R.id.id_tv_habitName));
        assertEquals("待督促", rowText(supervise, 0, R.id.id_tv_superviseStatus));
    }

    @Test
    public void aHabitMarkedReadLeavesTheCardsToRead() throws Exception {
        PunchCardDetailActivity read = openCards("4");
        RecyclerView cards = awaitRows(read, R.id.id_recycle_card, 1);
        cards.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(read).getNextStartedActivity();
        assertEquals(Punch3Activity.class.getName(), intent.getComponent().getClassName());
        // The card passes the habit id as the string extra hId.
        assertEquals("1", intent.getStringExtra("hId"));

        Punch3Activity habit = openHabit(intent);
        assertEquals("2026-12-09 07:30:00", text(habit, R.id.tv_time_puch));
        assertEquals("已督促", text(habit, R.id.tv_state_supervision));

        habit.findViewById(R.id.rl_iv_communicate).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The read action asks for confirmation, and the dialog's ok button sends it.
        confirm.findViewById(R.id.dialog_ok).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // checkStatus goes through String.valueOf and then Double.valueOf, so a stored 1,
                // 1.0 or "1" all count as read, since each parses to 1.0.
                return Double.valueOf(1).equals(Double.valueOf(String.valueOf(server.row("habits", "hId", 1).get("checkStatus"))));
            }
        });

        // the list reloads on the habit event; a new read has no card to read left
        awaitEmpty(read, R.id.id_recycle_card);
        // A freshly opened list is empty too, so the change is on the server and not only in the
        // open screen's state.
        awaitEmpty(openCards("4"), R.id.id_recycle_card);
    }

    @Test
    public void aSupervisionShowsInTheHabitAndInItsSupervisionRecords() throws Exception {
        final Punch3Activity habit = openHabit(new Intent().putExtra("hId", "2").putExtra("uid", "1001")
                .putExtra("title", "每天走一万步"));
        assertEquals("未督促", text(habit, R.id.tv_state_supervision));

        habit.findViewById(R.id.tv_btn).performClick();
        // Supervision is chosen in the dialog through its call_sms_chat option; the wait ends when
        // the page's status text shows the habit as supervised.
        ShadowDialog.getLatestDialog().findViewById(R.id.call_sms_chat).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已督促".equals(text(habit, R.id.tv_state_supervision));
            }
        });

        habit.findViewById(R.id.tv_details_urge).performClick();
        Intent intent = null;
        // Every activity the habit page has started is drained and the last
        // SuperviseDetailActivity intent is kept, since earlier clicks may have started others; if
        // none matches, intent stays null.
        for (Intent started = shadowOf(habit).getNextStartedActivity(); started != null; started = shadowOf(habit).getNextStartedActivity()) {
            if (SuperviseDetailActivity.class.getName().equals(started.getComponent().getClassName())) {
                intent = started;
            }
        }
        SuperviseDetailActivity records = Robolectric.buildActivity(SuperviseDetailActivity.class, intent).setup().get();
        RecyclerView list = awaitRows(records, R.id.id_recycle_supervise, 1);
        assertEquals("陈营养师", rowText(list, 0, R.id.id_tv_userName));
        // The record names the supervising expert and the message type.
        assertEquals("消息督促", rowText(list, 0, R.id.id_tv_msgType));
    }

    @Test
    public void theHealthHabitListShowsEveryHabitOfTheMember() throws Exception {
        HealthHabitListActivity activity = Robolectric.buildActivity(HealthHabitListActivity.class,
                new Intent().putExtra("userId", "1001")).setup().get();
        // Row 0 is habit 1 and row 1 is habit 2, as the click below confirms by its hId.
        RecyclerView list = awaitRows(activity, R.id.id_recycle_habit, 2);
        assertEquals("早餐后测血糖", rowText(list, 0, R.id.id_tv_habit_name));
        assertEquals("每天走一万步", rowText(list, 1, R.id.id_tv_habit_name));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Punch3Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("hId"));
        // uid is checked only for presence, not for its value.
        assertTrue(intent.hasExtra("uid"));
    }
}
