/*
 * Opens the management-notes list for one colour, its note detail and the remark screen, against a
 * LoggedInServer for user 2001. openNotes and openDetail register their controllers in LISTENING
 * so tearDown can destroy them. rows lays out the list so rowText can read a row's views. The
 * handled note is checked three ways: in the store's "status", on the detail after it reloads, and
 * in a freshly opened list. These helpers are public or package-wide so other tests can use them.
 */
package com.lanranor.dkzj.ui_new;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.utils.TextToastShadow;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui_new.home.NoteSendInfoActivity;
import com.lanranor.dkzj.ui_new.letter.NotesDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.LoggedInServer;
import server.Store;

/**
 * Management notes from the workbench tiles: the notes of one colour, a note's detail and
 * handling it with a remark, through the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextToastShadow.class)
public class ManageNotesActivityTest {

    /** The screens that listen on the event bus, destroyed after each test so that they stop listening. */
    public static final List<ActivityController<?>> LISTENING = new ArrayList<>();

    private LoggedInServer server;

    @Before
    public void setUp() throws Exception {
        // User 2001 is the one who handles the notes; a new server is made for each test.
        server = new LoggedInServer(2001);
    }

    @After
    public void tearDown() {
        // Destroys every screen opened in the test so it stops listening; clearing the static list
        // keeps the next test from destroying them again.
        for (ActivityController<?> screen : LISTENING) {
            screen.destroy();
        }
        LISTENING.clear();
        server.stop();
    }

    /** The list as the workbench's red ("2") or yellow ("1") tile opens it, once it has the rows. */
    public static ManageNotesActivity openNotes(String colorType, final int rows) throws Exception {
        // colorType selects which notes the list shows.
        ActivityController<ManageNotesActivity> screen = Robolectric.buildActivity(ManageNotesActivity.class,
                new Intent().putExtra("colorType", colorType)).setup();
        // Registered here so tearDown destroys it.
        LISTENING.add(screen);
        final ManageNotesActivity activity = screen.get();
        LoggedInServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for at least rows entries, not an exact count.
                return activity.adapter.getCount() >= rows;
            }
        });
        return activity;
    }

    /** The list of the notes screen, laid out. */
    static RecyclerView rows(ManageNotesActivity activity) {
        RecyclerView list = ((EasyRecyclerView) activity.findViewById(R.id.recyclerview)).getRecyclerView();
        // A 1080 by 4000 layout creates view holders for the rows on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    static String rowText(RecyclerView list, int position, int id) {
        // The position must be laid out, or findViewHolderForAdapterPosition gives null and this
        // throws.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    public static NotesDetailsActivity openDetail(Intent intent) throws Exception {
        ActivityController<NotesDetailsActivity> screen = Robolectric.buildActivity(NotesDetailsActivity.class, intent).setup();
        LISTENING.add(screen);
        final NotesDetailsActivity detail = screen.get();
        LoggedInServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The scroll view turning visible marks the detail as loaded.
                return detail.findViewById(R.id.scroll_view).getVisibility() == View.VISIBLE;
            }
        });
        return detail;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void anImportantNoteOpensAndIsHandledWithARemark() throws Exception {
        // The red tile ("2") lists two notes.
        ManageNotesActivity list = openNotes("2", 2);
        assertEquals("管理笔记(重要)", text(list, R.id.tv_Overall_title));
        assertEquals(2, list.adapter.getCount());
        RecyclerView notes = rows(list);
        assertEquals("王小明", rowText(notes, 0, R.id.tv_name));
        assertEquals("餐后血糖连续三天偏高，需电话回访", rowText(notes, 0, R.id.tv_msg));
        // The first note shows the unhandled button label; the second is already handled.
        assertEquals("处理", rowText(notes, 0, R.id.tv_btn));
        assertEquals("已处理", rowText(notes, 1, R.id.tv_btn));

        notes.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(NotesDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The clicked row passes its note id, 1, as text.
        assertEquals("1", intent.getStringExtra("mnid"));

        final NotesDetailsActivity detail = openDetail(intent);
        assertEquals("餐后血糖连续三天偏高，需电话回访", text(detail, R.id.tv_content));
        assertEquals("陈营养师", text(detail, R.id.tv_name_send));
        assertEquals("王小明", text(detail, R.id.tv_name_receive));
        // The handle button shows while the note is unhandled.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_btn).getVisibility());
        detail.findViewById(R.id.tv_btn).performClick();
        intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(NoteSendInfoActivity.class.getName(), intent.getComponent().getClassName());

        final NoteSendInfoActivity remark = Robolectric.buildActivity(NoteSendInfoActivity.class, intent).setup().get();
        // Sending with an empty field is refused with a toast, before any text is entered.
        remark.findViewById(R.id.id_tv_send).performClick();
        assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) remark.findViewById(R.id.id_common_et)).setText("已电话回访，调整晚餐主食");
        remark.findViewById(R.id.id_tv_send).performClick();
        // The note's map is fetched once; its status is read again on each check.
        final Map<String, Object> note = server.server.store().find("notes", "mnid", 1);
        LoggedInServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Status "1" marks the note as handled; the remark screen must also have finished.
                return "1".equals(Store.text(note.get("status"))) && remark.isFinishing();
            }
        });

        // the detail reloads on the event the remark screen posts and shows the result
        LoggedInServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The handle button goes once the detail shows the handled note.
                return detail.findViewById(R.id.tv_btn).getVisibility() == View.GONE;
            }
        });
        assertEquals("已电话回访，调整晚餐主食", text(detail, R.id.tv_content_result));
        assertEquals("陈营养师", text(detail, R.id.tv_name_deal));
        // A fresh red list shows the first note as handled.
        assertEquals("已处理", rowText(rows(openNotes("2", 2)), 0, R.id.tv_btn));
    }
}
