/*
 * Reaches the goal list the way a member does, from the add-goal screen's share button, against a
 * MemberServer for user 1001 holding goals for team 1. A long press on the nutritionist's goal is
 * refused with a toast. A long press on the member's own goal opens a confirm dialog whose OK
 * deletes it on the server. The same test then checks that the header's button starts the add-goal
 * screen for team 1, and that back returns RESULT_OK with isGoal true.
 */
package com.lanranor.dkzj.ui.datahealth;

import static com.lanranor.dkzj.ui.datahealth.MemberServer.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.GoalInfoV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The member's goal list as the add-goal screen opens it (findPurpose.htm): a goal the
 * nutritionist set is not deleted, the member's own goal is (deletePurpose.htm), the list's
 * header adds a goal, and going back tells the caller to reload.
 */
@RunWith(RobolectricTestRunner.class)
public class AddGoalActivityV2Test {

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
     * The row argument counts goals only, so goal(list, 0) reads adapter item 1.
     */
    private static String goal(ListView list, int row) {
        // row 0 of the list is its header
        return ((GoalInfoV2.PurposeBean) list.getAdapter().getItem(row + 1)).content;
    }

    @Test
    public void ownGoalsAreDeletedTheNutritionistsAreNot() throws Exception {
        Intent start = new Intent();
        start.putExtra("tid", "1");
        AddGoalActivity adding = Robolectric.buildActivity(AddGoalActivity.class, start).setup().get();
        adding.findViewById(R.id.im_share).performClick();
        // The add-goal screen starts the list for a result; that intent is used to build the list
        // below.
        Intent intent = shadowOf(adding).getNextStartedActivityForResult().intent;
        assertEquals(AddGoalActivityV2.class.getName(), intent.getComponent().getClassName());

        final AddGoalActivityV2 activity = Robolectric.buildActivity(AddGoalActivityV2.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.id_list_goal);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // At least three items means the header and both goals have arrived from
                // findPurpose.htm.
                return list.getAdapter() != null && list.getAdapter().getCount() >= 3;
            }
        });
        assertEquals("餐后两小时血糖控制在7.8以下", goal(list, 0));
        assertEquals("每天步行一万步", goal(list, 1));

        // Position 1 is the first goal, because position 0 is the header; this is the
        // nutritionist's goal, and it is refused without a dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        assertEquals("营养师设定的目标，不能删除！", ShadowToast.getTextOfLatestToast());

        // Position 2 is the member's own goal, and the dialog's OK button sends the delete.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wrapped adapter's count leaves out the header, so 1 means only the
                // nutritionist's goal remains.
                return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1;
            }
        });
        assertEquals(1, server.rows("purposes").size());
        assertEquals("餐后两小时血糖控制在7.8以下", server.rows("purposes").get(0).get("content"));

        // the list's header adds a goal for the team
        activity.findViewById(R.id.id_tv_set_goal1).performClick();
        // The header button must pass on tid "1", the team the list was opened for.
        Intent add = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AddGoalActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("1", add.getStringExtra("tid"));

        // Going back must set RESULT_OK with isGoal true for the caller.
        activity.findViewById(R.id.im_fanhui).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(true, shadowOf(activity).getResultIntent().getBooleanExtra("isGoal", false));
    }
}
