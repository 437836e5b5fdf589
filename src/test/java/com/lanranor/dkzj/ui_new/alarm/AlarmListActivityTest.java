/*
 * Drives the alarm list and add screens end to end under Robolectric. An in-memory content
 * provider is registered under the calendar authority, so the add screen's calendar writes land in
 * three static lists the test can inspect. setUp empties those lists, clears the AlarmDao
 * singleton and grants calendar permissions before any activity is built; tearDown clears the
 * singleton again. The test opens the list, starts the add screen from it and saves a task through
 * both time pickers. It then checks the calendar rows and rebuilds the list to see the task read
 * back. pickTime and findButton drive the picker dialog by the text of its confirm button.
 */
package com.lanranor.dkzj.ui_new.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.db.AlarmDao;

/**
 * Memo: a task added on the add screen goes into the calendar with a reminder and into the local
 * table, and the list shows it again when the screen is opened anew.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmListActivityTest {

    /** The device's calendar, kept in memory: calendars, events and reminders by id. */
    public static class CalendarProvider extends ContentProvider {
        /**
         * The lists are static so the test can read what was stored without a handle to the
         * provider instance; setUp clears them because they outlive a single test.
         */
        static final List<ContentValues> calendars = new ArrayList<>();
        static final List<ContentValues> events = new ArrayList<>();
        static final List<ContentValues> reminders = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Picks the list by the first path segment: an events URI maps to events and a calendars
         * URI to calendars. Any other segment, reminders included, maps to reminders.
         */
        private static List<ContentValues> table(Uri uri) {
            String name = uri.getPathSegments().get(0);
            return "calendars".equals(name) ? calendars : "events".equals(name) ? events : reminders;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Only the _id column is returned, and every row of the table is listed whatever
            // projection, selection or sort is passed.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            for (ContentValues row : table(uri)) {
                cursor.addRow(new Object[]{row.getAsLong("_id")});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            List<ContentValues> rows = table(uri);
            ContentValues row = new ContentValues(values);
            // The id is one more than the current row count, so on empty tables the first
            // calendar, event and reminder each get _id 1; the test relies on this when it expects
            // the reminder's event_id to be 1.
            row.put("_id", rows.size() + 1L);
            rows.add(row);
            // After the add, the size equals the new row's _id, so the returned URI ends in that
            // id; clearQuery drops any query parameters the caller put on the insert URI.
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), rows.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // parseId reads the id from the last path segment, so delete URIs must end in a
            // number.
            long id = ContentUris.parseId(uri);
            int before = table(uri).size();
            table(uri).removeIf(row -> row.getAsLong("_id") == id);
            // Returns how many rows were removed, which is zero when no row has that id.
            return before - table(uri).size();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Before
    public void setUp() throws Exception {
        resetDao();
        CalendarProvider.calendars.clear();
        CalendarProvider.events.clear();
        CalendarProvider.reminders.clear();
        // Registers the provider under the authority the calendar URIs use, so resolver calls made
        // by the activities reach it.
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted before any screen is built, so the screens' calendar reads
        // and writes are allowed in the test application.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    @After
    public void tearDown() throws Exception {
        resetDao();
    }

    @Test
    public void anAddedTaskShowsInTheListAfterTheScreenIsOpenedAgain() throws Exception {
        ActivityController<AlarmListActivity> first = Robolectric.buildActivity(AlarmListActivity.class, new Intent()).setup();
        AlarmListActivity list = first.get();
        // Nothing is stored yet, so the empty-state view is shown.
        assertEquals(View.VISIBLE, list.findViewById(R.id.im_null).getVisibility());
        list.findViewById(R.id.rl_iv_communicate).performClick();
        // The list starts the add screen for a result; that intent is reused to build the add
        // screen.
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        AlarmAddActivity add = Robolectric.buildActivity(AlarmAddActivity.class, intent).setup().get();

        add.findViewById(R.id.rl_iv_communicate).performClick();
        // Saving with no title is refused with a toast before anything is written.
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.et_title)).setText("复查血糖");
        ((EditText) add.findViewById(R.id.et_info)).setText("空腹");
        pickTime(add.findViewById(R.id.rl_time_start));
        pickTime(add.findViewById(R.id.rl_time_end));
        assertTrue(((TextView) add.findViewById(R.id.tv_time_start)).getText().length() > 0);
        add.findViewById(R.id.rl_iv_communicate).performClick();
        // Idling the main looper runs the work the save posted, so the calendar rows and finish()
        // are in place before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(add.isFinishing());
        assertEquals(1, CalendarProvider.calendars.size());
        assertEquals("复查血糖", CalendarProvider.events.get(0).getAsString("title"));
        // The reminder points at the event's _id, which is 1 because the events list started
        // empty.
        assertEquals(Long.valueOf(1), CalendarProvider.reminders.get(0).getAsLong("event_id"));
        // The first list screen is taken through the rest of its lifecycle before a fresh one is
        // built, so the second screen shows only what it loads on creation.
        first.pause().stop().destroy();

        AlarmListActivity again = Robolectric.buildActivity(AlarmListActivity.class, new Intent()).setup().get();
        SwipeMenuRecyclerView recycler = (SwipeMenuRecyclerView) again.findViewById(R.id.recycler_view);
        assertEquals(View.GONE, again.findViewById(R.id.im_null).getVisibility());
        assertEquals(1, recycler.getAdapter().getItemCount());
        // A RecyclerView only creates view holders during layout, so it is measured and laid out
        // at a fixed 480 by 800 before the first row's holder is requested.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        View row = recycler.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("复查血糖", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
    }

    /** Taps a time row and confirms the picker's time (now). */
    private static void pickTime(View row) {
        row.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirm button is matched by the platform OK string, read through the dialog's own
        // context.
        Button ok = findButton(dialog.getWindow().getDecorView(), dialog.getContext().getString(android.R.string.ok));
        ok.performClick();
        // Idles so that work posted after the time is set can update the row's text before the
        // next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Button findButton(View view, String text) {
        // Depth-first search: returns the view itself if it is a Button with exactly that text,
        // otherwise the first match among its children in child order, or null when nothing
        // matches.
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** AlarmDao keeps the context of its first caller; each test starts from its own application. */
    private static void resetDao() throws Exception {
        Field instance = AlarmDao.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so it is set to null with a null target; both setUp and tearDown
        // call this.
        instance.set(null, null);
    }
}
