package com.lanranor.dkzj.ui_new.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.utils.SpUtils;
import com.lanranor.dkzj.AppConfig;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import server.Store;
import server.StubServer;

/**
 * The stand-in server started in-process for the signing, letter and punch-card tests, with a
 * user logged in.
 */
public class SignServer {

    /** The seeded expert. */
    public static final long EXPERT = 2001;

    public final StubServer server;
    private final String savedBase;

    public SignServer(long uid) throws Exception {
        server = new StubServer(Store.load()).start(0);
        savedBase = AppConfig.getServerBase();
        AppConfig.setServerBase(server.base());
        SpUtils.saveLong("uid", uid, RuntimeEnvironment.getApplication());
    }

    public void stop() {
        AppConfig.setServerBase(savedBase);
        server.stop();
    }

    /** The row of a table whose field has the value. */
    public Map<String, Object> row(String table, String field, Object value) {
        return server.store().find(table, field, value);
    }

    /** Idles the main looper until the condition holds (the HTTP layer answers on a background thread). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out waiting for the screen", condition.call());
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until the list has at least the given number of rows, then lays it out. */
    public static RecyclerView awaitRows(final Activity activity, int id, final int rows) throws Exception {
        final RecyclerView list = activity.findViewById(id);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() >= rows;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** The text of a view in the list's row at the position. */
    public static String rowText(RecyclerView list, int position, int id) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
