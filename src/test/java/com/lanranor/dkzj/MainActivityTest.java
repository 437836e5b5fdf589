/*
 * Drives the logged-in main screen under Robolectric against the StubServer that StartServer
 * starts in setUp and stops in tearDown. The first test logs in through the login form, then
 * clicks each bottom button in turn. For each tab it finds the fragment by its tag and polls with
 * awaitShown until that fragment's view shows text loaded from the server. The second test opens
 * the main screen with a conflict extra and follows the dialog it shows back to the login screen.
 */
package com.lanranor.dkzj;

import static com.lanranor.dkzj.StartServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.utils.SpUtils;
import com.lanranor.dkzj.fragment_new.ContactsNewFragment;
import com.lanranor.dkzj.fragment_new.MyMavinFragment;
import com.lanranor.dkzj.fragment_new.RingFragment;
import com.lanranor.dkzj.fragment_new.WorkbenchFragment;
import com.lanranor.dkzj.ui.user.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * The main screen after login: its four tabs, each showing its first page from the server, and
 * the IM conflict path back to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Created fresh for each test. Its stop() restores the saved server base and takes every main
     * screen opened through openMain off the IM's list of screens in front.
     */
    private StartServer server;

    @Before
    public void setUp() throws Exception {
        server = new StartServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Whether a TextView under the view shows the text. */
    private static boolean shows(View view, String text) {
        // Depth-first search over the view tree: a match on this view returns at once, otherwise
        // each child is searched in order. A null view, as a fragment without a view gives, is
        // neither type and yields false.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void awaitShown(final MainActivity main, final String tag, final String text) throws Exception {
        // Polls through StartServer.await, which advances the main looper's clock in 50 ms steps
        // for up to ten seconds, so content fetched in the background has time to arrive. The
        // fragment must be present and visible, so a hidden tab that holds the text does not
        // count.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
                return fragment != null && fragment.isVisible() && shows(fragment.getView(), text);
            }
        });
    }

    @Test
    public void eachTabShowsItsFirstPageFromTheServer() throws Exception {
        final MainActivity main = StartServer.loginToMain();
        // The home tab's first page comes from the server after setup, so its text is polled for
        // rather than read at once.
        awaitShown(main, "homeTag", "管理小组：3个");
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("homeTag") instanceof WorkbenchFragment);

        main.findViewById(R.id.btn_two).performClick();
        // Runs only what the looper has due now, enough for the click's fragment transaction. The
        // clock does not move.
        StartServer.idle();
        assertTrue(main.findViewById(R.id.btn_two).isSelected());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("makeTag") instanceof ContactsNewFragment);

        main.findViewById(R.id.btn_three).performClick();
        StartServer.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("myRing") instanceof RingFragment);
        awaitShown(main, "myRing", "控糖互助小组");

        main.findViewById(R.id.btn_four).performClick();
        StartServer.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("myTag") instanceof MyMavinFragment);
        awaitShown(main, "myTag", "陈营养师");
        awaitShown(main, "myTag", "请完成饮食习惯问卷");
        // Both counts come from the server's seeded data for the logged-in expert, read once the
        // texts above have shown.
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.id_rv_schedule)).getAdapter().getItemCount());
        assertEquals("1", ((TextView) main.findViewById(R.id.id_tv_memberNum)).getText().toString());

        main.findViewById(R.id.btn_one).performClick();
        StartServer.idle();
        assertTrue(main.findViewById(R.id.btn_one).isSelected());
        // Tabs are shown and hidden, not replaced. The "my" fragment therefore stays in the
        // fragment manager, only hidden.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("homeTag").isVisible());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("myTag").isHidden());
    }

    @Test
    public void anImConflictLogsOutAndReturnsToLogin() throws Exception {
        // Saving a uid first lets a later assertion show that the conflict path resets it to 0.
        SpUtils.saveLong("uid", StartServer.EXPERT_UID, RuntimeEnvironment.getApplication());
        MainActivity main = StartServer.openMain(new Intent().putExtra("conflict", true));
        Dialog conflict = null;
        // Keeps the last shown dialog that has a subject view and skips any other dialog the
        // screen has shown.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            conflict = dialog.findViewById(R.id.subject) != null ? dialog : conflict;
        }
        TextView subject = (TextView) conflict.findViewById(R.id.subject);
        assertEquals(main.getString(R.string.connect_conflict), subject.getText().toString());
        assertEquals(0, SpUtils.getLong("uid", 0, RuntimeEnvironment.getApplication()));

        // The ok click only posts its work, so idle runs it before the started Intent and the
        // finishing state are read.
        conflict.findViewById(R.id.dialog_ok).performClick();
        StartServer.idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
