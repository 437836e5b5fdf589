/*
 * Covers GroupActivity as a GroupRecruitHolder card opens it, and the pages it leads to, with a
 * GroupServer created for user 1001 before each test. openFromTheCard saves the given uid as the
 * app's user and binds a recruit bean to a card on a bare Activity. It clicks the card's button,
 * builds GroupActivity from the intent that click started, and waits for one post and a title.
 * Later steps build CommentDetailsActivity and MessageBoardActivity the same way, from the intents
 * the group page starts, open the comment dialog from llBottom, and check adapter items and the
 * server's zans rows. Users 1001 and 1002 are shown different pages, and the tests rely on that.
 */
package com.lanranor.dkzj.ui.group;

import static com.lanranor.dkzj.ui.xiaozu.GroupServer.adapter;
import static com.lanranor.dkzj.ui.xiaozu.GroupServer.await;
import static com.lanranor.dkzj.ui.xiaozu.GroupServer.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.utils.SpUtils;
import com.app.utils.TextToastShadow;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.GroupInfo;
import com.lanranor.dkzj.info.GroupListInfo;
import com.lanranor.dkzj.info.NavTwoInfo;
import com.lanranor.dkzj.info.group.CommentDetailsInfo;
import com.lanranor.dkzj.info.group.MessageBoardInfo;
import com.lanranor.dkzj.ui.xiaozu.GroupServer;
import com.lanranor.dkzj.ui_new.exam.ui.ExamActivityV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import app.holder.GroupRecruitHolder;

