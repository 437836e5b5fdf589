/*
 * Opens the intro editor and the member-removal screen directly, with the "sid" and "jianjie"
 * extras the settings page puts. A GroupServer for user 2001 answers their requests, and each test
 * then checks both what the screen shows or returns and what group 1's record holds in the server
 * store. Waits on server replies go through await, and settle lets the list's own paging finish
 * before a delete reloads it.
 */
package com.lanranor.dkzj.ui.xiaozu;

import static com.lanranor.dkzj.ui.xiaozu.GroupServer.adapter;
import static com.lanranor.dkzj.ui.xiaozu.GroupServer.await;
import static com.lanranor.dkzj.ui.xiaozu.GroupServer.row;
import static com.lanranor.dkzj.ui.xiaozu.GroupServer.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lanranor.dkzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The editors the group settings start (with the extras the settings page puts): the intro
 * editor and member removal, each saved on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class XiaoZuSetTextActivityTest {

    private GroupServer server;

    @Before
    public void setUp() throws Exception {
        // User 2001 is the member these screens act as; a new server is made for each test.
        server = new GroupServer(2001);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Map<String, Object> group1() {
        // Looked up on every call, so each check sees what the server stored after the latest
        // request.
        return server.server.store().find("groups", "sid", 1);
    }

    private static XiaoZuSetTextActivity openIntro(String intro) {
        // "sid" is group 1's id as text; "jianjie" is the current intro, prefilled in the edit
        // field.
        Intent intent = new Intent().putExtra("sid", "1").putExtra("jianjie", intro);
        return Robolectric.buildActivity(XiaoZuSetTextActivity.class, intent).setup().get();
    }

    @Test
    public void anEditedIntroIsSavedAndHandedBack() throws Exception {
        final XiaoZuSetTextActivity editor = openIntro("");
        ((EditText) editor.findViewById(R.id.et_content)).setText("一起控糖，一起健康");
        editor.findViewById(R.id.tv_ok).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The editor finishes only after saving, so its result and the store are checked
                // after this wait.
                return editor.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("一起控糖，一起健康", shadowOf(editor).getResultIntent().getStringExtra("Text"));
        assertEquals("一起控糖，一起健康", group1().get("intro"));
        // Reopening the editor with the stored intro shows it in the field again.
        assertEquals("一起控糖，一起健康", openIntro((String) group1().get("intro"))
                .<EditText>findViewById(R.id.et_content).getText().toString());
    }

    @Test
    public void anEmptyIntroIsNotSent() throws Exception {
        XiaoZuSetTextActivity editor = openIntro("旧简介");
        ((EditText) editor.findViewById(R.id.et_content)).setText("");
        editor.findViewById(R.id.tv_ok).performClick();

        // Checked right after the click with no wait: an empty intro is stopped before any
        // request, so the editor stays open and group 1 gets no "intro" key.
        assertFalse(editor.isFinishing());
        assertNull(group1().get("intro"));
    }

    @Test
    public void aTickedMemberIsRemovedFromTheGroup() throws Exception {
        final XiaoZuDleActivity remove = Robolectric.buildActivity(XiaoZuDleActivity.class,
                new Intent().putExtra("sid", "1")).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Group 1 lists three members.
                return ((RecyclerArrayAdapter<?>) adapter(remove, R.id.recyclerview)).getCount() == 3;
            }
        });
        // Ticking im_xian in row 2 puts that member's id, as text, into selectedMembers.
        row(remove, R.id.recyclerview, 2).findViewById(R.id.im_xian).performClick();
        assertEquals("1002", remove.selectedMembers.get(0));
        // the laid-out list asked for its next page; let that finish before the delete reloads it
        settle();

        // tv_overall_right deletes the ticked members; the wait ends once the selection is cleared
        // and the reloaded list has two rows.
        remove.findViewById(R.id.tv_overall_right).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return remove.selectedMembers.isEmpty()
                        && ((RecyclerArrayAdapter<?>) adapter(remove, R.id.recyclerview)).getCount() == 2;
            }
        });
        // The server's members list for group 1 is down to two.
        assertEquals(2, ((List<?>) group1().get("members")).size());
    }
}
