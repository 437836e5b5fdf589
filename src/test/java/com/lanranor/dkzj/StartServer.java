package com.lanranor.dkzj;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.hyphenate.chat.EMClient;
import com.lanranor.dkzj.ui.bledata.BluetoothLeService;
import com.lanranor.dkzj.ui.im.ImManager;
import com.lanranor.dkzj.ui.user.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.Store;
import server.StubServer;

/**
 * The stand-in server for the start pages, started in-process, and the steps a user takes to log in.
 */
public class StartServer {

    /** The seeded expert. */
    public static final String EXPERT_PHONE = "13900000001";
    /**
     * The seeded expert's uid is 2001.
     */
    public static final String EXPERT_PASSWORD = "mavin2018";
    public static final long EXPERT_UID = 2001;

    /** The permissions LoginActivity asks for. */
    public static final String[] PERMISSIONS = {"android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"};

    /** Main screens opened by openMain; stop() takes them off the IM's list of screens in front. */
    private static final List<MainActivity> OPENED = new ArrayList<>();

    public final StubServer server;
    private final String savedBase;

    public StartServer() throws Exception {
        // Clears any IM login an earlier test left behind.
        EMClient.getInstance().logout(false, null);
        server = new StubServer(Store.load()).start(0);
        // Saved so stop() can restore it for later tests.
        savedBase = AppConfig.getServerBase();
        // Must be set before any screen sends a request.
        AppConfig.setServerBase(server.base());
        // the band service MainActivity binds
        Application app = RuntimeEnvironment.getApplication();
        // MainActivity's bind gets this service's binder; without it the bind finds no service.
        BluetoothLeService band = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class), band.onBind(null));
    }

    public void stop() {
        // MainActivity leaves that list only when destroyed; left on it, it would count as an app
        // in front in later tests
        for (MainActivity main : OPENED) {
            // Each opened main screen must be popped, or it would count as in front in later
            // tests.
            ImManager.getInstance().popActivity(main);
        }
        OPENED.clear();
        // Logged out again so the next test starts without an IM session.
        EMClient.getInstance().logout(false, null);
        AppConfig.setServerBase(savedBase);
        server.stop();
    }

    /** A row of the server's store (live). */
    public Map<String, Object> row(String table, String field, Object value) {
        // The row is the store's own map, so changes to it are seen by the server.
        return server.store().find(table, field, value);
    }

    /** The user grants the permissions the app asks for. */
    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
    }

    /** Runs what the main looper has due now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, its clock moving on (delayed retries come due), until the condition
     * holds; background requests answer meanwhile.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        // A ten-second deadline, measured in real time.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Moves the looper clock on by 50 ms, so delayed posts come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            // Gives background threads time to answer.
            Thread.sleep(10);
        }
        // One last check after the deadline, so a condition met at the last moment still passes.
        assertTrue("timed out", condition.call());
    }

    /** Types phone and password into the login form and clicks the login button. */
    public static void submit(LoginActivity activity, String phone, String password) {
        ((EditText) activity.findViewById(R.id.et_phone_num)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.im_landing).performClick();
    }

    /** The activity the given one starts next, waited for. */
    public static Intent awaitNextStarted(final Activity activity) throws Exception {
        // A one-slot array, because the anonymous Callable can only capture final locals.
        final Intent[] next = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Null until the activity starts something, and taking the Intent removes it from
                // the list.
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Logs the seeded expert in through the login form and opens the main screen it starts. */
    public static MainActivity loginToMain() throws Exception {
        grantPermissions();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit(login, EXPERT_PHONE, EXPERT_PASSWORD);
        Intent next = awaitNextStarted(login);
        return openMain(next);
    }

    /** Opens the main screen from the Intent its caller sends. */
    public static MainActivity openMain(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Recorded so stop() can take it off the IM list.
        OPENED.add(main);
        return main;
    }
}
