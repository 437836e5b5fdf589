/*
 * Exercises the ring tab and the group pages it leads to, with every request answered by a
 * GroupServer built for member 1001 before each test and stopped after it. The tab's RingFragment
 * is hosted in a bare FragmentActivity. Clicks produce intents that the tests replay into
 * activities they build themselves. ringTab waits for the group list, tapGroup clicks a group's
 * row and returns the started intent, and openGroup builds the group page from that intent and
 * waits for its posts and title. Results go back from the post editor through receiveResult.
 * Membership is then checked by reading the server's store directly.
 */
package com.lanranor.dkzj.ui.xiaozu;

import static com.lanranor.dkzj.ui.xiaozu.GroupServer.adapter;
import static com.lanranor.dkzj.ui.xiaozu.GroupServer.await;
import static com.lanranor.dkzj.ui.xiaozu.GroupServer.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.utils.TextToastShadow;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.fragment_new.RingFragment;
import com.lanranor.dkzj.info.XiaoZuListInfo;
import com.lanranor.dkzj.ui.signing.SendDynamicActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The ring tab and the group page it opens: a member's group with its head and posts, a post
 * published from the group page, joining a group by invitation code, and "my groups".
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextToastShadow.class)
public class XiaoZuDetailsActivity2Test {

    /**
     * The logged-in user's id, passed to the server and compared by isMember against the ids
     * stored in a group's members.
     */
    private static final long MEMBER = 1001;
    private GroupServer server;

    @Before
    public void setUp() throws Exception {
        server = new GroupServer(MEMBER);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Casts the adapter GroupServer.adapter finds under R.id.recyclerview, so getCount and getItem
     * can be used; another adapter type would fail the cast.
     */
    private static RecyclerArrayAdapter<?> list(Activity activity) {
        return (RecyclerArrayAdapter<?>) adapter(activity, R.id.recyclerview);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The ring tab as MainActivity shows it, once its groups are listed. */
    private static FragmentActivity ringTab() throws Exception {
        // setup() runs create, start and resume, so the fragment added next joins a resumed host.
        final FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously under the tag "myRing", so its list exists
        // before await starts checking.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RingFragment(), "myRing").commitNow();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Three groups are listed; the "my groups" header shifts row positions by one, so
                // group index 2 sits at row 3.
                return list(main).getCount() == 3;
            }
        });
        return main;
    }

    /** Taps the group's row (the list has the "my groups" header first). */
    private static Intent tapGroup(FragmentActivity main, int index) {
        // Adds one for the header row: group 0 is row 1.
        row(main, R.id.recyclerview, index + 1).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so each call returns the
        // next start.
        return shadowOf(main).getNextStartedActivity();
    }

    private static XiaoZuDetailsActivity2 openGroup(Intent intent, final int posts) throws Exception {
        // Checks the row targets the group page, then builds it from that same intent so it gets
        // the row's extras.
        assertEquals(XiaoZuDetailsActivity2.class.getName(), intent.getComponent().getClassName());
        final XiaoZuDetailsActivity2 group = Robolectric.buildActivity(XiaoZuDetailsActivity2.class, intent).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both must hold: with posts at 0 the count is true at once, so only the non-empty
                // title shows the group has loaded.
                return list(group).getCount() == posts && text(group, R.id.tv_Overall_title).length() > 0;
            }
        });
        return group;
    }

    @Test
    public void aMembersGroupShowsItsHeadAndPostsAndAPostWrittenThereShowsFirst() throws Exception {
        // Group 0, which the member belongs to, opens with two posts.
        final XiaoZuDetailsActivity2 group = openGroup(tapGroup(ringTab(), 0), 2);
        assertEquals("控糖互助小组", text(group, R.id.tv_Overall_title));
        assertEquals("陈营养师 | 3人已加入", text(group, R.id.tv_u__name));
        assertEquals("主食先吃蔬菜再吃米饭，血糖更平稳", ((XiaoZuListInfo.ObjsBean) list(group).getItem(0)).context);

        // im_fatie starts the editor for a result; the request intent is kept so it can be handed
        // back with the result.
        group.findViewById(R.id.im_fatie).performClick();
        Intent intent = shadowOf(group).getNextStartedActivityForResult().intent;
        final SendDynamicActivity send = Robolectric.buildActivity(SendDynamicActivity.class, intent).setup().get();
        ((EditText) send.findViewById(R.id.id_common_et)).setText("今天午饭后散步了四十分钟");
        // tv_overall_right sends the post, and the editor finishes once it is done, so the result
        // is read only after isFinishing.
        send.findViewById(R.id.tv_overall_right).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return send.isFinishing();
            }
        });
        // Activities built separately don't pass results to each other; receiveResult delivers the
        // editor's code and intent to the group page's onActivityResult.
        shadowOf(group).receiveResult(intent, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two posts plus the new one make three.
                return list(group).getCount() == 3;
            }
        });
        // The new post comes first, with the logged-in member as its sender.
        XiaoZuListInfo.ObjsBean post = (XiaoZuListInfo.ObjsBean) list(group).getItem(0);
        assertEquals("今天午饭后散步了四十分钟", post.context);
        assertEquals("王小明", post.sendUser.trueName);
    }

    @Test
    public void aGroupWithACodeIsJoinedOnlyWithTheRightCode() throws Exception {
        FragmentActivity main = ringTab();
        // Row 3 is the third group, which asks for an invitation code in a dialog.
        row(main, R.id.recyclerview, 3).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("111111");
        dialog.findViewById(R.id.dialog_ok).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the wrong-code toast before checking that the server kept no
                // membership.
                return "邀请码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(isMember(3));

        // A second click opens a new dialog, which getLatestDialog now returns.
        row(main, R.id.recyclerview, 3).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("246810");
        dialog.findViewById(R.id.dialog_ok).performClick();
        // A final copy of main for the anonymous Callable.
        final FragmentActivity tab = main;
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peekNextStartedActivity leaves the intent queued, so openGroup can take it with
                // getNextStartedActivity afterwards.
                return shadowOf(tab).peekNextStartedActivity() != null;
            }
        });
        assertTrue(isMember(3));
        // The joined group has no posts, so openGroup waits on the title only.
        XiaoZuDetailsActivity2 group = openGroup(shadowOf(main).getNextStartedActivity(), 0);
        assertEquals("高血压管理小组", text(group, R.id.tv_Overall_title));
    }

    @Test
    public void myGroupsListsOnlyTheGroupsJoined() throws Exception {
        FragmentActivity main = ringTab();
        // rl_h_ in the header row (row 0) opens "my groups".
        row(main, R.id.recyclerview, 0).findViewById(R.id.rl_h_).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        final MyXiaoZuActivity mine = Robolectric.buildActivity(MyXiaoZuActivity.class, intent).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two rows, one for each group the member has joined.
                return list(mine).getCount() == 2;
            }
        });
        row(mine, R.id.recyclerview, 1).performClick();
        // The tapped row passes its group's sid as a string extra.
        assertEquals("2", shadowOf(mine).getNextStartedActivity().getStringExtra("sid"));
    }

    /** Whether the server keeps the user as a member of the group. */
    private boolean isMember(long sid) {
        // Reads the group's members list straight from the store; fails with a
        // NullPointerException if no group has that sid.
        for (Object member : (List<?>) server.server.store().find("groups", "sid", sid).get("members")) {
            // A member id stored as a number prints as "1001.0", so ".0" is stripped before
            // comparing with "1001".
            if (String.valueOf(MEMBER).equals(String.valueOf(member).replace(".0", ""))) {
                return true;
            }
        }
        return false;
    }
}
