/*
 * Checks ContactListXiaozuFragment with ChatServer logged in as EXPERT. The fragment gets its
 * teams from the server in the background, so the test polls until the adapter holds four rows.
 * Those are the teams at positions 0 to 2, then the friends row at 3. Row texts are read through
 * getView, and clicks on rows check the Intent each one starts.
 */
package com.lanranor.dkzj.fragment_new;

import static com.lanranor.dkzj.ui.im.ChatServer.EXPERT;
import static com.lanranor.dkzj.ui.im.ChatServer.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.im.ChatServer;
import com.lanranor.dkzj.ui_new.ContactListXiaozuActivity;
import com.lanranor.dkzj.ui_new.FriendActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * The team list of the contacts tab: the user's teams from the server and "我的好友" last; a team
 * opens its members, the last row the friends.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactListXiaozuFragmentTest {

    /**
     * Assigned inside the test rather than in a Before method, and stopped in tearDown.
     */
    private ChatServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void teamsOfTheExpertThenMyFriendsAndEachOpensItsPage() throws Exception {
        server = new ChatServer(EXPERT);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ContactListXiaozuFragment()).commitNow();
        final ListView list = host.findViewById(R.id.id_list_xiaozu);
        // The adapter stays null until the response arrives. await advances the looper's clock so
        // delayed work runs, and fails with "timed out" after ten seconds.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 4;
            }
        });
        assertEquals("控糖管理团队", text(list, 0, R.id.tv_title));
        assertEquals("减脂管理团队", text(list, 1, R.id.tv_title));
        assertEquals("管理人数：2人", text(list, 1, R.id.tv_num_gl));
        assertEquals("主营养师：陈营养师", text(list, 1, R.id.tv_name_main));
        assertEquals("值班医生：陈营养师", text(list, 1, R.id.tv_name_zhiban));
        assertEquals("我的好友", text(list, 3, R.id.tv_title));

        // Clicking a team row passes the team's id as a string extra along with its name. The team
        // at position 1 has tid 2.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent team = shadowOf(host).getNextStartedActivity();
        assertEquals(ContactListXiaozuActivity.class.getName(), team.getComponent().getClassName());
        assertEquals("2", team.getStringExtra("tid"));
        assertEquals("减脂管理团队", team.getStringExtra("teamName"));

        // The last row, at position 3, opens FriendActivity rather than a team's members.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        assertEquals(FriendActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
