package com.lanranor.dkzj.ui.xiaozu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.utils.ThreadPoolUtils;
import com.jude.easyrecyclerview.EasyRecyclerView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import server.LoggedInServer;

/**
 * The stand-in server started in-process for the group tests, with a user logged in.
 */
public class GroupServer extends LoggedInServer {

    public GroupServer(long uid) throws Exception {
        super(uid);
    }

    /** Rows of a table of the server's store. */
    public List<Map<String, Object>> rows(String table) {
        return server.store().rows(table);
    }

    /**
     * Idles the main looper for a while, so that pending delayed loads are sent, then until no
     * request is in flight and their answers are done.
     */
    public static void settle() throws Exception {
        // The 1.5 s floor lets delayed loads be posted and sent. A zero active count alone could
        // be seen before they start.
        final long end = System.currentTimeMillis() + 1500;
        // This cast only holds while ThreadPoolUtils hands out a ThreadPoolExecutor.
        final ThreadPoolExecutor requests = (ThreadPoolExecutor) ThreadPoolUtils.getExecutor();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() >= end && requests.getActiveCount() == 0;
            }
        });
        // A final idle runs the callbacks the last answers posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The adapter of the screen's EasyRecyclerView. */
    public static RecyclerView.Adapter<?> adapter(Activity activity, int id) {
        return ((EasyRecyclerView) activity.findViewById(id)).getRecyclerView().getAdapter();
    }

    /** The laid-out row of the list at the position. */
    public static View row(Activity activity, int id, int position) {
        RecyclerView list = ((EasyRecyclerView) activity.findViewById(id)).getRecyclerView();
        // An exact 1080×4000 size forces a layout. Without it no view holders exist and the lookup
        // below finds nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // A position that was not laid out gives null here, and reading itemView then throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
