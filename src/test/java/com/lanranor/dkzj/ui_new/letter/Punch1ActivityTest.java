/*
 * Checks the expert workbench's list of punch cards to read, opened with letterType "4": it loads
 * two items from the server logged in as expert 2001, its first row shows member 王小明 with a count
 * of 1, and tapping that row opens PunchCardDetailActivity for member 1001 with the same
 * letterType. setUp starts a new SignServer before the test and tearDown stops it, which also
 * empties the app's activity stack.
 */
package com.lanranor.dkzj.ui_new.letter;

import static com.lanranor.dkzj.ui_new.home.SignServer.EXPERT;
import static com.lanranor.dkzj.ui_new.home.SignServer.await;
import static com.lanranor.dkzj.ui_new.home.SignServer.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui_new.home.PunchCardDetailActivity;
import com.lanranor.dkzj.ui_new.home.SignServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * The workbench's punch cards to read: one row a member with habits awaiting reading, through
 * the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class Punch1ActivityTest {

    private SignServer server;

    @Before
    public void setUp() throws Exception {
        server = new SignServer(EXPERT);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void membersWithCardsToReadOpenTheirCards() throws Exception {
        Punch1Activity activity = Robolectric.buildActivity(Punch1Activity.class,
                new Intent().putExtra("letterType", "4")).setup().get();
        final RecyclerView list = ((EasyRecyclerView) activity.findViewById(R.id.recyclerview)).getRecyclerView();
        // Each poll measures and lays the list out at a fixed 1080 by 4000 pixels, because
        // findViewHolderForAdapterPosition returns null until a layout pass has bound the row,
        // even once the adapter holds its items.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 4000);
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 2
                        && list.findViewHolderForAdapterPosition(0) != null;
            }
        });
        assertEquals("待阅打卡", text(activity, R.id.tv_Overall_title));
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("王小明", ((android.widget.TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1", ((android.widget.TextView) row.findViewById(R.id.tv_num_xiang)).getText().toString());

        // Robolectric records the activity the click would start instead of launching it, and
        // getNextStartedActivity hands back that intent.
        row.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PunchCardDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The uid is read with getStringExtra, so the test holds the extra to be put as the text
        // "1001" and not as a number.
        assertEquals("1001", intent.getStringExtra("uid"));
        assertEquals("4", intent.getStringExtra("letterType"));
    }
}
