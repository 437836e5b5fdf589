/*
 * Starts a StubServer from Store.load() with start(0), points AppConfig's server base at it and
 * stores a uid with SpUtils, so app code running under Robolectric talks to this server as that
 * user. Each constructor call needs a matching stop(), which puts the earlier base back before
 * stopping the server. The static helpers give tests a way to reach the server: await polls a
 * condition while idling the main looper, fetch sends a raw GET or form POST, and post builds the
 * form from name/value pairs and parses the JSON reply.
 */
package server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.utils.SpUtils;
import com.lanranor.dkzj.AppConfig;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The stand-in server started in-process for a screen test, with a user logged in.
 */
public class LoggedInServer {

    public final StubServer server;
    /**
     * Holds the base that was set before this instance, so stop() can put it back.
     */
    private final String savedBase;

    public LoggedInServer(long uid) throws Exception {
        server = new StubServer(Store.load()).start(0);
        // Read before the next line overwrites it; in the other order this would save the stub's
        // own address and stop() would restore nothing.
        savedBase = AppConfig.getServerBase();
        AppConfig.setServerBase(server.base());
        // Stored under the "uid" key in the Robolectric application, so code that reads "uid"
        // through SpUtils sees this user.
        SpUtils.saveLong("uid", uid, RuntimeEnvironment.getApplication());
    }

    public void stop() {
        AppConfig.setServerBase(savedBase);
        server.stop();
    }

    /** Idles the main looper until the condition holds (the HTTP layer answers on a background thread). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Each round idles the main looper for 100 ms so posted callbacks run, checks the
        // condition, then sleeps 10 ms of real time so the background HTTP thread can progress;
        // this gives a deadline of 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        // One last check, for a reply that landed during the final sleep; if it is still false,
        // the test fails with this message instead of returning quietly.
        assertTrue("timed out waiting for the screen", condition.call());
    }

    /** GETs the address, or POSTs the form to it when one is given; the answer's text. */
    public static String fetch(String address, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // A null form leaves the connection's default GET; writing a body after setDoOutput(true)
        // turns it into a POST.
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        // HttpURLConnection throws an IOException here for an error status, so a failing endpoint
        // surfaces as an exception.
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read blocks until at least one byte arrives or returns -1 at the end, so the > 0 test
        // stops only at the end of the reply.
        for (int n; (n = in.read(buffer)) > 0; ) {
            text.write(buffer, 0, n);
        }
        in.close();
        // The text is decoded once from all the bytes, so a multi-byte UTF-8 character split
        // across two buffers still decodes correctly.
        return new String(text.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Form-posts the parameters (name, value, ...) to the server's endpoint; the parsed answer. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> post(StubServer server, String endpoint, Object... params) throws Exception {
        StringBuilder form = new StringBuilder();
        // params alternate name and value, so an odd count throws at params[i + 1]; only values
        // are URL-encoded. For example, ("tid", 1) gives the form "tid=1".
        for (int i = 0; i < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=')
                    .append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
        }
        // For example, "upTask.htm" is posted to base + "/json/upTask.htm"; the cast assumes the
        // reply is a JSON object.
        return (Map<String, Object>) Json.parse(fetch(server.base() + "/json/" + endpoint, form.toString()));
    }
}
