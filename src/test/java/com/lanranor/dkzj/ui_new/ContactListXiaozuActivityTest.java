/*
 * Opens team 2's member list directly, with the extras its team-list row puts, against a
 * ChatServer logged in as EXPERT. The test waits for the activity's members field, then lays out
 * the RecyclerView so rows exist. It checks the names in the first two rows and that a member's
 * row starts UserDataActivity2 with the member's ids.
 */
package com.lanranor.dkzj.ui_new;

import static com.lanranor.dkzj.ui.im.ChatServer.EXPERT;
import static com.lanranor.dkzj.ui.im.ChatServer.LIFANG;
import static com.lanranor.dkzj.ui.im.ChatServer.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.datahealth.UserDataActivity2;
import com.lanranor.dkzj.ui.im.ChatServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * A team's members, from the team list: the expert and the members let in; a member opens the
 * member's data page.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactListXiaozuActivityTest {

    private ChatServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void membersOfTheTeamAreListedAndOneOpensTheirData() throws Exception {
        // Made inside the test, so tearDown stops whatever server this test created.
        server = new ChatServer(EXPERT);
        // ContactListXiaozuFragment's row of team 2
        final ContactListXiaozuActivity activity = Robolectric.buildActivity(ContactListXiaozuActivity.class,
                new Intent().putExtra("tid", "2").putExtra("teamName", "减脂管理团队")).setup().get();
        final RecyclerView list = ((EasyRecyclerView) activity.findViewById(R.id.recyclerview)).getRecyclerView();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // members is read on the activity itself; two entries mean the team's data has
                // arrived.
                return activity.members.size() == 2;
            }
        });
        // Measuring and laying out at 1080 by 4000 creates the view holders; without it
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Position 0 is the expert, position 1 the member let in.
        assertEquals("陈营养师", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.id_tv_nutrition_name)).getText().toString());
        View member = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("李芳", ((TextView) member.findViewById(R.id.id_tv_nutrition_name)).getText().toString());

        // Clicking the member starts the data page with userId LIFANG and tid and mid both "2".
        member.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserDataActivity2.class.getName(), intent.getComponent().getClassName());
        assertEquals(LIFANG, intent.getStringExtra("userId"));
        assertEquals("2", intent.getStringExtra("tid"));
        assertEquals("2", intent.getStringExtra("mid"));
    }
}
