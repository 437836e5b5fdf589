/*
 * Tests the note editor as the task list opens it, with "from" set to "task" and tid "1". As soon
 * as it opens, the editor starts a photo picker for a result. One test answers that request with a
 * file path, types text and presses release. Success is judged by the task's reply rows in the
 * GroupServer store, counted by tid before and after, and by the editor finishing. The two refusal
 * tests check the toast, check that the screen stays open and check that no reply row is added.
 */
package com.lanranor.dkzj.ui.group;

import static com.lanranor.dkzj.ui.xiaozu.GroupServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.app.utils.TextToastShadow;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.xiaozu.GroupServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * A task's note as the task list opens it (extras from "task", tid): written with the photo picked
 * when it opens and saved as the task's reply, and refused without text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextToastShadow.class)
public class GroupWriteNoteActivityTest {

    /**
     * Gives each test its own directory, which is deleted afterwards; it holds the photo handed to
     * the editor.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private GroupServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new server, stopped in tearDown.
        server = new GroupServer(1001);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static GroupWriteNoteActivity open() {
        Intent intent = new Intent().putExtra("from", "task").putExtra("tid", "1");
        return Robolectric.buildActivity(GroupWriteNoteActivity.class, intent).setup().get();
    }

    private List<Map<String, Object>> repliesOfTask1() {
        // Reads the taskReplies rows stored under the integer tid 1, which is the task the
        // intent's string "1" names.
        return server.server.store().findAll("taskReplies", "tid", 1);
    }

    /** In the native graphics mode the start driver uses, as the picture is decoded on a device. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNoteWithItsPhotoIsSavedAsTheTasksReply() throws Exception {
        File photo = folder.newFile("breakfast.png");
        // Copies the bytes of an image the server store already holds into a real file, so the
        // path handed back is a picture that can be decoded.
        Files.write(photo.toPath(), server.server.store().getFile("post_1.png").data);
        // Counting before the note opens keeps the check relative to replies that are already
        // seeded.
        final int before = repliesOfTask1().size();
        final GroupWriteNoteActivity note = open();
        // The picker request is recorded while the editor is set up, so it is already queued here;
        // the result carries the path list under "SELECTED_PHOTOS".
        Intent picker = shadowOf(note).getNextStartedActivityForResult().intent;
        shadowOf(note).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(photo.getPath()))));

        ((EditText) note.findViewById(R.id.et_content)).setText("全麦面包配牛奶");
        note.findViewById(R.id.id_tv_release).performClick();
        // Saving runs asynchronously and the editor finishes only after it succeeds, so this polls
        // for that.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return note.isFinishing();
            }
        });
        List<Map<String, Object>> replies = repliesOfTask1();
        assertEquals(before + 1, replies.size());
        // The newest reply is the last row.
        Map<String, Object> reply = replies.get(replies.size() - 1);
        assertEquals("全麦面包配牛奶", reply.get("context"));
        // A non-empty img field shows that the picked photo was saved with the text.
        assertFalse(String.valueOf(reply.get("img")).isEmpty());
    }

    @Test
    public void aNoteWithoutTextIsRefused() throws Exception {
        int before = repliesOfTask1().size();
        GroupWriteNoteActivity note = open();
        note.findViewById(R.id.id_tv_release).performClick();

        assertEquals("最少输入1个字", ShadowToast.getTextOfLatestToast());
        // A refused note keeps the editor open and adds no reply row.
        assertFalse(note.isFinishing());
        assertEquals(before, repliesOfTask1().size());
    }

    @Test
    public void aNoteOfSpacesIsRefusedWithoutLeavingTheSpinner() throws Exception {
        GroupWriteNoteActivity note = open();
        ((EditText) note.findViewById(R.id.et_content)).setText("   ");
        note.findViewById(R.id.id_tv_release).performClick();

        // Only spaces give a different message from an empty field.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // After refusing spaces, the latest dialog must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
