/*
 * Checks the nutritionist comment list for member 1001 against a MemberServer, and the write
 * screen as a nutritionist uses it on a member's page. The single test reads the first comment and
 * its author, then opens its detail. It switches the saved uid to 2001 so the write screen posts
 * as the nutritionist, and switches back to 1001 before reopening the list. The reopened list must
 * show the new comment above the earlier one, so the list is newest first.
 */
package com.lanranor.dkzj.ui.datahealth;

import static com.lanranor.dkzj.ui.datahealth.MemberServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utils.SpUtils;
import com.lanranor.dkzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Nutritionist comments: the member's list comes from postingList.htm with the member as keeper,
 * a comment opens its detail, and a comment the nutritionist writes on the member's page
 * (postingSave.htm) shows in the member's next read; an empty comment is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {

    private MemberServer server;

    @Before
    public void setUp() throws Exception {
        server = new MemberServer(1001);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a new activity on each call and waits for more than one adapter item and more than
     * one laid-out child, so content() can read the top rows by child index.
     */
    private static ListView openList() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("tid", "1");
        CommentListActivity activity = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.id_list_comment);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 1 && list.getChildCount() > 1;
            }
        });
        return list;
    }

    /**
     * Reads by child view, not adapter position, so it relies on the list being laid out from the
     * top.
     */
    private static String content(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.id_tv_comment_content)).getText().toString();
    }

    @Test
    public void commentsListOpenTheirDetailAndANewOneShowsInTheNextRead() throws Exception {
        ListView list = openList();
        assertEquals("本周饮食结构合理，注意减少精米白面。", content(list, 0));
        assertEquals("陈营养师",
                ((TextView) list.getChildAt(0).findViewById(R.id.id_tv_nutrition_name)).getText().toString());

        // Runs the item listener as a tap would; the started intent must carry what the detail
        // needs to show the same text.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(CommentListDetailActivity.class.getName(), detail.getComponent().getClassName());
        CommentListDetailActivity shown = Robolectric.buildActivity(CommentListDetailActivity.class, detail).setup().get();
        assertEquals("本周饮食结构合理，注意减少精米白面。",
                ((TextView) shown.findViewById(R.id.id_tv_comment_content)).getText().toString());

        // the nutritionist comments on the member's dashboard
        SpUtils.saveLong("uid", 2001, RuntimeEnvironment.getApplication());
        Intent intent = new Intent();
        intent.putExtra("from", "friend");
        // userId 1001 makes the member the comment's keeper, which is how it reaches the member's
        // list.
        intent.putExtra("userId", "1001");
        intent.putExtra("tid", "1");
        final WriteActivity write = Robolectric.buildActivity(WriteActivity.class, intent).setup().get();
        // With no text, the release is refused on the screen at once, so the toast is read without
        // waiting.
        write.findViewById(R.id.id_tv_release).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(write.isFinishing());

        ((EditText) write.findViewById(R.id.id_common_et)).setText("晚餐可以加一份绿叶菜");
        write.findViewById(R.id.id_tv_release).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return write.isFinishing();
            }
        });
        // The result sent back to the caller must carry isComment true.
        assertTrue(shadowOf(write).getResultIntent().getBooleanExtra("isComment", false));

        // Restores the member as the current user before reopening, since the list is read for
        // whoever is saved.
        SpUtils.saveLong("uid", 1001, RuntimeEnvironment.getApplication());
        list = openList();
        assertEquals("晚餐可以加一份绿叶菜", content(list, 0));
        assertEquals("本周饮食结构合理，注意减少精米白面。", content(list, 1));
    }
}
