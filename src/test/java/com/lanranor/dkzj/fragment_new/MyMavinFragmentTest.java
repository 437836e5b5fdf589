/*
 * Logs in to MainActivity against a StartServer that each test starts and stops. The first test
 * opens the "my" tab and then follows each of its rows: open() clicks a row, checks the screen it
 * started and builds that screen from the same intent. The second test logs in by hand so that it
 * keeps the ActivityController and can take the main screen through pause, stop and destroy after
 * the tab was shown.
 */
package com.lanranor.dkzj.fragment_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lanranor.dkzj.MainActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.StartServer;
import com.lanranor.dkzj.ui.my.CreditActivity;
import com.lanranor.dkzj.ui.my.MyInfoActivtiy;
import com.lanranor.dkzj.ui.user.LoginActivity;
import com.lanranor.dkzj.ui.user.SetingActivity;
import com.lanranor.dkzj.ui_new.message.MyMessageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/**
 * The "my" tab after login: its rows open the profile, the message centre, the credits and the
 * settings, each of which opens and reads the logged-in user's data from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MyMavinFragmentTest {

    private StartServer server;
    /**
     * Only the first test sets this, and it must be set before open() is called.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = new StartServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Clicks the row and starts the screen it opened. */
    private <T extends Activity> T open(int row, Class<T> screen) {
        // open() asserts that the row started the expected screen and returns that screen, built
        // and set up with the same intent.
        main.findViewById(row).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void theRowsOfTheMyTabOpenProfileMessagesCreditsAndSettings() throws Exception {
        main = StartServer.loginToMain();
        // btn_four selects the "my" tab.
        main.findViewById(R.id.btn_four).performClick();
        StartServer.idle();
        // This drains the starts queued by login and by the tab, so open() reads only the start
        // its row triggered.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // only what the rows start is looked at
        }

        final MyInfoActivtiy profile = open(R.id.id_ll_my_info, MyInfoActivtiy.class);
        // The profile screen fills its name from the server, so the test waits for it.
        StartServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "陈营养师".equals(((TextView) profile.findViewById(R.id.tv_author_name)).getText().toString());
            }
        });
        open(R.id.id_ll_my_message, MyMessageActivity.class);
        open(R.id.id_ll_my_credit, CreditActivity.class);
        SetingActivity settings = open(R.id.id_ll_setting, SetingActivity.class);
        assertEquals("设置", ((TextView) settings.findViewById(R.id.tv_Overall_title)).getText().toString());
    }

    @Test
    public void leavingTheMainScreenAfterTheMyTabClosesIt() throws Exception {
        StartServer.grantPermissions();
        // The login is done by hand here to keep the controller that drives MainActivity's
        // lifecycle.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        StartServer.submit(login, StartServer.EXPERT_PHONE, StartServer.EXPERT_PASSWORD);
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, StartServer.awaitNextStarted(login)).setup();
        controller.get().findViewById(R.id.btn_four).performClick();
        StartServer.idle();

        // the my tab's presenter is released with its view and again with the fragment
        controller.pause().stop().destroy();
        // The test passes only if pause, stop and destroy all run without throwing.
        assertTrue(controller.get().isDestroyed());
    }
}
