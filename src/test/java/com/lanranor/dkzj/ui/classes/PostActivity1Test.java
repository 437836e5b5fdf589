/*
 * Checks the post composer started as a group notice (from "xzgg", tid "1") against a GroupServer
 * for user 2001, started in setUp and stopped in tearDown around each test. A filled-in notice
 * must finish the screen with RESULT_OK and add one type-3 post for group 1 owned by 2001. A
 * notice with only a body must show a toast, stay open and add no post at all. Notices are counted
 * by filtering the store's posts for sid 1 and type 3, so the counts before and after release
 * compare like with like.
 */
package com.lanranor.dkzj.ui.classes;

import static com.lanranor.dkzj.ui.xiaozu.GroupServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.xiaozu.GroupServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The post composer as a group's notice page starts it ("xzgg"): a notice is saved as the
 * group's, and one without a title is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PostActivity1Test {

    private GroupServer server;

    @Before
    public void setUp() throws Exception {
        server = new GroupServer(2001);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static PostActivity1 openForNotice() {
        // tid "1" names the group whose notices noticesOfGroup1 then reads under sid 1.
        Intent intent = new Intent().putExtra("from", "xzgg").putExtra("tid", "1");
        return Robolectric.buildActivity(PostActivity1.class, intent).setup().get();
    }

    private List<Map<String, Object>> noticesOfGroup1() {
        List<Map<String, Object>> notices = server.server.store().findAll("posts", "sid", 1);
        // Walks backward so removing an entry does not shift the entries still to be checked.
        // Stored types may be numbers, so ".0" is stripped before comparing: a type of 3.0 becomes
        // "3" and is kept, while 1 is dropped.
        for (int i = notices.size() - 1; i >= 0; i--) {
            if (!"3".equals(String.valueOf(notices.get(i).get("type")).replace(".0", ""))) {
                notices.remove(i);
            }
        }
        return notices;
    }

    @Test
    public void aNoticeIsSavedForTheGroup() throws Exception {
        int before = noticesOfGroup1().size();
        final PostActivity1 post = openForNotice();
        ((EditText) post.findViewById(R.id.id_et_title)).setText("本周安排");
        ((EditText) post.findViewById(R.id.id_common_et)).setText("周三晚上线上答疑");
        post.findViewById(R.id.id_tv_release).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return post.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());

        List<Map<String, Object>> notices = noticesOfGroup1();
        assertEquals(before + 1, notices.size());
        // Takes the last matching post as the new notice, which depends on the store returning
        // rows in insertion order.
        Map<String, Object> saved = notices.get(notices.size() - 1);
        assertEquals("本周安排", saved.get("title"));
        assertEquals("周三晚上线上答疑", saved.get("context"));
        assertEquals("2001", String.valueOf(saved.get("uid")));
    }

    @Test
    public void aNoticeWithoutATitleIsRefused() throws Exception {
        // Counts every post, not only notices, so a write of any kind would fail the final check.
        int before = server.rows("posts").size();
        PostActivity1 post = openForNotice();
        ((EditText) post.findViewById(R.id.id_common_et)).setText("周三晚上线上答疑");
        post.findViewById(R.id.id_tv_release).performClick();

        // Checked right after the click with no await, because the refusal happens on the screen
        // before any request goes out.
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());
        assertEquals(before, server.rows("posts").size());
    }
}
