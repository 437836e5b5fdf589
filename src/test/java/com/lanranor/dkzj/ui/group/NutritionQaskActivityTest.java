/*
 * Drives the team-members screen in Robolectric with a ChatServer logged in as LIFANG, opening it
 * with a "gid" extra and waiting for its asynchronous load before asserting. In one case the
 * screen shows a single member, and clicking that member starts ChatActivity with the expert's uid
 * and nickname. In the other, the team does not include the user, so the empty view appears and no
 * adapter is ever set. Each test creates its own server, and tearDown stops it.
 */
package com.lanranor.dkzj.ui.group;

import static com.lanranor.dkzj.ui.im.ChatServer.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.im.ChatServer;
import com.lanranor.dkzj.ui.im.ui.ChatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * The members of one of my teams, from the friends list's team header: a member opens the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class NutritionQaskActivityTest {

    /**
     * Assigned at the start of each test, before any activity is built, because the ChatServer
     * constructor logs the app user and the IM user in.
     */
    private ChatServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private NutritionQaskActivity open(String gid) {
        // setup() takes the activity through create, start and resume, so its member request
        // starts here; the reply lands later, which is why the tests wait.
        return Robolectric.buildActivity(NutritionQaskActivity.class, new Intent().putExtra("gid", gid)).setup().get();
    }

    @Test
    public void membersOtherThanMeAreListedAndOneOpensTheChat() throws Exception {
        server = new ChatServer(ChatServer.LIFANG);
        NutritionQaskActivity activity = open("2");
        final ListView list = activity.findViewById(R.id.id_listview_qask);
        // The adapter is set only once the members have loaded, so this polls until it exists.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        // Group "2" yields one row: the expert. The logged-in user is not listed.
        assertEquals(1, list.getAdapter().getCount());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The shadow records the started intent instead of launching the activity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ChatServer.EXPERT, intent.getStringExtra("userId"));
        // The chat screen reads the peer's nickname from the extra spelled "nickNameOfOhter".
        assertEquals("陈营养师", intent.getStringExtra("nickNameOfOhter"));
    }

    @Test
    public void aTeamIAmNotInShowsNoMembers() throws Exception {
        server = new ChatServer(ChatServer.LIFANG);
        // Group "1" is a team the logged-in LIFANG is not in.
        final NutritionQaskActivity activity = open("1");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait is on the empty view, not the adapter, because in this case the adapter
                // stays null and a wait for it would never end.
                return activity.findViewById(R.id.im_null).getVisibility() == View.VISIBLE;
            }
        });
        ListView list = activity.findViewById(R.id.id_listview_qask);
        assertEquals(null, list.getAdapter());
    }
}
