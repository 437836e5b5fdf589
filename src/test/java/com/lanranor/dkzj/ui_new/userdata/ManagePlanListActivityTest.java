package com.lanranor.dkzj.ui_new.userdata;

import static com.lanranor.dkzj.ui.datahealth.MemberServer.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.datahealth.MemberServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * The member's management plans as the "my" tab opens them: the page of plans not yet split
 * (getScheduleList.htm, finish 0) and, on its tab, the page of those split (finish 1), newest
 * first.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagePlanListActivityTest {

    private MemberServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test, so state doesn't carry between tests.
        server = new MemberServer(1001);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The message of the row at the position, scrolled into view. */
    private static String msg(RecyclerView list, int position) {
        // Scrolling only requests a layout. Idling the main looper runs that layout, so the holder
        // at the position exists; otherwise findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.id_tv_msg)).getText().toString();
    }

    @Test
    public void bothPagesListTheMembersPlans() throws Exception {
        ManagePlanListActivity activity = Robolectric.buildActivity(ManagePlanListActivity.class, new Intent()).setup().get();
        assertEquals("管理计划", ((TextView) activity.findViewById(R.id.tv_Overall_title)).getText().toString());
        final RecyclerView notSplit = (RecyclerView) activity.findViewById(R.id.id_recycle_plan1);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits only for the adapter, because this page has no plan rows to count.
                return notSplit.getAdapter() != null;
            }
        });
        // the member's plans are all split: the page shows its empty row
        assertEquals(null, notSplit.findViewById(R.id.id_tv_msg));

        // Switching to the split tab fills a second list with its own request.
        activity.findViewById(R.id.id_fl_opened).performClick();
        final RecyclerView split = (RecyclerView) activity.findViewById(R.id.id_recycle_plan2);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // At least two, because both rows are read by position.
                return split.getAdapter() != null && split.getAdapter().getItemCount() >= 2;
            }
        });
        // Newest first: the plan at position 0 is the later one.
        assertEquals("已预约复查", msg(split, 0));
        assertEquals("已按要求记录三餐", msg(split, 1));
    }
}