/**
 * A recruiting class group as its recruit card opens it: the recruit and the group's posts, a
 * join that opens the entrance exam, a member's comment and like on a post, and the message board.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextToastShadow.class)
public class GroupActivityTest {

    private GroupServer server;

    @Before
    public void setUp() throws Exception {
        server = new GroupServer(1001);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static RecyclerArrayAdapter<?> list(Activity activity) {
        return (RecyclerArrayAdapter<?>) adapter(activity, R.id.recyclerview);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The group page as the recruit card's button opens it for the user. */
    private static GroupActivity openFromTheCard(long uid) throws Exception {
        // This saved uid picks the user the pages act for, separately from the uid the server was
        // created with; the tests pass 1002 here to act as another user.
        SpUtils.saveLong("uid", uid, RuntimeEnvironment.getApplication());
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The card's view sits in the home activity's context, so the click's start lands on home,
        // where getNextStartedActivity picks it up.
        GroupRecruitHolder card = new GroupRecruitHolder(new FrameLayout(home));
        // Only rid, groupId and name are set on the bean; the page loads the rest from the server.
        NavTwoInfo.RecruBean recruit = new NavTwoInfo.RecruBean();
        recruit.rid = "1";
        recruit.groupId = "1";
        recruit.name = "控糖训练营第3期";
        card.setData(recruit);
        card.itemView.findViewById(R.id.tv_goto_group).performClick();
        final GroupActivity group = Robolectric.buildActivity(GroupActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait needs both the post in the list and the recruit title in the window
                // before the tests read either.
                return list(group).getCount() == 1 && text(group.getWindow().getDecorView(), R.id.tv_Overall_title).length() > 0;
            }
        });
        return group;
    }

    @Test
    public void aJoinableRecruitShowsItsGroupAndAJoinOpensTheEntranceExam() throws Exception {
        final GroupActivity group = openFromTheCard(1001);
        View page = group.getWindow().getDecorView();
        assertEquals("控糖训练营第3期", text(page, R.id.tv_Overall_title));
        assertEquals("三周养成控糖好习惯，每天分享三餐", text(page, R.id.tv_recruit_word));
        assertEquals("加入小组", text(page, R.id.tv_join_group));
        assertEquals("坚持记录一周，餐后血糖降到7以下", ((GroupListInfo.ClassPostListBean) list(group).getItem(0)).context);

        // getNextStartedActivityForResult removes one recorded start per call and returns null
        // when none are left. The empty loop therefore clears everything started while opening.
        while (shadowOf(group).getNextStartedActivityForResult() != null) {
            // only what the join starts is looked at
        }
        group.findViewById(R.id.tv_join_group).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent recorded, so the getNextStartedActivityForResult call
                // below still receives it.
                return shadowOf(group).peekNextStartedActivityForResult() != null;
            }
        });
        Intent exam = shadowOf(group).getNextStartedActivityForResult().intent;
        assertEquals(ExamActivityV2.class.getName(), exam.getComponent().getClassName());
        // The exam page is handed a GroupInfo parcelable whose first body entry names the
        // questionnaire.
        assertEquals("饮食习惯问卷", ((GroupInfo) exam.getParcelableExtra("groupInfo")).body.get(0).examname);
    }

    @Test
    public void aMembersCommentShowsUnderThePostAndALikeIsCounted() throws Exception {
        GroupActivity group = openFromTheCard(1002);
        // For user 1002 the join bar is hidden, unlike the 加入小组 button shown to 1001.
        assertEquals(View.GONE, group.findViewById(R.id.ll_join).getVisibility());
        // With one item in the adapter, row 1 is that post, because row 0 is the page's header.
        row(group, R.id.recyclerview, 1).performClick();
        Intent intent = shadowOf(group).getNextStartedActivity();
        final CommentDetailsActivity detail = Robolectric.buildActivity(CommentDetailsActivity.class, intent).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(row(detail, R.id.recyclerview, 0), R.id.tv_name).length() > 0;
            }
        });
        assertEquals("李芳", text(row(detail, R.id.recyclerview, 0), R.id.tv_name));

        detail.findViewById(R.id.llBottom).performClick();
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.comment_add_content)).setText("坚持下去，效果会更好");
        box.findViewById(R.id.release_comment_btn).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list(detail).getCount() == 1;
            }
        });
        // Item 0 of the detail's adapter is the comment just posted.
        assertEquals("坚持下去，效果会更好", ((CommentDetailsInfo.ObjsBean) list(detail).getItem(0)).content);

        row(detail, R.id.recyclerview, 0).findViewById(R.id.ll_zan).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(text(row(detail, R.id.recyclerview, 0), R.id.tv_zan));
            }
        });
        // Passes only when the zans table holds exactly two rows after the like: the like is
        // counted as one on top of one other row.
        assertEquals(1, server.rows("zans").size() - 1);
    }

    @Test
    public void aNonMemberMayNotComment() throws Exception {
        SpUtils.saveLong("uid", 1001, RuntimeEnvironment.getApplication());
        // This opens the detail with oid instead of pId, as the user saved just above.
        final CommentDetailsActivity detail = Robolectric.buildActivity(CommentDetailsActivity.class,
                new Intent().putExtra("oid", "1")).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(row(detail, R.id.recyclerview, 0), R.id.tv_name).length() > 0;
            }
        });
        detail.findViewById(R.id.llBottom).performClick();
        // For a user who has not signed up, the bottom bar gives this toast instead of a comment
        // box.
        assertEquals("没报名不能评论", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMessageLeftOnTheBoardShowsFirst() throws Exception {
        GroupActivity group = openFromTheCard(1002);
        // The message board is started from the group page, and its intent builds the board below.
        group.findViewById(R.id.ll_liuyan).performClick();
        final MessageBoardActivity board = Robolectric.buildActivity(MessageBoardActivity.class,
                shadowOf(group).getNextStartedActivity()).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The board shows one message before anything is posted, so a count of 2 below
                // marks the new one.
                return list(board).getCount() == 1;
            }
        });
        board.findViewById(R.id.llBottom).performClick();
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.comment_add_content)).setText("晚餐半碗杂粮饭可以吗");
        box.findViewById(R.id.release_comment_btn).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list(board).getCount() == 2;
            }
        });
        // Item 0 is the message just left, so new messages are placed ahead of older ones.
        assertEquals("晚餐半碗杂粮饭可以吗", ((MessageBoardInfo.ClassPostListBean) list(board).getItem(0)).context);
    }
}
