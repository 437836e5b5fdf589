package com.lanranor.dkzj.ui.xiaozu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.utils.SpUtils;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.lanranor.dkzj.AppConfig;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.Store;
import server.StubServer;

/**
 * The stand-in server started in-process for the group tests, with a user logged in.
 */
public class GroupServer {

    public final StubServer server;
    private final String savedBase;

    public GroupServer(long uid) throws Exception {
        server = new StubServer(Store.load()).start(0);
        savedBase = AppConfig.getServerBase();
        AppConfig.setServerBase(server.base());
        Context context = RuntimeEnvironment.getApplication();
        SpUtils.saveLong("uid", uid, context);
    }

    public void stop() {
        AppConfig.setServerBase(savedBase);
        server.stop();
    }

    /** Rows of a table of the server's store. */
    public List<Map<String, Object>> rows(String table) {
        return server.store().rows(table);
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

    /** Idles the main looper for a while, so that pending delayed loads and their answers are done. */
    public static void settle() throws Exception {
        final long end = System.currentTimeMillis() + 1500;
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() >= end;
            }
        });
    }

    /** The adapter of the screen's EasyRecyclerView. */
    public static RecyclerView.Adapter<?> adapter(Activity activity, int id) {
        return ((EasyRecyclerView) activity.findViewById(id)).getRecyclerView().getAdapter();
    }

    /** The laid-out row of the list at the position. */
    public static View row(Activity activity, int id, int position) {
        RecyclerView list = ((EasyRecyclerView) activity.findViewById(id)).getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
