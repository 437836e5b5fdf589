/*
 * Hosts MyMavinFragment in a plain FragmentActivity against SignServer for member 1001, clicks its
 * three signing entries and checks the Intent each one starts. It then launches the habits screen
 * from the captured Intent and waits for that screen's rows.
 */
package com.lanranor.dkzj.fragment_new;

import static com.lanranor.dkzj.ui_new.home.SignServer.awaitRows;
import static com.lanranor.dkzj.ui_new.home.SignServer.rowText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.program.ProgramSignedActivity;
import com.lanranor.dkzj.ui.signing.SignInstructionActivity;
import com.lanranor.dkzj.ui_new.home.SignServer;
import com.lanranor.dkzj.ui_new.userdata.HealthHabitListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The "my" tab's signing entries: sign an expert, the signing service and the user's own health
 * habits.
 */
@RunWith(RobolectricTestRunner.class)
public class MyMavinFragmentLinksTest {

    private SignServer server;

    @Before
    public void setUp() throws Exception {
        // the seeded member with habits
        server = new SignServer(1001);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theSigningEntriesOpenTheirScreensAndTheHabitsAreTheUsersOwn() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyMavinFragment()).commitNow();

        host.findViewById(R.id.id_ll_sign_expert).performClick();
        // getNextStartedActivity removes the Intent it returns from the shadow's queue. Each check
        // right after a click therefore sees only that click's Intent.
        assertEquals(ProgramSignedActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        host.findViewById(R.id.id_ll_sign_service).performClick();
        assertEquals(SignInstructionActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        host.findViewById(R.id.id_ll_health_habit).performClick();
        Intent habits = shadowOf(host).getNextStartedActivity();
        assertEquals(HealthHabitListActivity.class.getName(), habits.getComponent().getClassName());
        // The id arrives as a string, matching the 1001 given to SignServer in setUp.
        assertEquals("1001", habits.getStringExtra("userId"));
        // Built from the captured Intent, so the screen reads the same userId extra checked above.
        HealthHabitListActivity list = Robolectric.buildActivity(HealthHabitListActivity.class, habits).setup().get();
        RecyclerView rows = awaitRows(list, R.id.id_recycle_habit, 2);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("早餐后测血糖", rowText(rows, 0, R.id.id_tv_habit_name));
    }
}
