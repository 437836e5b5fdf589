/*
 * Drives CommentDetailsActivity, opened with the extra pId "1", against a GroupServer created for
 * user 2001 before each test and stopped after it. open() builds the activity, then waits until
 * the adapter holds one comment and the header row shows a name, then calls settle; every test
 * starts from that state. The tests then read the header row and the adapter items, open the
 * comment dialog from the bottom bar, and compare what the page shows with the server's comments
 * and zans rows.
 */
package com.lanranor.dkzj.ui.datahealth;

import static com.lanranor.dkzj.ui.xiaozu.GroupServer.adapter;
import static com.lanranor.dkzj.ui.xiaozu.GroupServer.await;
import static com.lanranor.dkzj.ui.xiaozu.GroupServer.row;
import static com.lanranor.dkzj.ui.xiaozu.GroupServer.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.group.CommentDetailsInfo;
import com.lanranor.dkzj.ui.xiaozu.GroupServer;
import com.app.utils.TextToastShadow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * A post's detail with its comments, as the family circle and the group notices open it (extra
 * pId): the post and its comments, a new comment, one too short, and a like.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextToastShadow.class)
public class GroupPostCommentsTest {

    /**
     * A new server is made for each test, so a comment or a like written by one test is not in the
     * rows the next test reads.
     */
    private GroupServer server;

    @Before
    public void setUp() throws Exception {
        server = new GroupServer(2001);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The adapter's items are the comments only: getItem(0) is a comment, while the post is read
     * from the header view.
     */
    private static RecyclerArrayAdapter<?> list(CommentDetailsActivity activity) {
        return (RecyclerArrayAdapter<?>) adapter(activity, R.id.recyclerview);
    }

    private CommentDetailsActivity open() throws Exception {
        final CommentDetailsActivity activity = Robolectric.buildActivity(CommentDetailsActivity.class,
                new Intent().putExtra("pId", "1")).setup().get();
        row(activity, R.id.recyclerview, 0);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both parts are needed: the count shows the comment arrived, and the name shows
                // the post header arrived. With only one of them, the later assertions could read
                // empty text.
                return list(activity).getCount() == 1 && text(header(activity), R.id.tv_name).length() > 0;
            }
        });
        settle();
        return activity;
    }

    /**
     * Row 0 of the recycler view is the post header, while item 0 of the adapter is the first
     * comment, so view rows and adapter positions differ by one.
     */
    private static View header(CommentDetailsActivity activity) {
        return row(activity, R.id.recyclerview, 0);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The latest dialog shown is taken to be the comment box, so no other dialog may be shown
     * between the click and this read.
     */
    private static Dialog openCommentBox(CommentDetailsActivity activity) {
        activity.findViewById(R.id.llBottom).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void showsThePostAndItsComments() throws Exception {
        CommentDetailsActivity activity = open();
        assertEquals("燕麦加鸡蛋，餐后血糖6.8", text(header(activity), R.id.tv_info));
        assertEquals("王小明", text(header(activity), R.id.tv_name));
        assertEquals("看起来不错，我也试试", ((CommentDetailsInfo.ObjsBean) list(activity).getItem(0)).content);
    }

    @Test
    public void aNewCommentShowsFirst() throws Exception {
        final CommentDetailsActivity activity = open();
        Dialog box = openCommentBox(activity);
        ((EditText) box.findViewById(R.id.comment_add_content)).setText("主食可以换成杂粮饭");
        box.findViewById(R.id.release_comment_btn).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count going from 1 to 2 marks the posted comment coming back into the list.
                return list(activity).getCount() == 2;
            }
        });
        // Item 0 is the new comment, so it is placed ahead of the comment that was already there.
        CommentDetailsInfo.ObjsBean comment = (CommentDetailsInfo.ObjsBean) list(activity).getItem(0);
        assertEquals("主食可以换成杂粮饭", comment.content);
        assertEquals("陈营养师", comment.sendUser.userName);
        assertEquals("王小明", comment.replyUser.userName);
    }

    @Test
    public void aCommentShorterThanFiveIsRefused() throws Exception {
        CommentDetailsActivity activity = open();
        // The row count is taken before the attempt, so the check below shows nothing was stored,
        // whatever number of comments the server starts with.
        int before = server.rows("comments").size();
        Dialog box = openCommentBox(activity);
        ((EditText) box.findViewById(R.id.comment_add_content)).setText("好的");
        box.findViewById(R.id.release_comment_btn).performClick();

        // These checks run right after the click, with no wait. "好的" is two characters, under the
        // minimum of five that the toast names, and the box stays open.
        assertEquals("最短长度为5", ShadowToast.getTextOfLatestToast());
        assertTrue(box.isShowing());
        assertEquals(before, server.rows("comments").size());
    }

    @Test
    public void aLikeShowsTheCountTheServerKeeps() throws Exception {
        final CommentDetailsActivity activity = open();
        header(activity).findViewById(R.id.ll_dianzan).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends only when the header's count reads "2", which is the value the
                // server's rows must also give.
                return "2".equals(text(header(activity), R.id.tv_zan));
            }
        });
        int likes = 0;
        // Only zans rows with id 1 are counted. String.valueOf followed by stripping ".0" lets an
        // id stored as the number 1.0 match the same way as the string "1".
        for (Map<String, Object> zan : server.rows("zans")) {
            likes += "1".equals(String.valueOf(zan.get("id")).replace(".0", "")) ? 1 : 0;
        }
        assertEquals(2, likes);
    }
}
