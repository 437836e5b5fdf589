/*
 * Follows the expert from a member's data page to that member's plans, with a MemberServer created
 * for user 2001. UserDataActivity2 is built for team 1 and user 1001. The intent its task button
 * starts builds AllTaskActivity, and the test waits until that list's adapter holds at least three
 * MoreTaskInfo.ObjsBean items before reading plan names.
 */
package com.lanranor.dkzj.ui.group;

import static com.lanranor.dkzj.ui.datahealth.MemberServer.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.MoreTaskInfo;
import com.lanranor.dkzj.ui.datahealth.MemberServer;
import com.lanranor.dkzj.ui.datahealth.UserDataActivity2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * A member's plans as the expert opens them from the member's data page: the team's plans of
 * that member from taskList.htm.
 */
@RunWith(RobolectricTestRunner.class)
public class AllTaskActivityTest {

    private MemberServer server;

    @Before
    public void setUp() throws Exception {
        server = new MemberServer(2001);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theMembersPlansOfTheTeamAreListed() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("tid", "1");
        intent.putExtra("userId", "1001");
        UserDataActivity2 member = Robolectric.buildActivity(UserDataActivity2.class, intent).setup().get();
        // The member page's data is not waited for: the task button's intent is taken right after
        // setup.
        member.findViewById(R.id.id_tv_task).performClick();
        Intent open = shadowOf(member).getNextStartedActivity();
        assertEquals(AllTaskActivity.class.getName(), open.getComponent().getClassName());

        AllTaskActivity activity = Robolectric.buildActivity(AllTaskActivity.class, open).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.id_list_plan);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The type check keeps the wait going while item 0 is something other than a plan
                // bean. The count is a lower bound, so extra plans do not break the wait.
                return list.getAdapter() != null && list.getAdapter().getCount() >= 3
                        && list.getAdapter().getItem(0) instanceof MoreTaskInfo.ObjsBean;
            }
        });
        // Only items 0 and 2 are checked by name; item 1 is not looked at.
        assertEquals("记录早餐", ((MoreTaskInfo.ObjsBean) list.getAdapter().getItem(0)).name);
        assertEquals("饮食日记", ((MoreTaskInfo.ObjsBean) list.getAdapter().getItem(2)).name);
    }
}
