package server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.utils.SpUtils;
import com.lanranor.dkzj.AppConfig;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The stand-in server started in-process for a screen test, with a user logged in.
 */
public class LoggedInServer {

    public final StubServer server;
    private final String savedBase;

    public LoggedInServer(long uid) throws Exception {
        server = new StubServer(Store.load()).start(0);
        savedBase = AppConfig.getServerBase();
        AppConfig.setServerBase(server.base());
        SpUtils.saveLong("uid", uid, RuntimeEnvironment.getApplication());
    }

    public void stop() {
        AppConfig.setServerBase(savedBase);
        server.stop();
    }

    /** Idles the main looper until the condition holds (the HTTP layer answers on a background thread). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out waiting for the screen", condition.call());
    }
}
