package com.lanranor.dkzj.ui_new.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.utils.AppManager;
import com.app.utils.SpUtils;

import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import server.LoggedInServer;

/**
 * The stand-in server started in-process for the signing, letter and punch-card tests, with a
 * user logged in.
 */
public class SignServer extends LoggedInServer {

    /** The seeded expert. */
    public static final long EXPERT = 2001;

    /**
     * The uid is the user logged in for the test, e.g. EXPERT.
     */
    public SignServer(long uid) throws Exception {
        super(uid);
    }

    /** Stops the server and forgets the signing screens the test left in the app's activity stack. */
    @Override
    public void stop() {
        super.stop();
        // The stack can be null. Clearing it keeps one test's screens out of the shared AppManager
        // in the next test.
        if (AppManager.getInstance().getActivityStack() != null) {
            AppManager.getInstance().getActivityStack().clear();
        }
    }

    /** Adds a member without any application yet and logs them in; their uid. */
    public long logInNewMember(String phone, String name) {
        Map<String, Object> member = new LinkedHashMap<>();
        member.put("username", phone);
        member.put("trueName", name);
        // The store assigns the uid. It is read through Number so any numeric type it returns
        // works.
        long uid = ((Number) server.store().insert("users", "uid", member).get("uid")).longValue();
        // Logging in means storing the uid where the app reads it.
        SpUtils.saveLong("uid", uid, RuntimeEnvironment.getApplication());
        return uid;
    }

    /** The row of a table whose field has the value. */
    public Map<String, Object> row(String table, String field, Object value) {
        return server.store().find(table, field, value);
    }

    public static String text(Activity activity, int id) {
        // Throws if the id is missing or not a TextView.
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
        // A fixed 1080×4000 layout gives rows their view holders. Without it, rowText finds none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** The text of a view in the list's row at the position. */
    public static String rowText(RecyclerView list, int position, int id) {
        // Only positions laid out by awaitRows have a holder here. Others give null and throw.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
